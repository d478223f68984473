/*
 * Selects an EGL config that meets minimum depth and stencil sizes and exactly matches the
 * requested colour channel sizes. The same sizes form the base attribute list EGL pre-filters
 * with, and selectConfig then checks each candidate's actual values.
 */
package com.braletor.render.gl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

class DepthStencilConfigChooser extends BaseConfigChooser {

    private int mStencilSize;
    private int mDepthSize;
    /**
     * One-element out buffer reused by every attribute query.
     */
    private int[] mValue = new int[1];

    private int mRedSize;
    private int mGreenSize;
    private int mBlueSize;
    private int mAlphaSize;

    public DepthStencilConfigChooser(GlSurfaceController owner, int r, int g, int b, int a, int depth,
                                     int stencil) {
        super(owner, new int[]{
                EGL10.EGL_RED_SIZE, r,
                EGL10.EGL_GREEN_SIZE, g,
                EGL10.EGL_BLUE_SIZE, b,
                EGL10.EGL_ALPHA_SIZE, a,
                EGL10.EGL_DEPTH_SIZE, depth,
                EGL10.EGL_STENCIL_SIZE, stencil,
                EGL10.EGL_NONE
        });
        mRedSize = r;
        mGreenSize = g;
        mBlueSize = b;
        mAlphaSize = a;
        mDepthSize = depth;
        mStencilSize = stencil;
    }

    /**
     * Returns defaultValue when EGL cannot report the attribute; all callers pass 0.
     */
    private int findConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {

        if (egl.eglGetConfigAttrib(display, config, attribute, mValue)) {
            return mValue[0];
        }
        return defaultValue;
    }

    @Override
    public EGLConfig selectConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
        for (EGLConfig config : configs) {
            int d = findConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
            int s = findConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
            if (d >= mDepthSize && s >= mStencilSize) {
                int r = findConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
                int g = findConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
                int b = findConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
                int a = findConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
                if (r == mRedSize && g == mGreenSize && b == mBlueSize && a == mAlphaSize) {
                    return config;
                }
            }
        }
        return null;
    }
}
