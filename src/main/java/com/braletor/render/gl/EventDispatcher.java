/*
 * Maps each EventType to one registered pair of event and action names, and forwards dispatched
 * actions to an ActionCallback.
 */
package com.braletor.render.gl;

import com.braletor.plugin.card.impl.action.IAction;

public class EventDispatcher {

    private ActionCallback listener;

    private EventEntry[] entries;

    public EventDispatcher(ActionCallback callback) {
        entries = new EventEntry[EventType.values().length];
        listener = callback;
    }

    /**
     * Registering the same type again replaces the earlier entry.
     */
    public void register(EventType type, String eventName, String actionName) {
        EventEntry entry = new EventEntry(this);
        entry.setEventName(eventName);
        entry.setActionName(actionName);
        entries[type.ordinal()] = entry;
    }

    /**
     * Does nothing when no callback was given or the type was never registered.
     */
    public void dispatch(EventType type, IAction[] actions) {
        EventEntry entry = entries[type.ordinal()];
        if (listener != null && entry != null) {
            listener.invokeAction(entry.getEventName(), entry.getActionName(), actions);
        }
    }

}
