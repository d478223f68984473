/*
 * Marker action type for null, built by ActionFactory.ofNull().
 */
package com.braletor.plugin.card.impl.action;

public interface INullAction extends IStringAction {

}
