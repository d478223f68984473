/*
 * Runs one GL render loop on its own thread: it waits for the native library, then repeatedly
 * reads state under the GlSurfaceController.sharedState lock, acts on it outside the lock, and
 * waits on that lock when there is nothing to do. UI-side methods such as surfaceCreated,
 * onWindowResize, pauseRender and onResume set flags under the same lock, call notifyAll, and then
 * block until the render thread reports back or checkTimeOver gives up. Queued events run ahead of
 * any frame, one per pass; a frame creates the EGL context and surface on demand, reports
 * creation, reattachment and size to the renderer, draws, swaps and calls onFrameEnd. The context
 * is shared through the manager's tryAcquire and releaseOwner.
 */
package com.braletor.render.gl;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.opengles.GL10;

import com.braletor.dynamic.config.Assignee;
import com.braletor.wallpaper.render.jni.NativeLibLoader;

/**
 * Rendering thread of a GL surface. It manages the EGL context and surface,
 * runs the events queued by other threads and drives the renderer.
 * Other threads block while waiting for this thread, so every state change
 * is made while holding the shared GLThreadManager lock.<br>
 */
class GLThread extends Thread {
    /**
     * 是否要求渲染线程退出
     */
    private boolean exiting;

    /**
     * 是否运行完成
     */
    boolean exited;

    /**
     * 是否请求暂停
     */
    private boolean pauseRequested;

    /**
     * 是否有surface（surfaceCreated）
     */
    private boolean hasSurface;

    /**
     * surface是否不可用（创建失败或交换缓冲出错）
     */
    private boolean waitingForSurface;

    /**
     * 是否在等待surface
     */
    private boolean surfacePending;

    /**
     * 是否初始化EGL成功
     */
    private boolean eglInitialized;

    /**
     * 是否已创建EGL surface
     */
    private boolean glCreated;

    /**
     * 是否请求释放EGL环境
     */
    private boolean releaseRequested;

    /**
     * 是否通知主线程渲染是否完成
     */
    private boolean renderNotified;

    ///////////////////////////////////////////////////////////////////////
    private SurfaceHolder surfaceHolder;
    /**
     * Limit in milliseconds both for each single wait and for the total elapsed time checkTimeOver
     * measures in a blocking caller.
     */
    private final int waitTimeoutMs           = 4000;
    /**
     * Built fresh at the start of guardedRun; null before the thread runs.
     */
    private EglHelper eglHelper;
    /**
     * Called only from the render thread; besides the frame callbacks, isRenderRequested and
     * getRenderWaitTime pace the loop.
     */
    private RendererCallbacks renderer;

    /**
     * 暂停时是否释放EGL环境
     */
    private boolean releaseContextOnPause = true;

    /**
     * 在渲染线程中执行的事件队列
     */
    private ArrayList<Runnable> eventQueue = new ArrayList<Runnable>();
    /**
     * Starts true so the first surface also reports its size; onWindowResize sets it again and the
     * loop clears it when it copies the size.
     */
    private boolean sizeChanged            = true;
    /**
     * Width and height stay 0 until onWindowResize, and shouldRender refuses to draw while either
     * is 0.
     */
    private int width                      = 0;
    private int height                     = 0;
    /**
     * Starts true so the first eligible pass draws; the loop clears it each time it commits to a
     * frame, and requestRender, onWindowResize and onResume set it again.
     */
    private boolean wantRender             = true;

    /**
     * 渲染模式
     */
    private int renderMode                 = GLSurfaceView.RENDERMODE_CONTINUOUSLY;

    /**
     * 渲染线程是否已进入暂停状态
     */
    private boolean paused;

    /**
     * 渲染的配置信息
     */
    private GLSurfaceView.EGLConfigChooser configChooser;

    /**
     * EGLContext生产工厂
     */
    private EglContextFactory contextFactory;

    /**
     * surface生产工厂
     */
    private EglSurfaceFactory surfaceFactory;

    /**
     * GL接口包装
     */
    private GLWrapper glWrapper;

    /**
     * 渲染错误回调
     */
    private EventListener errorHandler;

