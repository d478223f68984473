package com.braletor.render.gl.base;

import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.braletor.render.api.engine.RenderEngine;

/**
 * Base of the render modules. Touches become onTouchEvent, a requested surface is resumed through
 * surfaceRedrawNeeded and screenshots run as tasks on the GL thread.
 */
public abstract class BaseRenderModule implements RenderEngine {

    /**
     * Set when data is handed to the renderer by loadData.
     */
    protected boolean dataLoading = false;

    /**
     * The view is not used; only the event is handed on.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return onTouchEvent(event);
    }

    protected abstract boolean onTouchEvent(MotionEvent event);

    public abstract void runOnGLThread(Runnable runnable);

    @Override
    public void onSurfaceRequested(SurfaceHolder holder) {
        surfaceRedrawNeeded(holder);
    }

    /**
     * The frame is read on the GL thread, where the context is current.
     */
    @Override
    public void takeScreenshot(String path, String type, int width, int height) {
        runOnGLThread(new ScreenshotTask(path, type, width, height));
    }

    protected void setDataLoading(boolean loading) {
        dataLoading = loading;
    }
}
