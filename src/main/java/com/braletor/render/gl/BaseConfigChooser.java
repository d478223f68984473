/*
 * Picks an EGL config for GLSurfaceView in two stages. The constructor fixes an attribute list,
 * chooseConfig asks EGL for every config matching it, and a subclass's selectConfig picks one from
 * that array. The owner's contextClientVersion is read once, at construction, so it must already
 * be 2 for the ES2 requirement to be added.
 */
package com.braletor.render.gl;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

abstract class BaseConfigChooser implements GLSurfaceView.EGLConfigChooser {

    final GlSurfaceController owner;
    private int[] configSpec;

    public BaseConfigChooser(GlSurfaceController owner, int[] configSpec) {
        this.owner = owner;
        this.configSpec = adjustConfigSpec(configSpec);
    }

    private int[] adjustConfigSpec(int[] configSpec) {
        if (owner.contextClientVersion == 2) {
            int len = configSpec.length;
            int[] configSpecNew = new int[len + 2];
            // The spec must end in EGL_NONE. Copying len - 1 entries drops that terminator so the
            // ES2 pair and a new EGL_NONE can follow; for example, a 13-entry list becomes 15
            // entries.
            System.arraycopy(configSpec, 0, configSpecNew, 0, len - 1);
            configSpecNew[len - 1] = EGL10.EGL_RENDERABLE_TYPE;
            configSpecNew[len] = EGL14.EGL_OPENGL_ES2_BIT;
            configSpecNew[len + 1] = EGL10.EGL_NONE;
            configSpec = configSpecNew;
        }
        return configSpec;
    }

    abstract EGLConfig selectConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs);

    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] num_config = new int[1];
        // The first pass, with a null array, only counts matches; the second pass fills an array
        // of that size.
        if (!egl.eglChooseConfig(display, configSpec, null, 0, num_config)) {
            throw new IllegalArgumentException("eglChooseConfig failed");
        }

        int numConfigs = num_config[0];

        if (numConfigs <= 0) {
            throw new IllegalArgumentException("No configs match configSpec");
        }

        EGLConfig[] configs = new EGLConfig[numConfigs];
        if (!egl.eglChooseConfig(display, configSpec, configs, numConfigs, num_config)) {
            throw new IllegalArgumentException("eglChooseConfig#2 failed");
        }
        // A null pick from the subclass is turned into an exception, so callers never receive a
        // null config.
        EGLConfig config = selectConfig(egl, display, configs);
        if (config == null) {
            throw new IllegalArgumentException("No config chosen");
        }
        return config;
    }
}
