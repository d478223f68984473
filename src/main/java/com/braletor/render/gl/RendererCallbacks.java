/*
 * Extends the platform renderer with the hooks GLThread uses to pace frames, end a frame, and
 * report a surface recreated on an existing context.
 */
package com.braletor.render.gl;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer driven by {@link GLThread}.
 */
public interface RendererCallbacks extends GLSurfaceView.Renderer {

    boolean isRenderRequested();

    long getRenderWaitTime();

    void onFrameEnd();

    void onSurfaceReattached(GL10 gl, EGLConfig config);
}
