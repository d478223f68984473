/*
 * Snapshot of one battery change that holds the action name and percentage. toActionMap turns it
 * into an action map tagged with the battery_change event and carrying the percentage as an
 * integer under "power".
 */
package com.braletor.dynamic.event.handler.battery;

import com.braletor.dynamic.engine.ext.action.ExtEventSource;
import com.braletor.dynamic.engine.ext.action.type.EventType;
import com.braletor.plugin.card.impl.action.ActionFactory;
import com.braletor.plugin.card.impl.action.IActionMap;

public class BatteryChangeEvent implements ExtEventSource {
    private String action;
    private int power;

    public BatteryChangeEvent(String action, int power) {
        this.action = action;
        this.power = power;
    }

    public IActionMap toActionMap() {
        IActionMap am = ActionFactory.newActionMap();
        am.setAction(action);
        // The event name is the enum constant's name, which matches what getEventType reports.
        am.setEvent(EventType.battery_change.name());
        am.put("power", ActionFactory.ofInt(power));
        return am;
    }

    @Override
    public EventType getEventType() {
        return EventType.battery_change;
    }

}
