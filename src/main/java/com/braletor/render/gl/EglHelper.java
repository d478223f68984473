package com.braletor.render.gl;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import com.braletor.dynamic.config.Assignee;
import com.braletor.dynamic.view.WrappedSurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

/**
 * Owns the EGL display, context and window surface for one render thread. Call order is start,
 * createSurface, destroySurface, then finish.
 */
class EglHelper {
    public EglHelper(GLSurfaceView.EGLConfigChooser configChooser, EglContextFactory eglContextFactory,
                     EglSurfaceFactory eglSurfaceFactory, GLWrapper glWrapper) {
        mConfigChooser = configChooser;
        mEglContextFactory = eglContextFactory;
        mEglSurfaceFactory = eglSurfaceFactory;
        mGLWrapper = glWrapper;
    }


    /**
     * Reads the latest EGL error for the current thread, then throws.
     */
    private void throwOnEglError(String function) {
        throwEglError(function, mEgl.eglGetError());
    }

    public static void throwEglError(String function, int error) {
        String message = formatEglError(function, error);
        throw new RuntimeException(message);
    }


    /**
     * Log an EGL error as a warning.
     *
     * @param tag     the tag for the warning
     * @param message the function that had the error
     * @param error   the EGL error code
     */
    public static void logEglError(String tag, String message, int error) {
        GlSurfaceController.log.warn(tag, formatEglError(message, error));
    }

    /**
     * For example, "createContext" with 12291 gives "createContext failed: 12291".
     */
    public static String formatEglError(String message, int error) {
        return message + " failed: " + error;
    }


