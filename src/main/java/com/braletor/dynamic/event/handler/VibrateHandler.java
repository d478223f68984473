/*
 * Vibrates the device when the script asks for it. The Vibrator system service is looked up once,
 * from the engine context, when the handler is constructed.
 */
package com.braletor.dynamic.event.handler;

import android.content.Context;
import android.os.Vibrator;

import com.braletor.dynamic.config.Assignee;
import com.braletor.dynamic.engine.DynamicEngine;
import com.braletor.dynamic.engine.ext.action.ActionHandler;
import com.braletor.dynamic.engine.ext.action.type.EventType;
import com.braletor.logger.LogManager;
import com.braletor.logger.Logger;
import com.braletor.plugin.card.impl.action.ActionFactory;
import com.braletor.plugin.card.impl.action.IAction;
import com.braletor.plugin.card.impl.action.IActionMap;

public class VibrateHandler implements ActionHandler {

    private static Logger log = LogManager.getLogger(VibrateHandler.class);

    private static boolean vibrateEnabled = true;

    private Vibrator vibrator = null;

    /**
     * DynamicEngine's context must already be set at this point, because the service is fetched in
     * the constructor.
     */
    public VibrateHandler() {
        Context context = DynamicEngine.getContext();
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public IAction execute(IActionMap action) {
        log.debug("callJava[to vibrate]");

        if (vibrator != null) {
            if (vibrateEnabled) {
                log.debug("callJava[vibrate]");
                // The duration is in milliseconds and defaults to 100 when the action gives none.
                int duration = action.getInt("duration", 100);
                try {
                    vibrator.vibrate(duration);
                } catch (Exception e) {
                    log.error(Assignee.liujianghui, "callJava[vibrate error]");
                }
            } else {
                log.info("callJava[vibrator is off]");
            }
        } else {
            log.info("callJava[vibrator is null]");
        }
        // The result is true in every branch, so callers cannot tell whether the device actually
        // vibrated.
        return ActionFactory.ofBoolean(true);
    }

    @Override
    public EventType getEventType() {
        return EventType.viberate;
    }

}
