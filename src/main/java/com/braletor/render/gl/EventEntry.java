/*
 * Mutable holder for one pair of event and action names, created by EventDispatcher.register and
 * read back on dispatch.
 */
package com.braletor.render.gl;

class EventEntry {

	final EventDispatcher owner;

	EventEntry(EventDispatcher d) {
		owner = d;
	}

	private String eventName;

	private String actionName;

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

}
