/*
 * Handles wallpaper preview events. When the action is screen_shot_end it destroys the shared
 * DynamicEngine instance, and every call returns null.
 */
package com.braletor.dynamic.event.handler;

import com.braletor.dynamic.engine.DynamicEngine;
import com.braletor.dynamic.engine.ext.action.ActionHandler;
import com.braletor.dynamic.engine.ext.action.type.EventType;
import com.braletor.plugin.card.impl.action.IAction;
import com.braletor.plugin.card.impl.action.IActionMap;

public class ScreenShotHandler implements ActionHandler {

    @Override
    public IAction execute(IActionMap action) {
        // Any other action arriving under this event type is ignored.
        if ("screen_shot_end".equals(action.getAction())) {
            DynamicEngine.getInstance().destroy();
        }
        return null;
    }

    @Override
    public EventType getEventType() {
        return EventType.wallpaper_preview;
    }

}
