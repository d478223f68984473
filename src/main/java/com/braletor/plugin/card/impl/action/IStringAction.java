/*
 * String-valued action, the parent of every scalar action type.
 */
package com.braletor.plugin.card.impl.action;

public interface IStringAction extends IAction {

    public String getValue();
}
