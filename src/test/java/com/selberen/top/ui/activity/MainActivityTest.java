/*
 * Tests MainActivity's guide pager, its banner and native ads, and the set-wallpaper flow. The
 * field initialisers build and set up a fresh activity and look up its ViewPager when JUnit
 * constructs the test instance, once per test method. resolvable registers a made-up activity in
 * the shadow package manager for an intent action, so the wallpaper fallback chain can be walked
 * one step at a time. activateOurWallpaper grants the component permission and makes
 * XiXiWallpaperService the current live wallpaper; LockScreenTest uses it too.
 */
package com.selberen.top.ui.activity;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.braletor.dynamic.engine.FreshEngine;
import com.condisn.arf.R;
import com.facebook.ads.AdError;
import com.selberen.top.wallpaper.XiXiWallpaperService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import static com.selberen.top.ui.activity.SplashActivityTest.events;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule public final FreshEngine freshEngine = new FreshEngine();
    private final Application app = RuntimeEnvironment.getApplication();
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity main = controller.get();
    private final ViewPager pager = main.findViewById(R.id.viewpager);

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private void resolvable(String action) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "picker";
        info.activityInfo.name = "picker.Picker";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
    }

    public static void activateOurWallpaper() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        // The permission is granted first because this call needs it.
        WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, XiXiWallpaperService.class));
    }

    @Test
    public void guidePagerMovesWithIndicators() {
        // The current page's indicator is disabled and the others are enabled; clicking an
        // indicator moves the pager and updates the static current page.
        assertFalse(main.indicators[0].isEnabled());
        main.indicators[1].performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, MainActivity.getCurrentPage());
        assertFalse(main.indicators[1].isEnabled());
        assertTrue(main.indicators[0].isEnabled());
        // Moving the pager directly updates the indicators too, not only clicks.
        pager.setCurrentItem(0);
        assertFalse(main.indicators[0].isEnabled());
        assertTrue(main.indicators[1].isEnabled());
    }

    @Test
    public void bannerAdShowsAndClickRemovesIt() {
        // Every banner event after the request carries this placement id suffix.
        String ad = " {ad_id=YOUR_BANNER_PLACEMENT_ID}";
        assertEquals(View.VISIBLE, main.bannerLayout.getVisibility());
        assertSame(main.bannerAd, main.bannerLayout.getChildAt(0));
        // Clicking the banner logs an open, removes the ad view and makes its layout invisible.
        main.bannerAd.performClick();
        assertEquals(View.INVISIBLE, main.bannerLayout.getVisibility());
        assertEquals(0, main.bannerLayout.getChildCount());
        assertTrue(events().containsAll(List.of("onEvent banner_request", "onEvent banner_receive" + ad,
                "onEvent banner_show" + ad, "onEvent banner_open" + ad)));
    }

    @Test
    public void nativeAdPageFollowsGuidesAndCountsShowOncePerResume() {
        String show = "onEvent nativeadview_show {ad_id=YOUR_NATIVE_PLACEMENT_ID}";
        // Three pages: two guides followed by the native ad page, whose indicator is visible.
        assertEquals(3, main.pagerAdapter.getCount());
        assertEquals(View.VISIBLE, main.indicators[2].getVisibility());
        assertTrue(events().contains("onEvent nativeadview_receive {ad_id=YOUR_NATIVE_PLACEMENT_ID}"));
        main.indicators[2].performClick();
        assertSame(main.extraLayout, main.pages.get(pager.getCurrentItem()));
        // Leaving and re-entering the ad page within one resume counts a single show; after a
        // pause and resume the next entry counts again, giving 2.
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        assertEquals(1, Collections.frequency(events(), show));
        controller.pause().resume();
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        assertEquals(2, Collections.frequency(events(), show));
    }

    @Test
    public void nativeAdClickRemovesItsPageAndIndicator() {
        pager.setCurrentItem(2);
        // Clicking the ad's call-to-action removes its page, its indicator and its pager view,
        // leaving 2 of each.
        main.extraLayout.findViewById(R.id.native_call_to_action).performClick();
        assertEquals(2, main.pagerAdapter.getCount());
        assertEquals(2, main.indicatorLayout.getChildCount());
        assertEquals(2, pager.getChildCount());
        assertTrue(events().contains("onEvent nativeadview_open {ad_id=YOUR_NATIVE_PLACEMENT_ID}"));
    }

    @Test
    public void removingAnotherPageDropsItsViewFromThePager() {
        View second = (View) main.pages.get(1);
        // Removing page 1 must detach exactly that page's view, while the ad page's view stays.
        main.pagerAdapter.removePage(1);
        assertEquals(-1, pager.indexOfChild(second));
        assertNotEquals(-1, pager.indexOfChild(main.extraLayout));
    }

    @Test
    public void adErrorsHideBannerAndRecordOvertime() {
        // No-fill errors hide the banner and log overtime for each ad, but the native page stays,
        // so the count is still 3.
        new BannerAdListener(main).onError(main.bannerAd, new AdError(1001, "No fill"));
        assertEquals(View.INVISIBLE, main.bannerLayout.getVisibility());
        new NativeAdListener(main).onError(main.nativeAd, new AdError(1001, "No fill"));
        // Calling a with a lambda returning "OTHER" also leaves the ad page in place.
        new NativeAdListener(main).a(() -> "OTHER");
        assertEquals(3, main.pagerAdapter.getCount());
        assertTrue(events().containsAll(List.of(
                "onEvent banner_overtime {ad_id=YOUR_BANNER_PLACEMENT_ID, ad_type=banner}",
                "onEvent nativeadview_overtime {ad_id=YOUR_NATIVE_PLACEMENT_ID, ad_type=nativeadview}")));
    }

    @Test
    public void setButtonOpensLockScreenAndPickerThenFinishes() {
        shadowOf(app).clearNextStartedActivities();
        // The set button starts two activities in order, the live wallpaper picker aimed at our
        // service and then one for the app's own MAIN action, and finishes the main activity.
        main.findViewById(R.id.set_theme).performClick();
        Intent picker = next();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        assertEquals(new ComponentName(app, XiXiWallpaperService.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertEquals("com.selberen.intent.action.MAIN", next().getAction());
        assertTrue(events().containsAll(List.of("onEvent sys_set_show", "onEvent app_default_set")));
        assertTrue(main.isFinishing());
    }

    @Test
    public void wallpaperPickerFallsBackThenShowsSetFailOrUsing() throws Exception {
        shadowOf(app).clearNextStartedActivities();
        // With checkActivities on, starting an intent that nothing resolves fails, so each
        // fallback can be tested.
        shadowOf(app).checkActivities(true);
        // With nothing resolvable, setWallpaper starts nothing, shows set_fail and logs no
        // sys_set_show.
        main.setWallpaper();
        assertNull(next());
        assertEquals(app.getString(R.string.set_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(events().contains("onEvent sys_set_show"));
        // Once ACTION_SET_WALLPAPER resolves, it is used. Once the chooser also resolves, the
        // chooser is used instead, so it comes earlier in the fallback order.
        resolvable(Intent.ACTION_SET_WALLPAPER);
        main.setWallpaper();
        assertEquals(Intent.ACTION_SET_WALLPAPER, next().getAction());
        resolvable(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        main.setWallpaper();
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, next().getAction());
        // sys_set_show is logged once for each successful start, two so far.
        assertEquals(2, Collections.frequency(events(), "onEvent sys_set_show"));
        activateOurWallpaper();
        // With our wallpaper already active, no picker opens and the using message is shown.
        main.setWallpaper();
        assertNull(next());
        assertEquals(app.getString(R.string.using), ShadowToast.getTextOfLatestToast());
    }
}
