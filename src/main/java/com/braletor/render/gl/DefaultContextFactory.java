/*
 * Creates and destroys the single EGL context for a GlSurfaceController. It caches the context, so
 * repeated createContext calls hand back the same one until destroyContext clears the cache.
 */
package com.braletor.render.gl;

import android.opengl.EGL14;

import com.braletor.dynamic.config.Assignee;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

class DefaultContextFactory implements EglContextFactory {

    final GlSurfaceController owner;
    private int clientVersionAttrib;
    private EGLContext context;

    DefaultContextFactory(GlSurfaceController owner) {

        this.owner = owner;
        clientVersionAttrib = EGL14.EGL_CONTEXT_CLIENT_VERSION;
        context = null;
    }

    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {

        // The client version attribute is sent only when the owner's version is non-zero; with 0
        // the attribute list is null and EGL applies its default.
        int[] attrib_list = {clientVersionAttrib, owner.contextClientVersion, EGL10.EGL_NONE};

        // The context is created once and reused until destroyed.
        if (context == null) {
            context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT,
                    owner.contextClientVersion != 0 ? attrib_list : null);
        }
        return context;
    }

    /**
     * Destroys the given context and then clears the cache, so the next createContext builds a new
     * one. On failure the display and context are logged and the EGL error code is passed to
     * EglHelper.throwEglError.
     */
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        if (!egl.eglDestroyContext(display, context)) {
            GlSurfaceController.log.error(Assignee.beibei, "display:" + display + " context: " + context);

            EglHelper.throwEglError("eglDestroyContex", egl.eglGetError());
        }
        this.context = null;
    }
}
