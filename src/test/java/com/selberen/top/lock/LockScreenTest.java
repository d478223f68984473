/*
 * Covers the lock screen: the screen-off broadcast that launches it, LockActivity hosting the
 * engine view and loading the lock scene, unlocking through the renderer's lock_screen call,
 * rendering only while the lock is in front, and LockScreenHandler's keyguard handling. lockScreen
 * is public and static so that other tests can send the same call the renderer makes. events and
 * idle from SplashActivityTest supply the stats log and looper time, and activateOurWallpaper from
 * MainActivityTest makes our live wallpaper the active one.
 */
package com.selberen.top.lock;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Message;
import android.view.ViewGroup;

import com.braletor.dynamic.engine.DynamicEngine;
import com.braletor.dynamic.engine.FreshEngine;
import com.braletor.dynamic.engine.ext.engine.DynamicScene;
import com.braletor.plugin.card.impl.action.ActionFactory;
import com.braletor.plugin.card.impl.action.IActionMap;
import com.braletor.render.gl.RenderController;
import com.gartatra.jni.C2JavaFacade;
import com.selberen.top.ui.activity.LockActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static com.selberen.top.ui.activity.MainActivityTest.activateOurWallpaper;
import static com.selberen.top.ui.activity.SplashActivityTest.events;
import static com.selberen.top.ui.activity.SplashActivityTest.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    @Rule public final FreshEngine freshEngine = new FreshEngine();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The stats line an unlock logs when our wallpaper is active; the phone_call test expects it
     * to be absent.
     */
    private static final String SUCCESS = "onEvent sys_set_setaswallpaper_success";

    /** The renderer's call into Java: event lock_screen with the given action and target. */
    public static IActionMap lockScreen(String action, String target) {
        IActionMap map = ActionFactory.newActionMap();
        map.setAction(action);
        map.put("target", ActionFactory.ofString(target));
        // The returned map carries the reply, such as the status field for get_status.
        return (IActionMap) C2JavaFacade.getInstance().calljavaService("lock_screen", map);
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private boolean keyguardEnabled() {
        // Reads the enabled state of the keyguard lock that KeyguardHelper hands out under the tag
        // ManageKeyguard.
        return shadowOf(KeyguardHelper.getKeyguardLock(app, "ManageKeyguard")).isEnabled();
    }

    @Test
    public void screenOffOpensLockScreen() {
        // After launchLockScreenActivity, a screen-on broadcast must start nothing, while
        // screen-off starts the lock activity.
        new LockScreenHandler().launchLockScreenActivity();
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(0);
        assertNull(next());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        Intent intent = next();
        // The intent is resolved through the package manager, because it names an action rather
        // than a class.
        ActivityInfo lock = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        assertEquals(LockActivity.class.getName(), lock.name);
        // Android 14+ starts only exported components by an implicit intent; one lock screen at a time
        assertTrue(lock.exported);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_INSTANCE, lock.launchMode);
        // The flags must be exactly NEW_TASK, with nothing else set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
    }

    @Test
    public void lockActivityHostsEngineViewAndLoadsLockScene() {
        // The scene is set to wallpaper first, so it is the lock activity that must load the lock
        // scene and resource path.
        DynamicEngine.getInstance().setScene(DynamicScene.wallpaper);
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        ViewGroup content = lock.findViewById(android.R.id.content);
        // The engine's view sits inside a wrapper that is the first child of the content view.
        assertSame(content.getChildAt(0), DynamicEngine.getInstance().getView().getParent());
        assertEquals("in", lockScreen("get_status", null).getString("status", null));
        assertEquals("assets/wallpaper", DynamicEngine.getInstance().getResPath());
        assertTrue(events().contains("onPageStart LockActivity"));
        // A back press must not close the lock screen.
        lock.onBackPressed();
        assertFalse(lock.isFinishing());
    }

    @Test
    public void unlockThroughEngineMovesLockBackAndJumps() {
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        // The phone_call target moves the lock task back and opens the dialler. Our wallpaper is
        // not active here, so no success event may be logged.
        lockScreen("out", "phone_call");
        assertTrue(shadowOf(lock).isTaskMovedToBack());
        assertEquals(Intent.ACTION_DIAL, next().getAction());
        assertFalse(events().contains(SUCCESS));
    }

    @Test
    public void unlockRecordsWallpaperSuccessOnceAndStopsSceneReload() throws Exception {
        activateOurWallpaper();
        ActivityController<LockActivity> lock = Robolectric.buildActivity(LockActivity.class).setup();
        shadowOf(app).clearNextStartedActivities();
        lockScreen("out", "home");
        // The second unlock must not log success again, and the home target starts no activity.
        lockScreen("out", "home");
        assertNull(next());
        assertEquals(1, Collections.frequency(events(), SUCCESS));
        // After an unlock, a pause and resume with the wallpaper scene set must leave the status
        // out rather than reload the lock scene.
        DynamicEngine.getInstance().setScene(DynamicScene.wallpaper);
        lock.pause().resume();
        assertEquals("out", lockScreen("get_status", null).getString("status", null));
    }

    @Test
    public void lockRendersOnlyWhileInFrontAlsoAfterUnlock() {
        ActivityController<LockActivity> lock = Robolectric.buildActivity(LockActivity.class).setup();
        RenderController renderer = (RenderController) DynamicEngine.getInstance().getRenderEngine();
        lockScreen("out", "home");
        // Even after an unlock, pause stops the renderer and resume starts it again.
        lock.pause();
        assertFalse(renderer.isPlaying());
        lock.resume();
        assertTrue(renderer.isPlaying());
    }

    @Test
    public void keyguardCheckDisablesKeyguardThreeSecondsAfterOpening() {
        new LockScreenHandler().openLockScreen();
        // The keyguard is still enabled two seconds after opening and is disabled once the third
        // second has passed.
        idle(2);
        assertTrue(keyguardEnabled());
        idle(1);
        assertFalse(keyguardEnabled());
    }

    @Test
    public void keyguardCheckLeavesLockedKeyguardAndReenableRestoresIt() {
        // While the keyguard reports locked, the check three seconds in leaves it enabled.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        LockScreenHandler handler = new LockScreenHandler();
        handler.openLockScreen();
        idle(3);
        assertTrue(keyguardEnabled());
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(false);
        // The messages are dispatched directly: 100 disables the keyguard now that it is unlocked,
        // and 101 enables it again.
        handler.dispatchMessage(Message.obtain(null, 100));
        assertFalse(keyguardEnabled());
        handler.dispatchMessage(Message.obtain(null, 101));
        assertTrue(keyguardEnabled());
    }
}
