/*
 * Marker action type extending IStringAction with no added members.
 */
package com.braletor.plugin.card.impl.action;

public interface IUndefineAction extends IStringAction {

}
