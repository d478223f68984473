/*
 * Tests SplashActivity's two launch paths. A launch with no first_start preference saved plays an
 * animation and opens MainActivity without requesting an ad. Later launches request an
 * interstitial, wait for it, and fall back to MainActivity on timeout or error. events and idle
 * are shared with the other activity tests: events collects the StatsAgent log messages, and idle
 * advances the main looper's clock. The last test checks that none of three routes opens
 * MainActivity while another activity is on top.
 */
package com.selberen.top.ui.activity;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.braletor.dynamic.engine.FreshEngine;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule public final FreshEngine freshEngine = new FreshEngine();
    private final Application app = RuntimeEnvironment.getApplication();

    public static List<String> events() {
        List<String> out = new ArrayList<>();
        // Only the message text is kept, so tests compare whole lines, event names together with
        // their parameter maps.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatsAgent")) out.add(item.msg);
        return out;
    }

    public static void idle(int seconds) {
        // idleFor runs each task due within the given span of simulated time; idle(0) runs only
        // those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** A later launch, created but not yet shown: the ad request and the timeout are pending. */
    private ActivityController<SplashActivity> laterLaunch() {
        // A false first_start marks the launch as a later one.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("first_start", false).commit();
        // Only create runs; start, resume and visible are left to the caller.
        return Robolectric.buildActivity(SplashActivity.class).create();
    }

    private String next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // null when nothing was started, so tests can assert that no navigation happened.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static final String AD = "{ad_id=YOUR_PLACEMENT_ID}";

    @Test
    public void splashFirstLaunchPlaysAnimationThenOpensMain() {
        // Stops at resume, and nothing may start before the window is made visible.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create().start().resume();
        SplashActivity splash = controller.get();
        long start = SystemClock.uptimeMillis();
        assertNull(next());
        controller.visible();
        // By the time visible returns, uptime has moved on at least 1500 ms, so main opens only
        // after the animation time has passed.
        assertTrue(SystemClock.uptimeMillis() - start >= 1500);
        assertEquals(MainActivity.class.getName(), next());
        assertTrue(splash.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("first_start", true));
        // The first launch requests no interstitial.
        assertFalse(events().contains("onEvent interstitialad_request"));
    }

    @Test
    public void splashLaterLaunchShowsInterstitialAndRecordsItsClicksOnce() {
        SplashActivity splash = laterLaunch().start().resume().visible().get();
        // Once visible, a later launch starts the interstitial activity.
        Intent ad = shadowOf(app).getNextStartedActivity();
        assertEquals(InterstitialAdActivity.class.getName(), ad.getComponent().getClassName());
        ActivityController<InterstitialAdActivity> shown = Robolectric.buildActivity(InterstitialAdActivity.class, ad).setup();
        ViewGroup content = shown.get().findViewById(android.R.id.content);
        content.getChildAt(0).performClick();
        // Two clicks on the ad view must log open only once.
        content.getChildAt(0).performClick();
        shown.get().finish();
        // After the ad is dismissed and four seconds pass, the splash neither finishes nor starts
        // main; XiXiAppTest shows that coming back to it does.
        idle(4);
        assertNull(next());
        assertFalse(splash.isFinishing());
        List<String> events = events();
        assertTrue(events.containsAll(List.of("onEvent interstitialad_request", "onEvent interstitialad_receive " + AD,
                "onEvent interstitialad_show " + AD, "onEvent interstitialad_dismiss " + AD)));
        assertEquals(1, Collections.frequency(events, "onEvent interstitialad_open " + AD));
    }

    @Test
    public void splashLaterLaunchTimeoutOpensMainWhenNoAdAnswers() {
        ActivityController<SplashActivity> controller = laterLaunch();
        SplashActivity splash = controller.get();
        // With the ad destroyed before start, only the timeout remains, and it fires after three
        // seconds, not two.
        splash.destroyInterstitialAd();
        controller.start().resume().visible();
        idle(2);
        assertNull(next());
        idle(1);
        assertEquals(MainActivity.class.getName(), next());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashAdErrorOpensMainAtOnceAndCancelsTimeout() {
        SplashActivity splash = laterLaunch().get();
        // The listener is driven directly with a fresh one-element flag array. The error opens
        // main at once, clears the ad and logs overtime.
        new SplashInterstitialListener(splash, app, new boolean[1]).onError(splash.interstitialAd, new AdError(1001, "No fill"));
        assertEquals(MainActivity.class.getName(), next());
        assertTrue(splash.isFinishing());
        assertNull(splash.interstitialAd);
        assertTrue(events().contains("onEvent interstitialad_overtime {ad_id=YOUR_PLACEMENT_ID, ad_type=interstitialad}"));
        // The timeout was cancelled, so four more seconds start nothing further.
        idle(4);
        assertNull(next());
    }

    @Test
    public void splashNavigatesOnlyWhileOnTop() {
        // The task list reports the interstitial activity on top, so the splash is not in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, InterstitialAdActivity.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of(task));
        SplashActivity timedOut = laterLaunch().get();
        timedOut.destroyInterstitialAd();
        idle(4);
        SplashActivity loaded = laterLaunch().get();
        // idle(0) lets the loaded route run; the ad reference is cleared even though no navigation
        // happens.
        idle(0);
        assertNull(loaded.interstitialAd);
        SplashActivity failed = laterLaunch().get();
        new SplashInterstitialListener(failed, app, new boolean[1]).onError(failed.interstitialAd, new AdError(1001, "No fill"));
        assertNull(failed.interstitialAd);
        // Drains every started intent; none of them may be MainActivity.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNotEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        }
        assertFalse(timedOut.isFinishing() || loaded.isFinishing() || failed.isFinishing());
    }
}
