/*
 * Receives numbered playback events for a video identified by its index.
 */
package com.braletor.render.lib;

public interface MediaEventCallback {

    void onEvent(int index, int event);
}
