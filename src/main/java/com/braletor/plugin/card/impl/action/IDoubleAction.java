/*
 * Action variant exposing a double next to its string form.
 */
package com.braletor.plugin.card.impl.action;

public interface IDoubleAction extends IStringAction {

    public double getDoubleValue();
}
