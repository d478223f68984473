/*
 * An EventSource that executes an IActionMap and returns an IAction result; the handler classes
 * here implement it and report their own EventType.
 */
package com.braletor.dynamic.engine.ext.action;

import com.braletor.plugin.card.impl.action.IAction;
import com.braletor.plugin.card.impl.action.IActionMap;

public interface ActionHandler extends EventSource {

    IAction execute(IActionMap actionMap);
}
