/*
 * Wallpaper service whose onCreateEngine builds a new XiXiWallpaperEngine for each request; if
 * construction throws, the error is logged and null is returned instead of an engine.
 */
package com.selberen.top.wallpaper;

import android.service.wallpaper.WallpaperService;

import com.selberen.top.util.Logger;

public class XiXiWallpaperService
extends WallpaperService {
    public final void onCreate() {
        super.onCreate();
    }

    public Engine onCreateEngine() {
        try {
            return new XiXiWallpaperEngine(this).toEngine();
        } catch (Exception e) {
            Logger.debug("XiXiWallpaperService", e.toString());
        }
        return null;
    }

    public final void onDestroy() {
        super.onDestroy();
    }
}