    /**
     * Converts nanoseconds since earlyTime to milliseconds and reports a timeout once that exceeds
     * waitTimeoutMs, logging and passing tag to errorHandler if one is set. Example: 4,500,000,000
     * ns elapsed gives 4500 ms, over 4000, so it returns true. Callers check before each wait, so
     * one that was woken at 3,900 ms may wait up to another 4,000 ms; total blocking can approach
     * twice waitTimeoutMs.
     */
    private boolean checkTimeOver(long earlyTime, String tag) {
        boolean timeOver = false;
        //判断等待超时（默认4秒）
        long durTime = (System.nanoTime() - earlyTime) / 1000000L;
        if (durTime > waitTimeoutMs) {
            GlSurfaceController.log.error(Assignee.beibei,"GLThread:{}", "onUIThreadWaitTimeout[time out] timeInterval=" + durTime);
            timeOver = true;
            if (errorHandler != null) {
                errorHandler.onEvent(tag);
            }
        }
        return timeOver;
    }

    /**
     * Destroys the EGL window surface only if one exists and clears glCreated, so a repeated call
     * does nothing; where both are dropped it runs before stopEgl.
     */
    private void stopEglSurface() {
        //是否已创建EGL surface
        if (glCreated) {
            glCreated = false;
            eglHelper.destroySurface();
        }
    }

    /**
     * Finishes EGL only if start succeeded and clears eglInitialized, so repeats are harmless;
     * releaseOwner then wakes every thread waiting on the shared lock.
     */
    private void stopEgl() {
        //是否初始化EGL环境
        if (eglInitialized) {
            eglHelper.finish();
            eglInitialized = false;
            GlSurfaceController.sharedState.releaseOwner(null);
        }
    }

