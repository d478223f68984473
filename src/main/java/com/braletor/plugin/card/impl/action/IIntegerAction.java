/*
 * Action variant exposing an int next to its string form.
 */
package com.braletor.plugin.card.impl.action;

public interface IIntegerAction extends IStringAction {

    public int getIntValue();
}
