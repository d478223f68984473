/*
 * Per-load listener that loadRes registers under lua_notify_show and that runs the caller's
 * runnables when the script side reports the outcome. "onShow" runs onShowCallback only when the
 * loader's current path matches the message's res_path, so a notice from an older resource is
 * ignored. "onFail" does no path check, stores its runnable as the engine's fallbackRunnable, then
 * runs it. Other actions do nothing, and execute always returns null.
 */
package com.braletor.dynamic.engine;

import com.braletor.dynamic.engine.ext.action.ActionHandler;
import com.braletor.dynamic.engine.ext.action.type.EventType;
import com.braletor.plugin.card.impl.action.IAction;
import com.braletor.plugin.card.impl.action.IActionMap;

class ResLoadCallback implements ActionHandler {

    final DynamicEngine engine;
    final Runnable onShowCallback;
    final String resPath;
    final Runnable onFailCallback;

    ResLoadCallback(DynamicEngine engine, Runnable onShow, String resPath, Runnable onFail) {
        this.engine = engine;
        this.onShowCallback = onShow;
        this.resPath = resPath;
        this.onFailCallback = onFail;
    }

    @Override
    public EventType getEventType() {
        return EventType.lua_notify_show;
    }

    @Override
    public IAction execute(IActionMap iActionMap) {
        String action = iActionMap.getAction();
        String resPath = iActionMap.getString("res_path", null);
        if ("onShow".equals(action)) {
            // When this callback was registered with a null path, it never fires onShow, whatever
            // the message carries.
            if (onShowCallback != null && this.resPath != null && engine.resLoader.isSameResPath(resPath)) {
                DynamicEngine.logger.debug("loadRes[onshow]");
                onShowCallback.run();
            }
        } else if ("onFail".equals(action)) {
            if (onFailCallback != null) {
                DynamicEngine.logger.debug("loadRes[failed]");
                engine.fallbackRunnable = onFailCallback;
                onFailCallback.run();
            }
        }
        return null;
    }
}
