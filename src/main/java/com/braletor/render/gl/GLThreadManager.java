package com.braletor.render.gl;

import javax.microedition.khronos.opengles.GL10;

/**
 * This class is designed to help share the EGL context
 * among GL threads.
 */
class GLThreadManager {
    private static String TAG = "GLThreadManager";

    /**
     * Marks the thread exited so blocked callers stop waiting, and frees ownership if this thread
     * held it.
     */
    public synchronized void threadExited(GLThread thread) {
        thread.exited = true;
        if (owner == thread) {
            owner = null;
        }
        notifyAll();
    }

    /**
     * Runs at most once per manager. releaseContextWhenPausing is set to the inverse of
     * multiThreadOk.
     */
    public synchronized void checkRendererCaps(GL10 gl) {
        if (glChecked) {
            return;
        }
        initCaps();
        //检测opengl渲染器名称
        String renderer = gl.glGetString(GL10.GL_RENDERER);
        if (maxTextureSize < 131072) {
            multiThreadOk = !renderer.startsWith("Q3Dimension MSM7500 ");
            notifyAll();
        }
        releaseContextWhenPausing = !multiThreadOk;
        glChecked = true;
    }

    public synchronized boolean shouldReleaseContextWhenPausing() {
        return releaseContextWhenPausing;
    }

    private void initCaps() {
        if (!initialized) {
            // 128*1024 = 131072.
            maxTextureSize = 128*1024;
            if (maxTextureSize >= 128*1024) {
                multiThreadOk = true;
            }
            initialized = true;
        }
    }

    /**
     * True unless multiThreadOk is set; GLThread then terminates EGL on every pause.
     */
    public synchronized boolean shouldTerminateEglWhenPausing() {
        initCaps();
        GlSurfaceController.log.info(TAG, Boolean.toString(multiThreadOk));
        return !multiThreadOk;
    }

    /**
     * This is not synchronized, so callers must hold this object's lock, as GLThread does. If
     * multiThreadOk is set, access is granted without taking ownership. Otherwise the current
     * owner is asked to release the context.
     */
    public boolean tryAcquire(GLThread thread) {
        if (owner == thread || owner == null) {
            owner = thread;
            notifyAll();
            return true;
        }
        initCaps();
        if (multiThreadOk) {
            return true;
        }
        // Notify the owning thread that it should release the context.
        if (owner != null) {
            owner.requestReleaseContext();
        }
        return false;
    }

    /**
     * Clears the owner only when it equals the argument. notifyAll requires the caller to hold the
     * lock.
     */
    public void releaseOwner(GLThread thread) {
        if (owner == thread) {
            owner = null;
        }
        notifyAll();
    }

    private boolean initialized;
    private int maxTextureSize;
    private boolean multiThreadOk;
    private boolean releaseContextWhenPausing;
    private boolean glChecked;
    private GLThread owner;
}
