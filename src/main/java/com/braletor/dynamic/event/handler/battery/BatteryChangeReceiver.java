/*
 * Listens for the battery-changed broadcast and passes each one to DynamicEngine.handleAction as a
 * BatteryChangeEvent. A lazily created single instance is exposed as ScriptToggleable. Enable and
 * disable register or unregister the receiver and record whether the script wants updates. Pause
 * and resume drop or restore the registration only while that flag is set. The registered flag
 * keeps register and unregister from repeating, and the synchronized toggles keep flag and
 * registration changes from interleaving.
 */
package com.braletor.dynamic.event.handler.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.braletor.dynamic.config.Assignee;
import com.braletor.dynamic.engine.DynamicEngine;
import com.braletor.logger.LogManager;
import com.braletor.logger.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class BatteryChangeReceiver extends BroadcastReceiver implements ScriptToggleable {

    private static ScriptToggleable instance;

    private Logger log = LogManager.getLogger(BatteryChangeReceiver.class);

    private String action;
    private int batteryLevel;

    /**
     * Set only after the platform call succeeds, so a receiver is never registered twice or
     * unregistered when it was not registered.
     */
    private AtomicBoolean registered = new AtomicBoolean();
    // 脚本调用
    private boolean enabledByScript = false;

    public static ScriptToggleable getInstance() {
        if (instance == null) {
            instance = new BatteryChangeReceiver();
        }
        return instance;
    }

    private BatteryChangeReceiver() {
    }

    private Context getContext() {
        return DynamicEngine.getContext();
    }

    public synchronized void register() {
        if (!registered.get()) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            getContext().registerReceiver(this, filter);
            registered.set(true);
            log.info("regist");
        }
    }

    public synchronized void unregister() {
        // If unregisterReceiver throws, the exception is logged and the flag stays true.
        try {
            // 解注册
            if (registered.get()) {
                getContext().unregisterReceiver(this);
                registered.set(false);
                log.info("unregist");
            }
        } catch (Exception e) {
            log.error(Assignee.liujianghui, e);
        }
    }

    @Override
    public synchronized void enable() {
        register();
        this.enabledByScript = true;
        log.info("enableForScript enabledByScript {}", enabledByScript);
    }

    @Override
    public synchronized void disable() {
        unregister();
        this.enabledByScript = false;
        log.info("disableForScript enabledByScript {}", enabledByScript);
    }

    @Override
    public synchronized void pause() {
        log.info("pause enabledByScript {}", enabledByScript);
        // Pausing leaves enabledByScript untouched, so a later resume re-registers only if the
        // script had enabled updates.
        if (enabledByScript) {
            unregister();
        }
    }

    @Override
    public synchronized void resume() {
        log.info("resume enabledByScript {}", this.enabledByScript);
        if (this.enabledByScript) {
            register();
        }
    }

    public void dispatchPower() {
        log.debug("receive battery power:{} action:{}", batteryLevel, this.action);
        DynamicEngine.getInstance().handleAction(new BatteryChangeEvent(this.action, batteryLevel).toActionMap());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            // The percentage is the level scaled by the reported scale with integer division. For
            // example, level 45 with scale 50 gives 4500 / 50 = 90. The scale defaults to 100 when
            // the extra is absent.
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 100);
            this.action = "power";
            this.batteryLevel = (level * 100) / scale;
            // The action stays "power" unless the status extra reports charging, in which case it
            // becomes "charge".
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                this.action = "charge";
            }
            dispatchPower();

        }

    }
}
