/*
 * Declares an empty package-private class that holds no fields or methods.
 */
package com.braletor.render.gl;

class UnusedHolder {

}
