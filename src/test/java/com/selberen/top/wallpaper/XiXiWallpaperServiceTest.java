/*
 * Drives the wallpaper service's engine through its callbacks by hand under Robolectric. Creating
 * the engine must put the lock screen in the "out" status and point the DynamicEngine singleton at
 * the "assets/wallpaper" resources. Once the surface exists, the engine's RenderController must
 * stop playing while the wallpaper is hidden and play again when it is shown.
 */
package com.selberen.top.wallpaper;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.braletor.dynamic.engine.DynamicEngine;
import com.braletor.dynamic.engine.FreshEngine;
import com.braletor.render.gl.RenderController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.selberen.top.lock.LockScreenTest.lockScreen;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class XiXiWallpaperServiceTest {
    @Rule public final FreshEngine freshEngine = new FreshEngine();

    @Test
    public void wallpaperEngineLoadsWallpaperSceneAndFollowsVisibility() {
        WallpaperService.Engine engine = Robolectric.setupService(XiXiWallpaperService.class).onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        assertEquals("out", lockScreen("get_status", null).getString("status", null));
        assertEquals("assets/wallpaper", DynamicEngine.getInstance().getResPath());
        RenderController renderer = (RenderController) DynamicEngine.getInstance().getRenderEngine();
        engine.onSurfaceCreated(holder);
        // Hiding first means the later true comes from becoming visible, not from something left
        // over after surface creation.
        engine.onVisibilityChanged(false);
        assertFalse(renderer.isPlaying());
        engine.onVisibilityChanged(true);
        assertTrue(renderer.isPlaying());
    }
}
