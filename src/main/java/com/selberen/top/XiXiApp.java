/*
 * Sets up the process at application start: it sets a static field through reflection, stores the
 * application context, turns logging off, starts the stats agent, creates the dynamic engine with
 * its config provider and then registers the lifecycle handler with its two shared ad flags.
 */
package com.selberen.top;

import android.app.Application;

import com.analytics.agent.StatsAgent;
import com.facebook.ads.i;
import com.braletor.dynamic.engine.DynamicEngine;
import com.braletor.logger.LogManager;
import com.selberen.top.util.Logger;
import com.selberen.top.util.WallpaperUtils;

import java.lang.reflect.Field;

public class XiXiApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info("XiXiApp", "onCreate()");

        try {
            // The field named a on class i is not public, so it is opened with setAccessible and
            // set statically with a null target; any failure is only logged and start-up
            // continues.
            final Field field = i.class.getDeclaredField ("a");
            field.setAccessible(true);
            field.set(null, true);
        } catch (Exception e) {
            Logger.logException("XiXiApp", "e: ", e);
        }

        WallpaperUtils.appContext = getApplicationContext();

          LogManager.setEnabled(false);

        String appkey="YOUR_UMENG_APP_KEY";
        String umengChannel="110";

        StatsAgent.start(this, appkey, umengChannel, StatsAgent.ScenarioType.E_UM_NORMAL);

        DynamicEngine.create(
                getApplicationContext(),
                new AppConfigProvider(this)
        );

        // The initial values matter: adShowing false and adFinished true make the first
        // interstitial start count as a first one.
        final boolean[] _isFacebookAdShowing = new boolean[] { false };
        final boolean[] _isFacebookAdFinished = new boolean[] { true };

        registerActivityLifecycleCallbacks(new ActivityLifecycleHandler(this, _isFacebookAdShowing,
                _isFacebookAdFinished));
    }
}
