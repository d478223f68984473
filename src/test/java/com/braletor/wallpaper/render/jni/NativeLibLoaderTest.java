package com.braletor.wallpaper.render.jni;

import com.braletor.dynamic.engine.FreshEngine;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
