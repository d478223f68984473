/*
 * Tests of RenderController as the engine's render engine, covering module start, data loading,
 * the wait for native init, release, surface and pause tracking, touch, native events, the sound
 * switch and time ticks. Spy swaps the controller's renderView for a GestureRenderView that counts
 * requestRender calls and installs itself as renderer, so the native handlers become a recorded
 * call list. glIdle queues a latch on the GL thread and waits for it, which lets tests read
 * results produced there. Several tests instead call onDrawFrame or onSurfaceChanged directly on
 * the test thread to stand in for the GL thread.
 */
package com.braletor.render.gl;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.braletor.dynamic.config.FeatureSwitch;
import com.braletor.dynamic.engine.DynamicEngine;
import com.braletor.dynamic.engine.FreshEngine;
import com.braletor.dynamic.engine.ext.engine.ResourceType;
import com.braletor.dynamic.view.WrapperEngineView;
import com.braletor.plugin.card.impl.action.ActionFactory;
import com.braletor.plugin.card.impl.action.IAction;
import com.braletor.plugin.card.impl.action.IActionMap;
import com.braletor.render.lib.MiniRenderHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RenderControllerTest {
    @Rule public final FreshEngine freshEngine = new FreshEngine();

    private final DynamicEngine engine = (DynamicEngine) DynamicEngine.getInstance();
    private final RenderController c = (RenderController) engine.getRenderEngine();

    /** A renderer on a view of its own, recording what would reach the native renderer. */
    static class Spy extends MiniSurfaceRenderer {
        /**
         * Synchronized because the GL thread and the test thread both add to it.
         */
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        int renders;

        /**
         * Must be built before the engine is driven, since it replaces the view that later calls
         * go through.
         */
        Spy(RenderController c) {
            super(c);
            c.renderView = new GestureRenderView() {
                @Override public void requestRender() {
                    renders++;
                    super.requestRender();
                }
            };
            c.renderView.setRenderer(this);
        }

        @Override public void handleTouchDown(int id, float x, float y) { calls.add("down " + x + "," + y); }
        /**
         * Returns true from add, so every action counts as handled.
         */
        @Override public boolean dispatchAction(String name, String params, int x, int y) { return calls.add(name); }
        @Override public void handlePause() { calls.add("pause"); }
        @Override public void handleResume() { calls.add("resume"); }
        @Override public void handleDraw() { calls.add("draw"); }
        /**
         * The thread name shows which thread ran the release.
         */
        @Override public void releaseRender() { calls.add("release on " + Thread.currentThread().getName()); }
    }

    /** Waits until the GL thread has run what was queued before. */
    static void glIdle(GlSurfaceController view) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        view.queueEvent(done::countDown);
        // Five seconds fails the test instead of letting it hang when the GL thread never reaches
        // the latch.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /**
     * Builds a lock_screen/in action, with res_path only when a path is given.
     */
    private static IActionMap map(String resPath) {
        IActionMap map = ActionFactory.newActionMap();
        map.setEvent("lock_screen");
        map.setAction("in");
        if (resPath != null) map.put("res_path", ActionFactory.ofString(resPath));
        return map;
    }

    /** The engine view's surface, whose holder calls the controller. */
    private SurfaceView surface() {
        // The engine view's first child is the SurfaceView whose holder callbacks reach the
        // controller.
        return (SurfaceView) ((ViewGroup) engine.getView()).getChildAt(0);
    }

    private SurfaceHolder created(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // Calls every registered callback, as Android does when a surface appears.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        return holder;
    }

    @Test
    public void moduleStartBuildsOneViewAndRegistersTimeTickOnce() {
        GestureRenderView view = c.renderView;
        Application app = RuntimeEnvironment.getApplication();
        // Starting again keeps the same view and registers the time-tick receiver only once.
        c.startModule(app);
        assertSame(view, c.renderView);
        assertTrue(view.renderer instanceof MiniSurfaceRenderer);
        assertSame(app, MiniRenderHelper.getContext());
        assertTrue(c.isPlaying());
        assertEquals(1, shadowOf(app).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction(Intent.ACTION_TIME_TICK)).count());
    }

    @Test
    public void loadDataDropsOlderTasksRunsEntryOnNextFrameAndReportsShow() {
        boolean[] shown = {false};
        engine.handleAction(map("stale"));
        // The loadRes that follows drops the stale action, leaving the GL queue empty.
        engine.loadRes("assets/wallpaper", ResourceType.res_bundle, () -> shown[0] = true, null);
        assertNull(c.glEventQueue.poll());
        engine.resume();
        // The GL thread's next frame
        c.renderView.renderer.onDrawFrame(null);
        // The frame ran the load's entry, which set the path to the loader's Lua path and called
        // the show callback.
        assertEquals(engine.getResLoader().getLuaResPath(), c.resPath);
        assertTrue(shown[0]);
        // An empty load runs its entry and keeps the path
        c.loadData(new IAction[0], null);
        c.renderView.renderer.onDrawFrame(null);
        assertEquals(engine.getResLoader().getLuaResPath(), c.resPath);
    }

    @Test
    public void twoDCallbacksWaitForNativeInitThenRunInOrderOnGlThread() throws Exception {
        // Sent before native init, so it waits: after the GL thread idles, resPath is still null.
        engine.handleAction(map("first"));
        glIdle(c.renderView);
        assertNull(c.resPath);
        // The GL thread's first size change initializes the renderer
        c.renderView.renderer.onSurfaceChanged(null, 480, 800);
        engine.handleAction(map(null));
        // After init the waiting "first" action ran ahead of the new one, which carries no
        // res_path, so "first" stays and nothing is left queued.
        glIdle(c.renderView);
        assertEquals("first", c.resPath);
        assertNull(c.glEventQueue.poll());
    }

    @Test
    public void clearDataPausesThenReleasesRendererOnGlThread() throws Exception {
        Spy spy = new Spy(c);
        engine.release();
        glIdle(c.renderView);
        assertFalse(c.isPlaying());
        // Release first pauses, then releases on the GL thread, whose name ends with its id.
        assertEquals(Arrays.asList("pause", "release on GLThread " + c.renderView.getThreadId()), spy.calls);
    }

    @Test
    public void surfaceAndPauseFollowTheViewsHolderOnly() throws Exception {
        Spy spy = new Spy(c);
        SurfaceHolder holder = created(surface());
        spy.onSurfaceChanged(null, 480, 800);
        // Another surface's pause is ignored
        c.pauseSurface(new SurfaceView(RuntimeEnvironment.getApplication()).getHolder());
        assertTrue(c.isPlaying());
        ((WrapperEngineView) engine.getContentView()).pause();
        assertFalse(c.isPlaying());
        ((WrapperEngineView) engine.getContentView()).resume();
        assertTrue(c.isPlaying());
        glIdle(c.renderView);
        // The pause and resume each reached the renderer once, in order.
        assertEquals(Arrays.asList("pause", "resume"), spy.calls);
        // Destroying the surface clears the native-init flag, so later 2D work waits for the next
        // size change.
        c.surfaceDestroyed(holder);
        assertFalse(c.isNativeInit);
    }

    @Test
    public void touchReachesRendererAndGesturesAndOnlyStepsSceneWhilePaused() throws Exception {
        Spy spy = new Spy(c);
        SurfaceView view = surface();
        created(view);
        assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0)));
        glIdle(c.renderView);
        // Compared as sets because the renderer's down call and the gesture's "onDown" action can
        // arrive in either order.
        assertEquals(new HashSet<>(Arrays.asList("down 10.0,20.0", "onDown")), new HashSet<>(spy.calls));
        assertEquals(1, spy.renders);
        engine.pause();
        spy.calls.clear();
        // Paused: the scene steps without a frame
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        glIdle(c.renderView);
        assertTrue(spy.calls.contains("draw"));
        assertEquals(1, spy.renders);
    }

    @Test
    public void renderersEventReachesControllerAndRendererAsNamedAction() {
        Spy spy = new Spy(c);
        // The native event's name reaches the renderer unchanged as a dispatched action.
        assertTrue(MiniRenderHelper.onNativeEvent("tap_star", "{}", 3, 4));
        assertEquals(Collections.singletonList("tap_star"), spy.calls);
    }

    @Test
    public void soundFollowsCallerUnlessEngineSoundSwitchIsOff() throws Exception {
        Field sound = MiniRenderHelper.class.getDeclaredField("soundEnabled");
        sound.setAccessible(true);
        try {
            c.enableSound(false);
            assertFalse(sound.getBoolean(null));
            // With the engine sound switch off, even enableSound(true) leaves sound disabled.
            FeatureSwitch.engine_sound.setEnabled(false);
            c.enableSound(true);
            assertFalse(sound.getBoolean(null));
        } finally {
            // Restores the switch and sound for later tests.
            FeatureSwitch.engine_sound.setEnabled(true);
            c.enableSound(true);
        }
        assertTrue(sound.getBoolean(null));
    }

    @Test
    public void timeTickAsksForFrameOnlyWhilePlaying() {
        Spy spy = new Spy(c);
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();
        // One tick asks for one frame while playing; after pause a tick asks for none.
        assertEquals(1, spy.renders);
        engine.pause();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();
        assertEquals(1, spy.renders);
    }
}
