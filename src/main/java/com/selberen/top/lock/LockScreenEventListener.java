/*
 * Receives screen-off and screen-on broadcasts. On screen off, it starts the activity that answers
 * the com.selberen.intent.action.MAIN action in a new task, using the app context from
 * WallpaperUtils. Screen-on is received but does nothing.
 */
package com.selberen.top.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.selberen.top.util.Logger;
import com.selberen.top.util.WallpaperUtils;

public class LockScreenEventListener extends BroadcastReceiver {
    public void register(Context context) {
        Logger.debug("LockScreenEventListener", "[LockScreenEventListener] [start] ");
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // Highest priority asks for these broadcasts ahead of other receivers; the receiver is
        // registered at runtime rather than in a manifest, so it is active only while this process
        // runs.
        filter.setPriority(Integer.MAX_VALUE);
        context.registerReceiver(this, filter);
        Logger.debug("LockScreenEventListener", "[LockScreenEventListener] [register]");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Logger.debug("LockScreenEventListener", "[LockScreenEventListener] [receive event] " + action);
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            long currentTime = System.currentTimeMillis();
            Logger.debug("LockScreenEventListener", "ACTION_SCREEN_OFF currentTime:" + currentTime);
            Intent intent1 = new Intent();
            Logger.debug("LockScreenEventListener", "[openLockScreenActivity]");
            intent1.setAction("com.selberen.intent.action.MAIN");
            // NEW_TASK is needed because the start comes from the app context rather than from an
            // activity.
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            WallpaperUtils.getAppContext().startActivity(intent1);
            Logger.debug("LockScreenEventListener", "[servcie] [lock screen activity start]");
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
        }
    }
}
