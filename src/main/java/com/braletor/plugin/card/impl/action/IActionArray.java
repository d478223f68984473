/*
 * Ordered list action holding nested actions, which getValues returns as an array.
 */
package com.braletor.plugin.card.impl.action;

public interface IActionArray extends IAction {

    public void add(IAction action);

    public IAction[] getValues();
}
