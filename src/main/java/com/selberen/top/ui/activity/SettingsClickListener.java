/*
 * Handles a click in MainActivity by calling startLockScreen and then setWallpaper, recording
 * app_default_set, and finally finishing the activity.
 */
package com.selberen.top.ui.activity;

import android.view.View;

import com.analytics.agent.StatsAgent;
import com.selberen.top.util.Logger;

class SettingsClickListener implements View.OnClickListener
{
    final MainActivity mainActivity;

    SettingsClickListener(MainActivity mainActivity)
    {
        this.mainActivity=mainActivity;
    }

    @Override
    public void onClick(View v)
    {
        mainActivity.startLockScreen();
        mainActivity.setWallpaper();
        StatsAgent.onEvent(mainActivity.context, "app_default_set");
        Logger.info("MainActivity", "点击设置统计: {app_default_set}");

        // Finish comes last so both MainActivity calls and the event run before the activity
        // closes.
        mainActivity.finish();
    }
}
