/*
 * Connects Android's live wallpaper lifecycle to a render engine taken from the DynamicEngine
 * singleton. On creation it switches that engine to the wallpaper scene and loads the wallpaper
 * assets. It then forwards the surface, offset and touch callbacks to the renderer. Visibility
 * changes drive pausing and resuming: hiding pauses rendering into the surface, and showing
 * requests the surface again.
 */
package com.selberen.top.wallpaper;

import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.braletor.dynamic.engine.DynamicEngine;
import com.braletor.dynamic.engine.ext.engine.DynamicScene;
import com.braletor.render.api.engine.RenderEngine;
import com.selberen.top.util.Logger;

class XiXiWallpaperEngine
extends WallpaperService.Engine {
    /**
     * Fetched from the singleton when each engine is constructed, so every engine the service
     * creates drives the same renderer.
     */
    private RenderEngine renderer = DynamicEngine.getInstance().getRenderEngine();
    final XiXiWallpaperService wallpaperService;

    public XiXiWallpaperEngine(XiXiWallpaperService xiXiWallpaperService) {
        // Qualified superclass constructor call, needed because WallpaperService.Engine is an
        // inner class bound to an enclosing service instance.
        xiXiWallpaperService.super();
        this.wallpaperService = xiXiWallpaperService;
    }

    private void loadResources() {
        // Any exception from setting the scene or loading is logged and swallowed, so onCreate
        // still completes.
        try {
            Logger.error("XiXiWallpaperEngine", "loadRes assets");
            DynamicEngine.getInstance().setScene(DynamicScene.wallpaper);
            DynamicEngine.getInstance().load("assets/wallpaper", null);
        }
        catch (Exception e) {
            Logger.error("XiXiWallpaperEngine", e.toString());
        }
    }

    public WallpaperService.Engine toEngine() {
        return this;
    }

    public void pause() {
        Logger.debug("XiXiWallpaperEngine", "onPause");

        // Pauses rendering into this engine's surface; resume hands the same holder back to the
        // renderer.
        renderer.pauseSurface(this.getSurfaceHolder());
    }

    public void resume() {
        Logger.debug("XiXiWallpaperEngine", "onResume");

        renderer.onSurfaceRequested(this.getSurfaceHolder());
    }

    public void onCreate(SurfaceHolder surfaceHolder) {
        Logger.debug("XiXiWallpaperEngine", "onCreate");

        super.onCreate(surfaceHolder);
        // Runs after the framework's own onCreate, so resources are loaded once per engine.
        this.loadResources();

    }

    @Override
    public void onDestroy() {
        Logger.debug("XiXiWallpaperEngine", "onDestroy");

        super.onDestroy();
    }

    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
        // The preview is always shown centred
        float realxoffset = this.isPreview() ? 0.5f : xOffset;
        float realyoffset = this.isPreview() ? 0.5f : yOffset;
        // Outside preview, an offset such as 0.25 reaches the renderer unchanged; the step and
        // pixel offsets are always forwarded as given, even in preview.
        renderer.onOffsetsChanged(realxoffset, realyoffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
    }

    public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        super.onSurfaceChanged(surfaceHolder, format, width, height);
        renderer.surfaceChanged(surfaceHolder, format, width, height);
    }

    public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
        Logger.debug("XiXiWallpaperEngine", "onSurfaceCreated");

        super.onSurfaceCreated(surfaceHolder);
        renderer.surfaceCreated(surfaceHolder);
    }

    public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
        Logger.debug("XiXiWallpaperEngine", "onSurfaceDestroyed");

        super.onSurfaceDestroyed(surfaceHolder);
        renderer.surfaceDestroyed(surfaceHolder);
    }

    @Override
    public void onTouchEvent(MotionEvent motionEvent) {
        // Every touch is passed on with null as the first argument, and nothing is consumed or
        // filtered here.
        renderer.onTouch(null, motionEvent);
    }

    public void onVisibilityChanged(boolean visible) {
        Logger.debug("XiXiWallpaperEngine", "onVisibilityChanged visible=" + visible);

        super.onVisibilityChanged(visible);
        // The superclass is notified first; then true resumes and false pauses the renderer.
        if (visible) {
            this.resume();
        } else {
            this.pause();
        }
    }
}
