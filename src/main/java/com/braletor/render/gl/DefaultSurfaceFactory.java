/*
 * Creates and destroys EGL window surfaces with no extra attributes. It logs the native window's
 * class and turns an IllegalArgumentException from EGL into a null result.
 */
package com.braletor.render.gl;

import com.braletor.dynamic.config.Assignee;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

class DefaultSurfaceFactory implements EglSurfaceFactory {

    public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config,
                                          Object nativeWindow) {
        EGLSurface result = null;
        try {
            // A null window is only logged as an error; creation is still attempted.
            if (nativeWindow != null) {
                GlSurfaceController.log.debug("eglCreateWindowSurface nativeWindow :" + nativeWindow.getClass().getName());
            } else {
                GlSurfaceController.log.error(Assignee.beibei, "eglCreateWindowSurface nativeWindow is null");
            }
            result = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
        } catch (IllegalArgumentException e) {
            GlSurfaceController.log.error(Assignee.beibei, "", e);
        }
        return result;
    }

    public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
        egl.eglDestroySurface(display, surface);
    }
}
