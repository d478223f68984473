/*
 * Logs each activity lifecycle callback and uses two one-element boolean arrays, shared with the
 * app, to steer two screens. Starts of the interstitial ad activity set adShowing and toggle
 * adFinished, which decides whether that start finishes the activity. The next splash start
 * consumes adShowing and switches to MainActivity, while a splash start without it resets both
 * flags to their initial values.
 */
package com.selberen.top;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.selberen.top.ui.activity.MainActivity;
import com.selberen.top.util.Logger;

class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    final XiXiApp app;
    /**
     * One-element arrays created in XiXiApp.onCreate, so the app and this handler share the same
     * mutable flags; adShowing starts false and adFinished starts true.
     */
    final boolean[] adShowing;
    final boolean[] adFinished;
    ActivityLifecycleHandler(XiXiApp app, boolean[] adShowing, boolean[] adFinished) {
        this.app = app;
        this.adShowing = adShowing;
        this.adFinished = adFinished;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger.info("XiXiApp", "onActivityCreated(), activity: " + activity + ", savedInstanceState: " + savedInstanceState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.info("XiXiApp", "onActivityDestroyed(), activity: " + activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.info("XiXiApp", "onActivityPaused(), activity: " + activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.info("XiXiApp", "onActivityResumed(), activity: " + activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Logger.info("XiXiApp", "onActivitySaveInstanceState(), activity: " + activity + ", outState: " + outState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Logger.info("XiXiApp", "onActivityStarted(), activity: " + activity);

        final String activityClassName = activity.getClass().getName();
        // Activities are matched by exact class name, so a subclass or any other name falls
        // through both branches.
        if ("com.facebook.ads.InterstitialAdActivity".equals(activityClassName)) {
            // Every second start of the interstitial activity is finished right away
            adShowing[0] = true;
            // Trace from adFinished true: the first start sets it false and keeps the activity;
            // the next start sees false, sets it true and finishes the activity; a third start
            // behaves like the first.
            if (!adFinished[0]) {
                Logger.info("XiXiApp", "InterstitialAdActivity second onStart");
                adFinished[0] = true;
                activity.finish();
            } else {
                Logger.info("XiXiApp", "InterstitialAdActivity first onStart");
                adFinished[0] = false;
            }
        } else if ("com.selberen.top.ui.activity.SplashActivity".equals(activityClassName)) {
            // After an interstitial, the splash screen is replaced by MainActivity
            if (adShowing[0]) {
                adShowing[0] = false;
                Logger.info("XiXiApp", "Finish SplashActivity and start MainActivity");
                startMain(activity);
            } else {
                // A splash start with no ad before it returns both flags to their start values, so
                // the next ad start counts as a first one again.
                resetState();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.info("XiXiApp", "onActivityStopped(), activity: " + activity);
    }


    private void resetState() {
        Logger.info("XiXiApp", "resetState()");

        adShowing[0] = false;
        adFinished[0] = true;
    }

    private void startMain(Activity activity) {
        Logger.info("XiXiApp", "startMain(), activity: " + activity);

        // The splash activity is finished before MainActivity is started from it, and a fade
        // replaces the default transition.
        activity.finish();
        final Intent intent = new Intent(app, MainActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }
}
