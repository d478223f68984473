/*
 * Checks the static FeatureSwitch values after the app's start-up, and how applySwitches merges
 * two override arrays. The FreshEngine rule only drops the engine, so the switches carry over
 * between tests, and each test that flips one puts it back in a finally block.
 */
package com.braletor.dynamic.config;

import static com.braletor.dynamic.config.FeatureSwitch.*;
import static org.junit.Assert.*;

import android.view.ViewGroup;

import com.braletor.dynamic.engine.EngineHolder;
import com.braletor.dynamic.engine.FreshEngine;
import com.braletor.dynamic.view.MiniSurfaceView;
import com.braletor.dynamic.view.MiniTextureView;
import com.braletor.dynamic.view.WrapperEngineView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeatureSwitchTest {
    @Rule public final FreshEngine freshEngine = new FreshEngine();

    @Test
    public void appStartAppliesItsOverridesAndTheViewSwitchPicksTheRenderView() {
        // The app's host switches log and so_min on and render_show_status off.
        assertTrue(log.isEnabled());
        assertTrue(so_min.isEnabled());
        assertFalse(render_show_status.isEnabled());
        // With use_texture_view off, the engine's view holds a MiniSurfaceView as its first child.
        assertTrue(((ViewGroup) EngineHolder.getEngine().getView()).getChildAt(0) instanceof MiniSurfaceView);
        // A new view is built and given the engine's renderer only after the switch is on; its
        // first child is then a MiniTextureView.
        use_texture_view.setEnabled(true);
        try {
            WrapperEngineView view = new WrapperEngineView(RuntimeEnvironment.getApplication());
            view.setRenderEngine(EngineHolder.getEngine().getRenderEngine());
            assertTrue(view.getChildAt(0) instanceof MiniTextureView);
        } finally {
            use_texture_view.setEnabled(false);
        }
    }

    @Test
    public void creatorOverridesWinOverDistributeOverrides() {
        // Saved so the finally block can restore them, since the rule does not reset switches.
        boolean fast = engine_fast.isEnabled();
        boolean sound = engine_sound.isEnabled();
        try {
            // engine_fast is named in both arrays and ends enabled, engine_sound only in the
            // second and ends disabled; the later call with two nulls leaves those values as they
            // are.
            applySwitches(new FeatureSwitch[] {engine_fast}, new FeatureSwitch[] {engine_fast, engine_sound});
            applySwitches(null, null);
            assertTrue(engine_fast.isEnabled());
            assertFalse(engine_sound.isEnabled());
        } finally {
            engine_fast.setEnabled(fast);
            engine_sound.setEnabled(sound);
        }
    }
}