    /**
     * Main loop. The locals sizeChanged, width and height shadow the fields so values copied under
     * the lock stay fixed while the frame is drawn outside it; the other locals carry decisions
     * from the locked part to the unlocked part and from one frame to the next. It returns
     * normally only through the exiting check, and the finally block drops surface and context
     * under the lock on every exit.
     */
    private void guardedRun() throws InterruptedException {
        //初始化创建eglHelper
        eglHelper = new EglHelper(configChooser, contextFactory, surfaceFactory, glWrapper);
        //初始化EGL环境
        eglInitialized = false;
        //是否已创建EGL surface
        glCreated = false;
        //是否创建还是恢复surface
        boolean createEglSurface = false;
        // Set when eglSwapBuffers reports EGL_CONTEXT_LOST; the next locked pass drops surface and
        // context so both are rebuilt.
        boolean lostEglContext = false;
        boolean sizeChanged = false;
        // Two-step notification: wantRenderNotification marks a frame drawn at a newly copied
        // size, doRenderNotification is set once that frame is swapped, and the next locked pass
        // turns it into renderNotified for blocked callers.
        boolean wantRenderNotification = false;
        boolean doRenderNotification = false;
        // Set after a release request so the next eligible pass skips one attempt to re-acquire
        // the context.
        boolean askedToReleaseEglContext = false;
        int width = 0;
        int height = 0;
        Runnable event = null;
        GL10 gl = null;
        //是否需要重新获取GL接口
        boolean createGlInterface = false;
        //上一轮是否执行了事件
        boolean eventHandled = false;
        //是否新建
        boolean justCreated = false;
        /*
         * This is our main activity thread's loop, we go until
         * asked to quit.
         */
        try {
            // Each outer pass either runs one event, fails to create a surface, or draws one
            // frame, then returns to the locked section. Until the native library loads it only
            // polls every 20 ms without the lock, so blocked callers get no answer and may time
            // out.
            while (true) {
                //等待native库加载完成
                if (!NativeLibLoader.isLoaded()) {
                    GlSurfaceController.log.debug("guardedRun sleep 20ms");
                    Thread.sleep(20);
                    continue;
                }
                // Loops, waiting on the shared lock, until there is an event to run or a frame to
                // draw; each flag change here is followed by notifyAll so blocked UI callers
                // re-check their conditions.
                synchronized (GlSurfaceController.sharedState) {
                    while (true) {
                        // Checked before the event queue, so pending events are not run once exit
                        // is requested.
                        if (this.exiting) {
                            return;
                        }
                        // Events come before pause, surface and render handling, so work queued
                        // ahead of a pause request runs before the pause is applied; one event is
                        // taken per pass and run outside the lock.
                        if (!this.eventQueue.isEmpty()) {
                            event = this.eventQueue.remove(0);
                            break;
                        }
                        boolean pausing = false;
                        // paused follows pauseRequested here. pausing is true only on the pass
                        // that enters a pause, so the teardown below runs once per pause.
                        // notifyAll wakes pauseRender and onResume.
                        if (this.paused != this.pauseRequested) {
                            pausing = this.pauseRequested;
                            this.paused = this.pauseRequested;
                            GlSurfaceController.sharedState.notifyAll();
                        }
                        // A release request from the manager drops surface then context;
                        // askedToReleaseEglContext then skips the immediate re-acquire below.
                        if (this.releaseRequested) {
                            stopEglSurface();
                            stopEgl();
                            this.releaseRequested = false;
                            askedToReleaseEglContext = true;
                        }
                        // After a lost context, eglInitialized is false, so the render branch
                        // starts EGL again, which sets justCreated and leads to onSurfaceCreated.
                        if (lostEglContext) {
                            stopEglSurface();
                            stopEgl();
                            lostEglContext = false;
                        }
                        // Entering a pause always drops the window surface; only the context may
                        // survive it.
                        if (pausing && this.glCreated) {
                            stopEglSurface();
                        }
                        // The context is kept across a pause unless the manager's
                        // releaseContextWhenPausing is set or the pause asked for
                        // releaseContextOnPause.
                        if (pausing && this.eglInitialized && (GlSurfaceController.sharedState.shouldReleaseContextWhenPausing() || this.releaseContextOnPause)) {
                            stopEgl();
                        }
                        // When the manager asks for it, finish terminates EGL on every pause.
                        if (pausing && GlSurfaceController.sharedState.shouldTerminateEglWhenPausing()) {
                            this.eglHelper.finish();
                        }
                        // The surface just went away: drop the EGL surface, set surfacePending,
                        // which surfaceDestroyed waits for, and clear waitingForSurface so a
                        // replacement surface can render after a create or swap failure. Both
                        // flags start false, so this also runs on the first pass.
                        if (!this.hasSurface && !this.surfacePending) {
                            if (this.glCreated) {
                                stopEglSurface();
                            }
                            this.surfacePending = true;
                            this.waitingForSurface = false;
                            GlSurfaceController.sharedState.notifyAll();
                        }
                        // The surface has arrived: clearing surfacePending releases
                        // surfaceCreated.
                        if (this.hasSurface && this.surfacePending) {
                            this.surfacePending = false;
                            GlSurfaceController.sharedState.notifyAll();
                        }
                        // The frame drawn at a new size has been swapped; setting renderNotified
                        // releases onWindowResize and onResume.
                        if (doRenderNotification) {
                            wantRenderNotification = false;
                            doRenderNotification = false;
                            this.renderNotified = true;
                            GlSurfaceController.sharedState.notifyAll();
                        }
                        // Drawing needs every condition in shouldRender; if one fails, or the
                        // context cannot be obtained, the pass ends in the untimed wait below.
                        if (shouldRender()) {
                            if (!this.eglInitialized) {
                                // Skipping once leaves eglInitialized false, so this pass falls
                                // through to the untimed wait until another notifyAll.
                                if (askedToReleaseEglContext) {
                                    askedToReleaseEglContext = false;
                                } else if (GlSurfaceController.sharedState.tryAcquire(this)) {
                                    // If start throws, ownership is returned before rethrowing so
                                    // other threads are not left waiting on this one.
                                    try {
                                        //生成OpenGL环境,加锁
                                        eglHelper.start();
                                    } catch (RuntimeException t) {
                                        GlSurfaceController.sharedState.releaseOwner(this);
                                        throw t;
                                    }
                                    // justCreated makes the unlocked part call onSurfaceCreated
                                    // rather than onSurfaceReattached for the next surface.
                                    this.eglInitialized = true;
                                    justCreated = true;
                                    GlSurfaceController.sharedState.notifyAll();
                                }
                            }
                            // A context without a surface, new or after a pause or surface loss,
                            // schedules surface creation, a fresh GL interface and a size report;
                            // with no resize pending the size locals keep their last copied
                            // values, so a reattach repeats the previous dimensions.
                            if (this.eglInitialized && !this.glCreated) {
                                this.glCreated = true;
                                createEglSurface = true;
                                createGlInterface = true;
                                sizeChanged = true;
                            }
                            if (this.glCreated) {
                                // Copies the requested size under the lock. A resize also
                                // recreates the EGL surface, so the renderer gets
                                // onSurfaceReattached, or onSurfaceCreated for a new context,
                                // before onSurfaceChanged. Example: onWindowResize(1080, 1920)
                                // leads here to width 1080, height 1920 and wantRenderNotification
                                // true.
                                if (this.sizeChanged) {
                                    sizeChanged = true;
                                    width = this.width;
                                    height = this.height;
                                    wantRenderNotification = true;//是否通知主线程渲染状态
                                    createEglSurface = true;
                                    this.sizeChanged = false;
                                }
                                // The pending request is consumed now; a requestRender arriving
                                // while this frame draws sets it again for the next one.
                                this.wantRender = false;
                                GlSurfaceController.sharedState.notifyAll();
                                // Paces frames when the renderer asks: the lock is released for up
                                // to getRenderWaitTime milliseconds, then the pass breaks out to
                                // draw. The wait is skipped when a resize notification is owed or
                                // the previous pass ran an event; eventHandled is cleared only on
                                // this branch. Both renderer calls here run while holding the
                                // shared lock.
                                if (renderer.isRenderRequested()) {
                                    if (!wantRenderNotification && !eventHandled) {
                                        long waitTime = renderer.getRenderWaitTime();
                                        GlSurfaceController.sharedState.wait(waitTime);
                                    } else {
                                        GlSurfaceController.log.info("GLThread:{}", "wantRenderNotification = true.");
                                    }
                                    eventHandled = false;
                                }
                                break;
                            }
                        }
                        // Nothing to do: wait with no timeout until some method calls notifyAll on
                        // the shared lock.
                        GlSurfaceController.sharedState.wait();
                    }
                }
                // The event runs outside the lock, so it can call queueEvent or requestRender
                // without blocking; eventHandled lets the next frame skip the pacing wait.
                if (event != null) {
                    event.run();
                    event = null;
                    eventHandled = true;
                    continue;
                }
                // A failed creation sets waitingForSurface, which makes shouldRender false;
                // createEglSurface stays true, so creation is retried once rendering is possible
                // again.
                if (createEglSurface && !eglHelper.createSurface(surfaceHolder)) {
                    synchronized (GlSurfaceController.sharedState) {
                        this.waitingForSurface = true;
                        GlSurfaceController.sharedState.notifyAll();
                    }
                    continue;
                }
                // The GL interface is fetched once per new surface; checkRendererCaps probes the
                // renderer at most once per manager.
                if (createGlInterface) {
                    gl = (GL10) eglHelper.getGL();
                    GlSurfaceController.sharedState.checkRendererCaps(gl);
                    createGlInterface = false;
                }
                // A new context gets onSurfaceCreated, a surface recreated on an existing context
                // gets onSurfaceReattached, and a plain frame gets neither.
                if (justCreated) {
                    renderer.onSurfaceCreated(gl, eglHelper.mEglConfig);
                    justCreated = false;
                } else {
                    if (createEglSurface) {
                        renderer.onSurfaceReattached(gl, eglHelper.mEglConfig);
                    }
                }
                createEglSurface = false;
                if (sizeChanged) {
                    renderer.onSurfaceChanged(gl, width, height);
                    sizeChanged = false;
                }
                // onDrawFrame and swapBuffers run every frame, and onFrameEnd follows even when
                // the swap failed.
                renderer.onDrawFrame(gl);

                /*
                * Once we're done with GL, we need to call swapBuffers()
                * to instruct the system to display the rendered frame
                */
                int swapError = eglHelper.swapBuffers();
                switch (swapError) {
                    case EGL10.EGL_SUCCESS:
                        break;
                    // Handled on the next locked pass, which tears down and restarts EGL.
                    case EGL11.EGL_CONTEXT_LOST:
                        lostEglContext = true;
                        break;
                    default:
                        // Other errors typically mean that the current surface is bad,
                        // probably because the SurfaceView surface has been destroyed,
                        // but we haven't been notified yet.
                        // Log the error to help developers understand why rendering stopped.
                        EglHelper.logEglError("GLThread", "eglSwapBuffers", swapError);
                        // Marks the surface unusable under the lock, so shouldRender stays false
                        // until the surface is replaced.
                        synchronized (GlSurfaceController.sharedState) {
                            waitingForSurface = true;
                            GlSurfaceController.sharedState.notifyAll();
                        }
                        break;
                }

                renderer.onFrameEnd();

                // Deferred to the next locked pass so blocked callers are released only after this
                // frame has been swapped.
                if (wantRenderNotification) {
                    doRenderNotification = true;//是否通知主线程
                }
            }
        } finally {
            /*
             * clean-up everything...
             */
            synchronized (GlSurfaceController.sharedState) {
                // Teardown runs under the shared lock like every other state change; run's finally
                // then reports the exit to the manager.
                stopEglSurface();
                stopEgl();
            }
        }
    }

