/*
 * Drives DynamicEngine through the script-facing entry point, using the call helper from
 * EventHandlersTest, which builds an action map and passes it to C2JavaFacade. The tests watch the
 * unlock callback, the activity Robolectric records as started, and the answers returned. The
 * lock_screen tests cover unlocking, jump filtering and a status that follows the scene. The load
 * tests cover which lua_notify_show events reach the show and fail callbacks given to loadRes.
 */
package com.braletor.dynamic.engine;

import android.content.Intent;

import com.braletor.dynamic.engine.ext.engine.DynamicScene;
import com.braletor.dynamic.engine.ext.engine.ResourceType;
import com.braletor.plugin.card.impl.action.IActionMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.braletor.dynamic.event.handler.EventHandlersTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DynamicEngineTest {
    @Rule public final FreshEngine freshEngine = new FreshEngine();

    /**
     * Each callback made by mark appends its name, so the string records which callbacks ran and
     * in what order.
     */
    private final StringBuilder ran = new StringBuilder();

    private Runnable mark(String name) {
        return () -> ran.append(name);
    }

    private static String status() {
        // get_status answers a map whose status entry is "in" or "out" in these tests.
        return ((IActionMap) call("lock_screen", "get_status")).getString("status", null);
    }

    private static Intent started() {
        // Consumes the next started activity, or gives null when none was started since the last
        // read.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void show(String resPath) {
        call("lua_notify_show", "onShow", "res_path", resPath);
    }

    @Test
    public void lockScreenOutUnlocksAndJumpsAndGetStatusAnswers() {
        DynamicEngine.getInstance().setCallback(mark("unlock "));
        // Before any setScene, out with target phone_call runs the engine callback, starts a dial
        // intent and returns null, and the status reads "in".
        assertNull(call("lock_screen", "out", "target", "phone_call"));
        assertEquals("unlock ", ran.toString());
        assertEquals("android.intent.action.DIAL", started().getAction());
        assertEquals("in", status());
    }

    @Test
    public void lockScreenStatusFollowsSceneAndFilterHoldsJumpsButWeb() {
        DynamicEngine.getInstance().setScene(DynamicScene.wallpaper);
        assertEquals("out", status());
        // A filter answering true for every type holds back the phone_call jump, yet the web jump
        // still starts its view intent.
        DynamicEngine.getInstance().setFilter(type -> true);
        call("lock_screen", "out", "target", "phone_call");
        assertNull(started());
        call("lock_screen", "out", "target", "web", "url", "https://example.com/");
        assertEquals("https://example.com/", started().getDataString());
        assertNull(call("lock_screen", "in"));
    }

    @Test
    public void loadCallsOnShowForItsResourceAndOnFail() {
        DynamicEngine engine = EngineHolder.getEngine();
        // The show and fail runnables given to loadRes are run from onShow and onFail events.
        engine.loadRes("assets/wallpaper", ResourceType.res_bundle, mark("show "), mark("fail "));
        // onShow must name the loaded resource's lua path for the show callback to run.
        show(engine.getResLoader().getLuaResPath());
        call("lua_notify_show", "onFail");
        assertEquals("show fail ", ran.toString());
        ran.setLength(0);
        // The fallback runnable also runs the fail callback from the last loadRes.
        engine.getFallbackRunnable().run();
        assertEquals("fail ", ran.toString());
    }

    @Test
    public void loadCallbacksIgnoreOtherResourcesAndEarlierLoads() {
        DynamicEngine engine = EngineHolder.getEngine();
        engine.loadRes("assets/wallpaper", ResourceType.res_bundle, mark("first "), null);
        // An onShow for another path runs nothing, and the second loadRes replaces the first one's
        // callback, so only "second " is recorded.
        show("other/wallpaper_item_2.xml");
        engine.loadRes("assets/wallpaper", ResourceType.res_bundle, mark("second "), null);
        show(engine.getResLoader().getLuaResPath());
        assertEquals("second ", ran.toString());
    }
}
