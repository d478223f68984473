package com.braletor.render.api.engine;

import android.view.SurfaceHolder;
import android.view.View;

/**
 * The render engine as the engine, its views and the wallpaper see it: touches, the surface
 * holder's callbacks, pause and resume of a surface, wallpaper offsets and screenshots.
 */
public interface RenderEngine extends View.OnTouchListener, SurfaceHolder.Callback2 {

    /**
     * Pauses rendering into the holder; a null holder pauses whatever surface is current.
     */
    void pauseSurface(SurfaceHolder holder);

    /**
     * Resumes rendering into the holder.
     */
    void onSurfaceRequested(SurfaceHolder holder);

    void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                          int xPixelOffset, int yPixelOffset);

    /**
     * Writes the current frame to path as type ("jpg" or "png") at width x height.
     */
    void takeScreenshot(String path, String type, int width, int height);
}
