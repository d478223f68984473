package com.braletor.dynamic.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;

/**
 * The holder of a TextureView's SurfaceTexture, so that the render engine can treat it like a
 * SurfaceView's. The frame is the texture's size; there is no Surface and no canvas, and the
 * format is the view's.
 */
public class TextureSurfaceHolder implements WrappedSurfaceHolder {

    private final SurfaceTexture surfaceTexture;
    private final Rect surfaceFrame = new Rect();

    public TextureSurfaceHolder(SurfaceTexture surfaceTexture, int width, int height) {
        this.surfaceTexture = surfaceTexture;
        setFixedSize(width, height);
    }

    @Override
    public Object getNativeWindow() {
        return surfaceTexture;
    }

    /**
     * MiniTextureView hands the texture's changes to the render engine itself, so no callback is
     * kept.
     */
    @Override
    public void addCallback(Callback callback) {
    }

    @Override
    public void removeCallback(Callback callback) {
    }

    @Override
    public boolean isCreating() {
        return false;
    }

    @Override
    public void setType(int type) {
    }

    @Override
    public void setFixedSize(int width, int height) {
        surfaceFrame.set(0, 0, width, height);
    }

    @Override
    public void setSizeFromLayout() {
    }

    @Override
    public void setFormat(int format) {
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }

    @Override
    public Canvas lockCanvas() {
        return null;
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        return null;
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
    }

    @Override
    public Rect getSurfaceFrame() {
        return surfaceFrame;
    }

    /**
     * Null: the render engine takes a holder without a Surface as usable.
     */
    @Override
    public Surface getSurface() {
        return null;
    }
}
