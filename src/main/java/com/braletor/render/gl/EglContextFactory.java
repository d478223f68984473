/*
 * Pluggable hooks GlSurfaceController uses to create and destroy its EGL rendering context.
 */
package com.braletor.render.gl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public interface EglContextFactory {

    EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig);

    /**
     * Receives the context to release along with the display it was made on.
     */
    void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context);
}
