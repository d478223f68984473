/*
 * Pluggable hooks for creating and destroying the EGL window surface that is drawn into.
 */
package com.braletor.render.gl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public interface EglSurfaceFactory {

    /**
     * nativeWindow is passed straight to EGL; the default implementation returns null when
     * creation fails.
     */
    EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config,
                                   Object nativeWindow);

    void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface);
}
