/*
 * Runs after the 3 second delay posted by SplashActivity and starts MainActivity only if the
 * splash is still the top activity.
 */
package com.selberen.top.ui.activity;

import com.selberen.top.util.Logger;

class TimeoutRunnable implements Runnable
{
    final SplashActivity splashActivity;
    TimeoutRunnable(SplashActivity splashActivity)
    {
        this.splashActivity = splashActivity;
    }

    @Override
    public void run()
    {
        Logger.warning("SplashActivity",
                "请求广告3秒超时" + ", handler start MainActivity");
        if (splashActivity.isSplashOnTop())
            splashActivity.startMainActivity();
    }
}
