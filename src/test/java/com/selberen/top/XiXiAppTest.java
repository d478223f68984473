/*
 * Checks application start-up and how interstitial ads behave around the splash screen. adKept
 * builds and sets up an InterstitialAdActivity and reports whether it is not already finishing,
 * which is how the tests see whether the app lets an ad stay. The first test reads DynamicEngine,
 * WallpaperUtils and the StatsAgent log after the application is created. The others depend on the
 * order in which splash and ad activities are set up within one test.
 */
package com.selberen.top;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.braletor.dynamic.engine.DynamicEngine;
import com.braletor.dynamic.engine.FreshEngine;
import com.facebook.ads.InterstitialAdActivity;
import com.selberen.top.ui.activity.MainActivity;
import com.selberen.top.ui.activity.SplashActivity;
import com.selberen.top.util.WallpaperUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XiXiAppTest {
    @Rule public final FreshEngine freshEngine = new FreshEngine();

    private static boolean adKept() {
        return !Robolectric.buildActivity(InterstitialAdActivity.class).setup().get().isFinishing();
    }

    @Test
    public void appStartCreatesEngineAndStartsStats() {
        XiXiApp app = (XiXiApp) RuntimeEnvironment.getApplication();
        assertSame(app, DynamicEngine.getContext());
        assertNotNull(DynamicEngine.getInstance().getView());
        assertSame(app, WallpaperUtils.getAppContext());
        // The first StatsAgent line is the start record, so stats start during application
        // creation, before any activity is built.
        assertEquals("start YOUR_UMENG_APP_KEY 110 E_UM_NORMAL", ShadowLog.getLogsForTag("StatsAgent").get(0).msg);
    }

    @Test
    public void lifecycleHandlerReplacesSplashWithMainAfterInterstitial() {
        // With first_start false the splash takes the later-launch path, the one that requests an
        // ad.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("first_start", false).commit();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertFalse(splash.get().isFinishing());
        // Cleared so that the next started activity read below is the one the splash starts after
        // its restart.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertTrue(adKept());
        // Coming back to the splash after the ad, by pause, stop and restart, is what makes it
        // finish and start MainActivity.
        splash.pause().stop().restart();
        assertTrue(splash.get().isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void interstitialEverySecondStartIsFinishedUntilSplashStartsWithoutAd() {
        // Ads alternate between kept and finished: the first is kept, the second finished, the
        // third kept. The two splash setups that follow reset this, so the next ad is kept and the
        // one after it is finished again.
        assertTrue(adKept());
        assertFalse(adKept());
        assertTrue(adKept());
        Robolectric.buildActivity(SplashActivity.class).setup();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(adKept());
        assertFalse(adKept());
    }
}
