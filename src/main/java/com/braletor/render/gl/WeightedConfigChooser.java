/*
 * Chooses an EGL config by scoring. EGL first returns every config that meets the minimum colour
 * sizes and supports ES2 rendering. Each candidate with a depth buffer is then scored on how close
 * its channels are to the request, plus bonuses for stencil and sample buffers, and the highest
 * score wins. Unlike BaseConfigChooser, it can return null instead of throwing when nothing
 * scores.
 */
package com.braletor.render.gl;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import com.braletor.dynamic.config.Assignee;
import com.braletor.logger.LogManager;
import com.braletor.logger.Logger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class WeightedConfigChooser implements GLSurfaceView.EGLConfigChooser {

    static private Logger log = LogManager.getLogger(WeightedConfigChooser.class);

    /**
     * Attribute list for EGL's pre-filter; ES2 renderability is always required, regardless of any
     * context version.
     */
    private int[] mConfigSpec;
    private int red;
    private int green;
    private int blue;
    private int alpha;

    public WeightedConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
        mConfigSpec = new int[]{
                EGL10.EGL_RED_SIZE, red,
                EGL10.EGL_GREEN_SIZE, green,
                EGL10.EGL_BLUE_SIZE, blue,
                EGL10.EGL_ALPHA_SIZE, alpha,
                EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE
        };
    }

    // Scores how close a value is to the expected one; falling short costs more than exceeding.
    private float computeWeight(float got, float expected, float max) {
        // With max 8 and expected 8, got 5 gives (8 - 3) / 8 - 0.1 = 0.525 and got 8 gives exactly
        // 1.0; a value 8 or more away scores zero or below before the penalty.
        float weight = (max - Math.abs(got - expected)) / max;
        if (got > expected) {
            weight -= 0.05;
        } else if (got < expected) {
            weight -= 0.1;
        }
        return weight;
    }

    /**
     * Shared one-element out buffer for attribute queries.
     */
    private int[] mValue = new int[1];

    /**
     * Falls back to defaultValue when EGL cannot report the attribute; every caller uses 0.
     */
    private int findConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {

        if (egl.eglGetConfigAttrib(display, config, attribute, mValue)) {
            return mValue[0];
        }
        return defaultValue;
    }

    private EGLConfig selectBestConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
        EGLConfig config = null;
        // Starting at 0 with a strict comparison means a config must score above zero to be
        // picked, and on equal scores the earliest one stays.
        float bestWeight = 0f;
        int bestIndex = 0;

        int index = 0;
        for (EGLConfig eGLConfig : configs) {
            int stencil = findConfigAttrib(egl, display, eGLConfig, EGL10.EGL_STENCIL_SIZE, 0);
            int sampleBuffers = findConfigAttrib(egl, display, eGLConfig, EGL10.EGL_SAMPLE_BUFFERS, 0);

            int r = findConfigAttrib(egl, display, eGLConfig, EGL10.EGL_RED_SIZE, 0);
            int g = findConfigAttrib(egl, display, eGLConfig, EGL10.EGL_GREEN_SIZE, 0);
            int b = findConfigAttrib(egl, display, eGLConfig, EGL10.EGL_BLUE_SIZE, 0);
            int a = findConfigAttrib(egl, display, eGLConfig, EGL10.EGL_ALPHA_SIZE, 0);
            int d = findConfigAttrib(egl, display, eGLConfig, EGL10.EGL_DEPTH_SIZE, 0);

            // For a request of 8,8,8,8, an 8888 config with stencil 8 and no sample buffers scores
            // 4.0 + 0.1 - 0.1 = 4.0, while one sample buffer raises it to 5.1.
            float weight = computeWeight(r, red, 8)
                    + computeWeight(g, green, 8)
                    + computeWeight(b, blue, 8)
                    + computeWeight(a, alpha, 8);
            if (stencil > 0) {
                weight += 0.1;
            }
            weight += computeWeight(sampleBuffers, 1, 1);

            // Configs without a depth buffer are never chosen, whatever their score.
            if (weight > bestWeight && d > 0) {
                bestIndex = index;

                config = eGLConfig;
                bestWeight = weight;
            }
            index++;
        }


        if (config == null) {
            log.error(Assignee.beibei, "EGLConfig not found");
        } else {
            log.info("weight " + bestWeight + " index " + bestIndex);
        }
        return config;
    }

    private void logConfig(EGL10 egl, EGLDisplay display, EGLConfig eGLConfig) {
    }

    /**
     * Logs, at warn level, the config count and a header line for each config.
     */
    private void logConfigs(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
        int configsNumber = configs.length;
        log.warn(String.format("%d configurations", configsNumber));
        for (int i = 0; i < configsNumber; i++) {
            log.warn(String.format("Configuration %d:\n", i));
            logConfig(egl, display, configs[i]);
        }
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] num_config = new int[1];
        egl.eglChooseConfig(display, mConfigSpec, null, 0, num_config);
        int numConfigs = num_config[0];

        if (numConfigs <= 0) {
            throw new IllegalArgumentException("No configs match configSpec");
        }

        EGLConfig[] configs = new EGLConfig[numConfigs];
        egl.eglChooseConfig(display, mConfigSpec, configs, numConfigs, num_config);

        logConfigs(egl, display, configs);

        return selectBestConfig(egl, display, configs);
    }
}
