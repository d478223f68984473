/*
 * Starts an edit activity through a custom implicit intent action, passing the map's
 * default_content as an extra, or an empty string when it is absent. It launches through the
 * engine's Context when one is available and otherwise falls back to AppLauncher.startInAppIntent.
 * The original map is returned either way.
 */
package com.braletor.dynamic.event.handler;

import android.content.Context;
import android.content.Intent;

import com.braletor.dynamic.engine.DynamicEngine;
import com.braletor.dynamic.engine.ext.action.ActionHandler;
import com.braletor.dynamic.engine.ext.action.type.EventType;
import com.braletor.dynamic.util.AppLauncher;
import com.braletor.plugin.card.impl.action.IAction;
import com.braletor.plugin.card.impl.action.IActionMap;

public class OpenEditHandler implements ActionHandler {
    @Override
    public IAction execute(IActionMap actionMap) {
        Intent intent = new Intent("android.intent.action.editactivity");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("default_content", actionMap.getString("default_content", ""));
        // FLAG_ACTIVITY_NEW_TASK is needed because the launch can come from a non-Activity
        // Context, and Android refuses to start an activity from one without it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Context ctx = getContext();
        if (ctx != null) {
            AppLauncher.startIntent(ctx, intent);
        } else {
            AppLauncher.startInAppIntent(intent);
        }
        return actionMap;
    }

    /**
     * Reads the static Context held by DynamicEngine; execute checks it for null and picks the
     * in-app launch path in that case.
     */
    private Context getContext() {
        return DynamicEngine.getContext();
    }

    @Override
    public EventType getEventType() {
        return EventType.open_edittext;
    }
}
