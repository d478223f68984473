/*
 * Checks the lock_screen out jumps, where a target starts an activity, launches an installed app,
 * hands a download to the host or, for unlock, starts nothing. The instance initializer registers
 * a download handler and a UA handler that both append a line to events, so a test reads downloads
 * and reports in the order they happened. out sends the action through C2JavaFacade and returns
 * the next started activity. install registers a package with a MAIN filter in Robolectric's
 * package manager.
 */
package com.braletor.dynamic.jump;

import static com.braletor.plugin.card.impl.action.ActionFactory.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;

import com.braletor.dynamic.engine.DynamicEngine;
import com.braletor.dynamic.engine.EngineHolder;
import com.braletor.dynamic.engine.FreshEngine;
import com.braletor.dynamic.engine.ext.DynamicInfo;
import com.braletor.dynamic.util.AppLauncher;
import com.braletor.plugin.card.impl.action.IActionMap;
import com.gartatra.jni.C2JavaFacade;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UnlockJumperTest {
    @Rule public final FreshEngine freshEngine = new FreshEngine();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Field initializers run in order before the initializer block, so engine is set when the
     * handlers are registered. JUnit makes a new instance per test, so events starts empty each
     * time.
     */
    private final DynamicEngine engine = EngineHolder.getEngine();
    private final List<String> events = new ArrayList<>();

    {
        // Each download is recorded as its url, name, id, ua and package, in that order.
        engine.setDownloadHandler((url, name, id, ua, pkg) -> events.add(Arrays.asList(url, name, id, ua, pkg).toString()));
        engine.setUaHandler(new DynamicInfo() {
            public String getUserId() { return ""; }
            public String getProductName() { return "az1"; }
            // getProductName and getSoftVersion supply the az and sv parameters appended to
            // download URLs below.
            public String getSoftVersion() { return "9"; }
            public void report(String event, Map params) { events.add(event + params); }
        });
    }

    private Intent out(String target, String... pairs) {
        IActionMap map = newActionMap();
        map.setAction("out");
        map.put("target", ofString(target));
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], ofString(pairs[i + 1]));
        }
        C2JavaFacade.getInstance().calljavaService("lock_screen", map);
        // Null when the target started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    private ComponentName install(String pkg, String category) throws Exception {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // addActivityIfNotPresent makes the package resolvable, and the filter gives it the
        // category that the launcher lookup matches.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(category);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        return main;
    }

    @Test
    public void unlockJumpsOpenDialerSmsCameraWebAndInstalledApps() throws Exception {
        assertNull(out("unlock"));
        Intent dial = out("phone_call");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("phone_call", dial.getStringExtra("type"));
        assertEquals("vnd.android-dir/mms-sms", out("sms").getType());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, out("camera").getAction());
        Intent web = out("web", "url", "http://example.com/a");
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("http://example.com/a"), web.getData());

        ComponentName main = install("com.other.app", Intent.CATEGORY_LAUNCHER);
        // An installed app opens through its launcher activity, and the download URL's paperid is
        // still reported once, as apk_flash_open with id 12.
        Intent launch = out("open_app", "package_name", "com.other.app", "download_url", "http://h/a.apk?paperid=12&push=1");
        assertEquals(main, launch.getComponent());
        // The flags are exactly NEW_TASK and RESET_TASK_IF_NEEDED, and a launch of another app
        // carries no intent_check extra.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, launch.getFlags());
        assertFalse(launch.hasExtra("intent_check"));
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("apk_flash_open"));
        assertTrue(events.get(0), events.get(0).contains("ua_action=flash_content") && events.get(0).contains("id=12"));
        // an installed app opens without a download URL, or with one that has no path
        assertEquals(main, out("open_app", "package_name", "com.other.app").getComponent());
        assertEquals(main, out("open_app", "package_name", "com.other.app", "download_url", "market://details?id=com.other.app").getComponent());

        // startInAppIntent pins the intent to this app's package and adds intent_check with value
        // mini.
        AppLauncher.startInAppIntent(new Intent("some.ACTION").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Intent own = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageName(), own.getPackage());
        assertEquals("mini", own.getStringExtra("intent_check"));
    }

    @Test
    public void appLinksParseTheirQueryAndDownloadsCarryTrackingParams() throws Exception {
        // Each download URL gets sv from getSoftVersion and az from getProductName. The name is
        // the last path segment and the id is paperid. The first link, with paperid 12 and push 1,
        // is reported with ua flash_content, and the third, with push 2 and paperid 5, with ua
        // wallpaper. The second link has no query, gets push=2 added and has a null id and ua.
        out("open_app", "package_name", "com.none", "download_url", "http://h/d/app.apk?paperid=12&push=1");
        out("open_app", "package_name", "com.none", "download_url", "http://h/d/app");
        out("open_app", "package_name", "com.none", "download_url", "http://h/f.apk?a=1&push=2&paperid=5");
        assertEquals(Arrays.asList(
                "[http://h/d/app.apk?paperid=12&push=1&sv=9&az=az1, app.apk, 12, flash_content, com.none]",
                "[http://h/d/app?push=2&sv=9&az=az1, app, null, null, com.none]",
                "[http://h/f.apk?a=1&push=2&paperid=5&sv=9&az=az1, f.apk, 5, wallpaper, com.none]"), events);

        // Once com.vendor.camera is installed with a launcher filter, the camera target starts its
        // main activity, still tagged with type camera.
        ComponentName camera = install("com.vendor.camera", Intent.CATEGORY_LAUNCHER);
        Intent cam = out("camera");
        assertEquals(camera, cam.getComponent());
        assertEquals("camera", cam.getStringExtra("type"));
    }
}
