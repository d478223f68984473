/*
 * Checks when WallpaperUtils.isXiXiWallpaperActive answers true: false for a null context and for
 * the app before any wallpaper change, and true only after MainActivityTest's activateOurWallpaper
 * helper has run.
 */
package com.selberen.top.util;

import android.app.Application;

import com.braletor.dynamic.engine.FreshEngine;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.selberen.top.ui.activity.MainActivityTest.activateOurWallpaper;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class WallpaperUtilsTest {
    @Rule public final FreshEngine freshEngine = new FreshEngine();

    @Test
    public void wallpaperActiveOnlyWhileOurServiceIsTheLiveWallpaper() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(WallpaperUtils.isXiXiWallpaperActive(null));
        // This check runs before activation, so the true result below can only come from
        // activateOurWallpaper.
        assertFalse(WallpaperUtils.isXiXiWallpaperActive(app));
        activateOurWallpaper();
        assertTrue(WallpaperUtils.isXiXiWallpaperActive(app));
    }
}