    /**
     * Every part must hold: not paused, a surface present and usable, both dimensions positive,
     * and a pending request or continuous mode. Example: after surfaceCreated but before
     * onWindowResize, width is 0, so nothing is drawn.
     */
    private boolean shouldRender() {
        return !paused && hasSurface && !waitingForSurface && width > 0 && height > 0
                && (wantRender || renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    /**
     * Matters only when renderMode is not continuous, since shouldRender ignores wantRender in
     * continuous mode; returns without waiting.
     */
    public void requestRender() {
        synchronized (GlSurfaceController.sharedState) {
            this.wantRender = true;
            GlSurfaceController.sharedState.notifyAll();
        }
    }

    /**
     * Publishes the new size and blocks the caller until the first frame at that size is swapped
     * and reported, the thread pauses or exits, or the wait times out. With w or h of 0
     * shouldRender stays false, so the call lasts until the timeout unless a pause or exit ends
     * it. An interrupt is re-asserted and the loop goes on.
     */
    public void onWindowResize(int w, int h) {

        GlSurfaceController.log.debug("XXXXXX_onWindowResize={},{}", w, h);
        synchronized (GlSurfaceController.sharedState) {
            GlSurfaceController.log.debug("synchronized_onWindowResize={},{}", w, h);
            this.width = w;
            this.height = h;
            this.sizeChanged = true;
            this.wantRender = true;
            this.renderNotified = false;
            GlSurfaceController.sharedState.notifyAll();
            //阻塞主线程
            long earlyTime = System.nanoTime();
            while (!exited && !paused && !renderNotified) {
                if (checkTimeOver(earlyTime, "onWindowResize")) {
                    break;
                }
                try {
                    GlSurfaceController.sharedState.wait(waitTimeoutMs);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Stores the holder used by eglHelper.createSurface and blocks until the render thread clears
     * surfacePending, the thread exits, or time runs out; if the surface was not yet marked
     * pending it returns at once.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        synchronized (GlSurfaceController.sharedState) {
            this.surfaceHolder = holder;
            this.hasSurface = true;
            GlSurfaceController.sharedState.notifyAll();
            //阻塞主线程
            long earlyTime = System.nanoTime();
            while ((surfacePending) && !exited) {
                if (checkTimeOver(earlyTime, "surfaceCreated")) {
                    break;
                }
                try {
                    GlSurfaceController.sharedState.wait(waitTimeoutMs);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Receives the tag of a blocking call that timed out; with none set, timeouts are only logged.
     */
    public void setErrorHandler(EventListener errorHandler) {
        this.errorHandler = errorHandler;
    }

    /**
     * Appends to a FIFO drained by the render thread one event per locked pass, ahead of any
     * frame, and does not wait for the event to run. Null is rejected because the loop uses a null
     * event to mean none.
     */
    public void queueEvent(Runnable r) {
        if (r == null) {
            throw new IllegalArgumentException("r must not be null");
        }
        synchronized (GlSurfaceController.sharedState) {
            this.eventQueue.add(r);
            GlSurfaceController.sharedState.notifyAll();
        }
    }

    /**
     * The caller's flag is passed as releaseContext and holdWait is always true, so this call
     * always blocks until the pause takes effect or times out.
     */
    public void onPause(boolean releaseContext) {
        pauseRender(releaseContext, true);
    }

    /**
     * releaseContext decides whether the context is dropped on this pause. After a blocking wait
     * releaseContextOnPause is reset to true. Without holdWait the caller's value stays until
     * changed.
     */
    public void pauseRender(boolean releaseContext, boolean holdWait) {
        synchronized (GlSurfaceController.sharedState) {
            this.releaseContextOnPause = releaseContext;
            this.pauseRequested = true;
            GlSurfaceController.sharedState.notifyAll();
            // The caller returns once the render thread has set paused; that pass finishes its
            // surface and context teardown before releasing the lock, so the teardown is done by
            // then unless the wait timed out.
            if (holdWait) {
                // Wait for the renderer to finish pausing itself
                long earlyTime = System.nanoTime();
                while (!exited && !paused) {
                    //阻塞主线程,进入暂停
                    if (checkTimeOver(earlyTime, "onPause")) {
                        break;
                    }
                    try {
                        GlSurfaceController.sharedState.wait(waitTimeoutMs);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                this.releaseContextOnPause = true;
            }
        }
    }

    /**
     * Blocks until the render thread has dropped its EGL surface and set surfacePending, then
     * forgets the holder; on timeout or exit the holder is cleared anyway.
     */
    public void surfaceDestroyed() {
        synchronized (GlSurfaceController.sharedState) {
            this.hasSurface = false;
            GlSurfaceController.sharedState.notifyAll();
            //阻塞主线程
            long earlyTime = System.nanoTime();
            while ((!surfacePending) && !exited) {
                if (checkTimeOver(earlyTime, "surfaceDestroyed")) {
                    break;
                }
                try {
                    GlSurfaceController.sharedState.wait(waitTimeoutMs);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            this.surfaceHolder = null;
        }
    }

    /**
     * Clears the pause request and asks for a frame. With holdWait it blocks only while the thread
     * is still paused: it returns once the next locked pass clears paused, renderNotified is set,
     * the thread exits, or time runs out; it does not wait for a frame unless a resize is also
     * pending.
     */
    public void onResume(boolean holdWait) {
        synchronized (GlSurfaceController.sharedState) {
            this.pauseRequested = false;
            this.wantRender = true;
            this.renderNotified = false;
            GlSurfaceController.sharedState.notifyAll();
            //阻塞主线程,等待恢复渲染
            if (holdWait) {
                long earlyTime = System.nanoTime();
                while ((!exited) && paused && !renderNotified) {
                    if (checkTimeOver(earlyTime, "onResume")) {
                        break;
                    }
                    try {
                        GlSurfaceController.sharedState.wait(waitTimeoutMs);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }
    }

    /*
     * Called by GLThreadManager while the shared lock is held.
     */
    public void requestReleaseContext() {
        // Only flags the request; the render thread drops surface and context on its next locked
        // pass.
        this.releaseRequested = true;
        GlSurfaceController.sharedState.notifyAll();
    }

    /**
     * Stores collaborators only; no EGL work happens until the thread runs.
     */
    GLThread(RendererCallbacks renderer,
             GLSurfaceView.EGLConfigChooser chooser,
             EglContextFactory contextFactory,
             EglSurfaceFactory surfaceFactory,
             GLWrapper glWrapper) {
        super();
        this.renderer = renderer;
        this.configChooser = chooser;
        this.contextFactory = contextFactory;
        this.surfaceFactory = surfaceFactory;
        this.glWrapper = glWrapper;
    }

    /**
     * Runs the loop and reports to the manager on every exit; threadExited sets exited, clears
     * ownership and calls notifyAll, which ends every blocking caller's wait loop. An
     * InterruptedException is logged; other exceptions propagate after that report.
     */
    @Override
    public void run() {
        setName("GLThread " + getId());
        try {
            guardedRun();
        } catch (InterruptedException e) {
            GlSurfaceController.log.error(Assignee.beibei, "GLSurfaceWrapper InterruptedException e={}", e);
        } finally {
            GlSurfaceController.log.debug("GLSurfaceWrapper threadExiting.");
            GlSurfaceController.sharedState.threadExited(this);
        }
    }
}
