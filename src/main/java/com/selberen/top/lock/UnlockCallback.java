/*
 * ActionFilter that LockScreenHandler installs on the engine. Every action it receives moves the
 * lock activity's task to the back. Only the first action while unlocked is false records a
 * success event, if this app's wallpaper service is active, and then sets unlocked.
 */
package com.selberen.top.lock;

import android.app.Activity;

import com.analytics.agent.StatsAgent;
import com.braletor.dynamic.engine.ext.ActionFilter;
import com.braletor.dynamic.engine.ext.SystemActionType;
import com.selberen.top.util.Logger;
import com.selberen.top.util.WallpaperUtils;

class UnlockCallback implements ActionFilter {

    UnlockCallback(final LockScreenHandler owner) {
        this.owner = owner;
    }

    final LockScreenHandler owner;

    @Override
    public boolean accept(SystemActionType systemActionType) {
        Logger.debug("LockActivityHandler", "[locker-activity] [unLock]");
        Activity activity = owner.getActivity();
        activity.moveTaskToBack(true);
        if (!owner.unlocked) {
            final boolean isXiXiWallpaperActive = WallpaperUtils.isXiXiWallpaperActive(owner.activity);
            if (isXiXiWallpaperActive) {
                // 壁纸应用成功
                StatsAgent.onEvent(owner.activity, "sys_set_setaswallpaper_success");
                Logger.info("LockActivityHandler", "应用壁纸成功统计:{sys_set_setaswallpaper_success}");
            }
            owner.unlocked = true;
        }
        // The action type is never inspected, and false is returned in every case.
        return false;
    }
}
