/*
 * Forwards script statistics actions named stat to the engine's UA handler. The ua_event value
 * becomes the reported event name, while ua_action, id and value are passed in a parameter map.
 */
package com.braletor.dynamic.event.handler;

import com.braletor.dynamic.engine.EngineHolder;
import com.braletor.dynamic.engine.ext.action.type.EventType;
import com.braletor.plugin.card.impl.action.IAction;
import com.braletor.plugin.card.impl.action.IActionMap;

import java.util.HashMap;
import java.util.Map;

public class StatHandler extends BaseActionHandler {

    @Override
    public IAction execute(IActionMap action) {
        if ("stat".equals(action.getAction())) {
            // Each missing key falls back to an empty string, so the map always carries all three
            // parameters. Other action names report nothing, and every call returns null.
            String event = action.getString("ua_event", "");
            String uaAction = action.getString("ua_action", "");
            String id = action.getString("id", "");
            String value = action.getString("value", "");
            Map<String, String> params = new HashMap<>(3);
            params.put("ua_action", uaAction);
            params.put("id", id);
            params.put("value", value);
            EngineHolder.getEngine().getUaHandler().report(event, params);
        }
        return null;
    }

    @Override
    public EventType getEventType() {
        return EventType.lua_stat;
    }

}
