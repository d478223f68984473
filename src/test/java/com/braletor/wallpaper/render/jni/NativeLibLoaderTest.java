/*
 * Checks that the native renderer library is linked during app start and stays linked when loading
 * is asked for again, and that loadLibraries still links it with the so_min switch off. The second
 * test reaches NativeLibLoader's private static loadedLibraries map by reflection and clears it so
 * that loading really runs again, then reads the entry recorded under "_dynamic".
 */
package com.braletor.wallpaper.render.jni;

import com.braletor.dynamic.config.FeatureSwitch;
import com.braletor.dynamic.engine.FreshEngine;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class NativeLibLoaderTest {
    @Rule public final FreshEngine freshEngine = new FreshEngine();

    @Test
    public void appStartLinksRendererLibraryAndReloadKeepsIt() {
        assertTrue(NativeLibLoader.isLoaded());
        assertTrue(NativeLibLoader.loadLibraries());
        assertTrue(Java2CFacade.getVersion() > 0);
        // Reaches the linked library, or throws UnsatisfiedLinkError
        Java2CFacade.setSearchPaths(new String[]{"assets/wallpaper"});
    }

    @Test
    public void loadWithSoMinOffStillLinksRendererLibrary() throws Exception {
        Field field = NativeLibLoader.class.getDeclaredField("loadedLibraries");
        field.setAccessible(true);
        Map loaded = (Map) field.get(null);
        loaded.clear();
        // The finally block turns so_min back on, so a failed assertion cannot leave the switch
        // off for later tests.
        FeatureSwitch.so_min.setEnabled(false);
        try {
            assertTrue(NativeLibLoader.loadLibraries());
        } finally {
            FeatureSwitch.so_min.setEnabled(true);
        }
        assertEquals(Boolean.TRUE, loaded.get("_dynamic"));
    }
}
