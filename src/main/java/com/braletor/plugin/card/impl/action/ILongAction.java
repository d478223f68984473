/*
 * Action variant exposing a long next to its string form.
 */
package com.braletor.plugin.card.impl.action;

public interface ILongAction extends IStringAction {

    public long getLongValue();
}
