/*
 * Opens a system screen for choosing a wallpaper, trying up to three intents in turn and stopping
 * at the first whose startActivity does not throw. If none starts it shows the set_fail toast;
 * otherwise it records sys_set_show.
 */
package com.selberen.top.ui.activity;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.analytics.agent.StatsAgent;
import com.condisn.arf.R;
import com.selberen.top.util.Logger;

class WallpaperPickerRunnable implements Runnable
{
    final MainActivity mainActivity;

    WallpaperPickerRunnable(MainActivity mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    @Override
    public void run()
    {
        // Acts as a flag: 0 until some startActivity returns, then 1, which skips the remaining
        // attempts.
        int launched = 0;
        Intent intent = new Intent();
        // The live wallpaper screen with a preset component is tried only on API 16 and above;
        // below that the first attempt is the chooser.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            // Any Throwable, such as no activity handling the action, is swallowed and falls
            // through to the next attempt.
            try
            {
                ComponentName component = new ComponentName(mainActivity.getApplicationContext(),
                        "com.selberen.top.wallpaper.XiXiWallpaperService");
                intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, component);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                mainActivity.startActivity(intent);  //start activity
                Logger.debug("MainActivity", "showXiXiWallpaperPicker 1");
                launched = 1;
            } catch (Throwable ignored) {}
        }

        if (launched == 0)
        {
            try
            {
                // The same Intent is reused, so after a failed first attempt it still carries the
                // live wallpaper component extra; setAction and setFlags overwrite only the action
                // and flags.
                intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                mainActivity.startActivity(intent);  //start activity
                Logger.debug("MainActivity", "showXiXiWallpaperPicker 2");
                launched = 1;
            } catch (Throwable ignored) {}
        }

        if (launched == 0)
        {
            try
            {
                intent.setAction(Intent.ACTION_SET_WALLPAPER);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                mainActivity.startActivity(intent);  //start activity
                Logger.debug("MainActivity", "showXiXiWallpaperPicker 3");
                launched = 1;
            } catch (Throwable ignored) {}
        }

        // Example: on a device where all three startActivity calls throw, launched stays 0 and
        // only the toast appears, with no event recorded.
        if (launched == 0)
            Toast.makeText(mainActivity, R.string.set_fail, Toast.LENGTH_SHORT).show();
        else
        {
            Logger.info("MainActivity", "系统壁纸设置统计:{sys_set_show}");
            StatsAgent.onEvent(mainActivity.context, "sys_set_show");
        }
    }
}
