/*
 * Wraps a render thread behind SurfaceHolder callbacks. Configuration setters run before
 * startRenderThread, which fills in default config, context and surface factories and starts a
 * GLThread. All later calls, including surface events, are forwarded to that thread. Setters that
 * call checkNotStarted throw once the thread exists, while the forwarding methods need it to
 * exist.
 */
package com.braletor.render.gl;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import com.braletor.logger.LogManager;
import com.braletor.logger.Logger;

public class GlSurfaceController implements SurfaceHolder.Callback {

    /**
     * Static, so one GLThreadManager is shared by every controller in the process.
     */
    final static GLThreadManager sharedState = new GLThreadManager();

    static Logger log = LogManager.getLogger("GLSurfaceWrapper");

    private EglSurfaceFactory surfaceFactory;
    private EglContextFactory contextFactory;
    private GLSurfaceView.EGLConfigChooser configChooser;
    /**
     * Read by BaseConfigChooser's constructor and by DefaultContextFactory.createContext; 0 leaves
     * the client version unspecified.
     */
    int contextClientVersion;
    private GLThread glThread;
    private GLWrapper glWrapper;
    private boolean translucent = false;

    private void checkNotStarted() {
        if (glThread != null) {
            throw new IllegalStateException("setRenderer has already been called for this instance.");
        }
    }

    public void requestRender() {
        glThread.requestRender();
    }

    public void setEGLContextClientVersion(int version) {
        checkNotStarted();
        contextClientVersion = version;
    }

    public void setEGLConfigChooser(GLSurfaceView.EGLConfigChooser chooser) {
        checkNotStarted();
        configChooser = chooser;
    }

    /**
     * Unlike the setters above, this forwards to the thread, so it works only after
     * startRenderThread.
     */
    public void setErrorHandler(EventListener errorHandler) {
        glThread.setErrorHandler(errorHandler);
    }

    public void startRenderThread(RendererCallbacks renderer) {

        checkNotStarted();

        // Defaults are created only for parts left unset. They are built after
        // contextClientVersion can no longer change, so they see the chosen version.
        if (configChooser == null) {
            configChooser = new Rgb565ConfigChooser(this,true);
        }
        if (contextFactory == null) {
            contextFactory = new DefaultContextFactory(this);
        }
        if (surfaceFactory == null) {
            surfaceFactory = new DefaultSurfaceFactory();
        }
        glThread = new GLThread(renderer, configChooser, contextFactory, surfaceFactory, glWrapper);
        glThread.start();
    }

    public void queueEvent(Runnable r) {
        glThread.queueEvent(r);
    }

    public void onPause(boolean releaseContext) {
        glThread.onPause(releaseContext);
    }

    public long getThreadId() {
        return glThread.getId();
    }

    public void onResume(boolean holdWait) {
        glThread.onResume(holdWait);
    }

    /**
     * Takes effect only at the next surfaceCreated, where the holder's format is switched.
     */
    public void setTranslucent(boolean translucent) {
        this.translucent = translucent;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

        glThread.onWindowResize(w, h);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        if (holder != null && translucent) {
            holder.setFormat(PixelFormat.TRANSLUCENT);
            log.debug("[PET SET] PixelFormat.TRANSLUCENT");
        }
        glThread.surfaceCreated(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        glThread.surfaceDestroyed();
    }
}
