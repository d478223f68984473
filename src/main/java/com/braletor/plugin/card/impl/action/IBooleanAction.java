/*
 * Action variant exposing a boolean next to its string form.
 */
package com.braletor.plugin.card.impl.action;

public interface IBooleanAction extends IStringAction {

    public boolean getBooleanValue();
}
