/*
 * Listener that EventDispatcher calls with an entry's event name, action name and action values.
 */
package com.braletor.render.gl;

import com.braletor.plugin.card.impl.action.IAction;

public interface ActionCallback {

	public void invokeAction(String eventName, String actionName, IAction[] values);
}