    /**
     * Unbinds the surface before destroying it. The field is nulled, so a second call does
     * nothing.
     */
    private void releaseSurface() {
        if (mEglSurface != null && mEglSurface != EGL10.EGL_NO_SURFACE) {
            mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE,
                    EGL10.EGL_NO_SURFACE,
                    EGL10.EGL_NO_CONTEXT);
            mEglSurfaceFactory.destroySurface(mEgl, mEglDisplay, mEglSurface);
            mEglSurface = null;
        }
    }

    /**
     * Sets up the display and context only; mEglSurface stays null until createSurface.
     */
    public void start() {
        GlSurfaceController.log.warn("EglHelper:{}", "start() tid=" + Thread.currentThread().getId());
        /*
         * Get an EGL instance
         */
        mEgl = (EGL10) EGLContext.getEGL();

        /*
         * Get to the default display.
         */
        mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        if (mEglDisplay == EGL10.EGL_NO_DISPLAY) {
            throw new RuntimeException("eglGetDisplay failed");
        }

        /*
         * We can now initialize EGL for that display
         */
        int[] version = new int[2];
        if (!mEgl.eglInitialize(mEglDisplay, version)) {
            throw new RuntimeException("eglInitialize failed");
        }
        mEglConfig = mConfigChooser.chooseConfig(mEgl, mEglDisplay);

        /*
         * Create an EGL context. We want to do this as rarely as we can, because an
         * EGL context is a somewhat heavy object.
         */
        mEglContext = mEglContextFactory.createContext(mEgl, mEglDisplay, mEglConfig);
        // A failed context is nulled before throwing, so finish does not try to destroy it.
        if (mEglContext == null || mEglContext == EGL10.EGL_NO_CONTEXT) {
            mEglContext = null;
            throwOnEglError("createContext");
        }
        GlSurfaceController.log.warn("EglHelper:{}", "createContext " + mEglContext + " tid=" + Thread.currentThread().getId());

        mEglSurface = null;
    }

    /**
     * Create an egl surface from the holder.
     *
     * @param holder native window holder
     * @return return true if the surface created successfully.
     */
    public boolean createSurface(SurfaceHolder holder) {
        GlSurfaceController.log.warn("EglHelper:{}", "createSurface()  tid=" + Thread.currentThread().getId());
        /*
         * Check preconditions.
         */
        if (mEgl == null) {
            throw new RuntimeException("egl not initialized");
        }
        if (mEglDisplay == null) {
            throw new RuntimeException("eglDisplay not initialized");
        }
        if (mEglConfig == null) {
            throw new RuntimeException("mEglConfig not initialized");
        }

        /*
         *  The window size has changed, so we need to create a new
         *  surface.
         */
        releaseSurface();

        /*
         * Create an EGL surface we can render into.
         */
        if (holder instanceof WrappedSurfaceHolder) {
            // Any previous surface was released above, so at most one exists. A
            // WrappedSurfaceHolder hands over its native window instead of itself.
            mEglSurface = mEglSurfaceFactory.createWindowSurface(mEgl, mEglDisplay, mEglConfig,
                    ((WrappedSurfaceHolder) holder).getNativeWindow());
        } else {
            mEglSurface = mEglSurfaceFactory.createWindowSurface(mEgl, mEglDisplay, mEglConfig,
                    holder);
        }

        // Failure is reported by returning false, not by throwing. The error is read once and only
        // logged.
        if (mEglSurface == null || mEglSurface == EGL10.EGL_NO_SURFACE) {
            int error = mEgl.eglGetError();
            if (error == EGL10.EGL_BAD_NATIVE_WINDOW) {
                GlSurfaceController.log.error(Assignee.beibei, "EglHelper:{}", "createWindowSurface returned EGL_BAD_NATIVE_WINDOW.");
            } else {
                GlSurfaceController.log.error(Assignee.beibei, "EglHelper:create surface failed error:  mEglSurface == null ? {}", mEglSurface == null);
            }
            return false;
        }

        /*
         * Before we can issue GL commands, we need to make sure
         * the context is current and bound to a surface.
         */
        if (!mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
            /*
             * Could not make the context current, probably because the underlying
             * SurfaceView surface has been destroyed.
             */
            logEglError("EGLHelper:{}",
                    "eglMakeCurrent", mEgl.eglGetError());
            // The new surface stays allocated until the next release.
            return false;
        }

        return true;
    }


    /**
     * Requires start to have run. When mGLWrapper is set, it wraps the returned interface.
     */
    GL getGL() {
        /*
         * Get the current gl interface. Must be called after
         * surfaceCreated/surfaceChanged.
         */
        GL gl = mEglContext.getGL();

        if (mGLWrapper != null) {
            gl = mGLWrapper.wrap(gl);
        }

        return gl;
    }

    /**
     * Display the current render surface.
     * @return error, the value is 12288 if swap successfully, or return egl error code
     */
    public int swapBuffers() {

        if (!mEgl.eglSwapBuffers(mEglDisplay, mEglSurface)) {
            return mEgl.eglGetError();
        }
        return EGL10.EGL_SUCCESS;
    }


    public void destroySurface() {
        GlSurfaceController.log.warn("EglHelper:{}", "destroySurface()  tid=" + Thread.currentThread().getId());
        releaseSurface();
    }

    /**
     * Destroy EGL context
     */
    public void finish() {
        GlSurfaceController.log.warn("EglHelper:{}", "finish() tid=" + Thread.currentThread().getId());
        // The context is destroyed before the display is terminated. Both are nulled, so repeat
        // calls do nothing.
        if (mEglContext != null) {
            mEglContextFactory.destroyContext(mEgl, mEglDisplay, mEglContext);
            mEglContext = null;
        }
        if (mEglDisplay != null) {
            mEgl.eglTerminate(mEglDisplay);
            mEglDisplay = null;
        }
    }

    private GLSurfaceView.EGLConfigChooser mConfigChooser;
    private EglContextFactory mEglContextFactory;
    private EglSurfaceFactory mEglSurfaceFactory;
    private GLWrapper mGLWrapper;

    private EGL10 mEgl;
    private EGLDisplay mEglDisplay;
    private EGLSurface mEglSurface;
    EGLConfig mEglConfig;
    private EGLContext mEglContext;

}
