package com.braletor.dynamic.view;

import android.view.SurfaceHolder;

/**
 * A SurfaceHolder that has no Surface of its own. EGL makes its window surface from the native
 * window instead.
 */
public interface WrappedSurfaceHolder extends SurfaceHolder {

    /**
     * The object handed to eglCreateWindowSurface.
     */
    Object getNativeWindow();
}
