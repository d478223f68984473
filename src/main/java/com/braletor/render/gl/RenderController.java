/*
 * Drives a GL render view for a wallpaper-style surface and links Java callbacks to the native
 * script engine. Surface callbacks are posted to the main thread as small tasks, which then call
 * the matching onSurfaceX, pauseModule or resume method and keep holder in step with the current
 * surface. Work for the GL side goes through runOnGLThread, which holds tasks in EventQueues until
 * native init is done and renderView exists, then hands them to renderView in order. startModule
 * builds renderView once under a lock, and startModuleStep2 finishes setup either inline or on a
 * separate thread, depending on a feature switch.
 */
package com.braletor.render.gl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.braletor.dynamic.config.Assignee;
import com.braletor.dynamic.config.FeatureSwitch;
import com.braletor.libsdl.SDLRender;
import com.braletor.logger.LogManager;
import com.braletor.logger.Logger;
import com.braletor.plugin.card.impl.action.IAction;
import com.braletor.plugin.card.impl.action.IActionMap;
import com.braletor.render.gl.base.BaseRenderModule;
import com.braletor.render.lib.MiniRenderCallback;
import com.braletor.render.lib.MiniRenderHelper;
import com.braletor.render.lib.MiniVideoHelper;
import com.braletor.wallpaper.render.jni.Java2CFacade;
import com.braletor.wallpaper.render.jni.NativeLibLoader;

import java.util.Arrays;
import java.util.concurrent.locks.ReentrantLock;

public class RenderController extends BaseRenderModule implements ActionCallback, MiniRenderCallback {
    Logger logger = LogManager.getLogger(RenderController.class);
    private SDLRender sdlRender = null;
    private MiniVideoHelper videoHelper = null;
    private Handler handler = null;
    /**
     * Registry for script entry points; registerLuaFunctions fills it when the module starts.
     */
    EventDispatcher luaRegistry = new EventDispatcher(this);
    /**
     * Tasks waiting until isNativeInit is true and renderView exists; runOnGLThread drains them
     * ahead of any new task.
     */
    EventQueue glEventQueue = new EventQueue();
    /**
     * Tasks posted with needDraw set, such as the SetEntriesTask from loadData; loadData clears
     * this queue before posting.
     */
    EventQueue initQueue = new EventQueue();
    private final boolean threaded = true;
    private GestureDetector gestureDetector;
    /**
     * Work that waits for a surface; onSurfaceCreated drains it once the new holder is stored.
     */
    private EventQueue surfaceQueue = new EventQueue();
    /**
     * Guards startModule so that concurrent calls build renderView only once.
     */
    private ReentrantLock moduleLock = new ReentrantLock();
    /**
     * Set by resume and onSurfaceChanged.
     */
    boolean surfaceReady;
    String resPath;
    GestureRenderView renderView;
    /**
     * Surface currently bound to renderView; onSurfaceDestroyed clears it only when the destroyed
     * holder is this one.
     */
    private SurfaceHolder holder;
    /**
     * Cleared when the current surface is destroyed; while false, runOnGLThread buffers tasks
     * instead of queueing them.
     */
    boolean isNativeInit = false;
    /**
     * isPlaying returns its negation; pauseModule sets it, resume and startModuleStep2 clear it.
     */
    private boolean paused = false;
    /**
     * Passed to renderView.setTranslucent on surface creation and to the renderer's
     * setRecreatePending in startModule.
     */
    boolean initFlag = false;

    private BroadcastReceiver timeTickReceiver = new TimeTickReceiver(this);


    @Override
    public void onOffsetsChanged(float xOffset, float yOffset,
                                 float xOffsetStep, float yOffsetStep,
                                 int xPixelOffset, int yPixelOffset) {
        logger.debug("onOffsetsChanged[begin]" + this.hashCode());
        if (renderView != null) {
            renderView.onOffsetsChanged(xOffset, yOffset,
                    xOffsetStep, yOffsetStep,
                    xPixelOffset, yPixelOffset);
        }
        logger.debug("onOffsetsChanged[end]");
    }


    /**
     * Routes through a pause, so holder matching and the deleteGLMemory choice are handled by
     * pauseModule on the main thread.
     */
    private void onSurfaceHolderChanged(SurfaceHolder _holder,
                                        boolean deleteGLMemory) {
        runOnMainThread(new SurfaceChangedTask(_holder, deleteGLMemory));
    }

    @Override
    public void pauseSurface(SurfaceHolder _holder) {
        onSurfaceHolderChanged(_holder, false);
    }

    @Override
    public void surfaceChanged(SurfaceHolder _holder, int format, final int width,
                               final int height) {
        runOnMainThread(new SetSizeTask(_holder, format, width, height));
    }


    @Override
    public void surfaceRedrawNeeded(SurfaceHolder holder) {
        runOnMainThread(new ResumeModuleTask(this, holder));
    }

    /**
     * A null holder passes the check, which is how clearData pauses with deleteGLMemory true no
     * matter which surface is bound. A holder that differs from the bound one is ignored.
     */
    final void pauseModule(final SurfaceHolder _holder, boolean deleteGLMemory) {
        logger.debug("pauseModule[begin][deleteGLMemory={}][holder={}]", deleteGLMemory, _holder);
        if (_holder != holder && _holder != null) {
            logger.warn("pauseModule[holder is not right]");
            return;
        }

        paused = true;

        if (renderView != null) {
            renderView.onPause(deleteGLMemory);
        }
        MiniRenderHelper.onPause();
        logger.debug("pauseModule[holder == mHolder][end]");
    }


    /**
     * Off the main thread this posts through handler, which is only assigned in startModuleStep2,
     * so that step must have run first.
     */
    private void runOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder _holder) {
        runOnMainThread(new SurfaceCreatedTask(this, _holder));
    }

    /**
     * Order matters: any previously bound holder is torn down before the new one is handed to
     * renderView, and holder is stored before surfaceQueue is drained, so the drained tasks see
     * the new surface.
     */
    final void onSurfaceCreated(SurfaceHolder _holder) {
        logger.debug("surfaceCreated[begin]");

        if (sdlRender != null) {
            sdlRender.lazyInit();
        }
        Rect rect = _holder.getSurfaceFrame();

        logger.debug("surfaceCreated rect={} holder={}", rect, _holder);

        if (holder != null) {
            // On the main thread this runs onSurfaceDestroyed inline, so renderView is released
            // from the old surface before the new surfaceCreated call.
            surfaceDestroyed(holder);
        }
        if (renderView != null) {
            renderView.setTranslucent(initFlag);
            renderView.surfaceCreated(_holder);
        }
        holder = _holder;
        registerGestureDetector();
        surfaceQueue.drain();

        logger.debug("surfaceCreated[end]");
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder _holder) {
        runOnMainThread(new SurfaceDestroyedTask(this, _holder));
    }


    /**
     * A stale holder, one that is not the bound surface, leaves renderView and holder untouched,
     * but the gesture detector is dropped in every case.
     */
    final void onSurfaceDestroyed(SurfaceHolder _holder) {
        logger.debug("surfaceDestroyed holder={}, mHolder={}, mGLWrapper={}",
                _holder, holder, renderView);

        if (holder == _holder) {
            if (renderView != null) {
                renderView.surfaceDestroyed(_holder);
            }
            holder = null;
            isNativeInit = false;
        }
        unregisterGestureDetector();
        logger.debug("surfaceDestroyed[end]");
    }

    /**
     * Only a non-null holder that differs from the bound one is handled. The surface is recreated
     * only if it is null or valid and both sides are non-zero; for a 1080 by 0 frame creation is
     * skipped, but holder is still replaced.
     */
    private void changeHolder(SurfaceHolder _holder) {
        if (_holder != holder && _holder != null) {
            logger.debug("changeHolder[begin][holder != mHolder]");
            int width = _holder.getSurfaceFrame().width();
            int height = _holder.getSurfaceFrame().height();
            if ((_holder.getSurface() == null || _holder.getSurface().isValid()) &&
                    width != 0 && height != 0) {
                surfaceCreated(_holder);
                surfaceChanged(_holder, 0, width, height);
            }
            holder = _holder;
        }
    }


    /**
     * The action map is run on the GL thread through ActionTask, so it is buffered until the GL
     * side is initialized.
     */
    public void dispatch2dCallback(IActionMap actions) {
        logger.info("2d-callback[begin][event={},action={}]", actions.getEvent(), actions.getAction());
        runOnGLThread(new ActionTask(this, actions));
        logger.info("2d-callback[end]");
    }

    /**
     * Has no effect if called before startModule has created renderView.
     */
    public void setListener(EventListener listener) {

        if (renderView != null) {
            renderView.setErrorHandler(listener);
        }
    }


    /**
     * Needs renderView, which serves as the gesture listener, so the detector is built only after
     * startModule; an existing detector is kept.
     */
    private void registerGestureDetector() {
        logger.debug("registerGestureDetector");
        if (gestureDetector == null) {
            if (renderView != null) {
                gestureDetector = new GestureDetector(MiniRenderHelper.getContext(), renderView);
                gestureDetector.setIsLongpressEnabled(true);
            } else {
                logger.error(Assignee.beibei, "registerGestureDetector[mGestureDetector=null]");
            }
        }
    }

    /**
     * Clears paused and marks the surface ready before rebinding the holder, then resumes the view
     * and the helper.
     */
    final void resume(SurfaceHolder _holder) {
        logger.debug("resume[begin][holder={}]", _holder);
        paused = false;
        surfaceReady = true;
        changeHolder(_holder);
        if (renderView != null) {
            renderView.onResume(true);
        }
        MiniRenderHelper.onResume();
        logger.debug("resume[end][holder={}]", _holder);
    }

    @Override
    public void runOnGLThread(Runnable runnable) {
        runOnGLThread(runnable, false);
    }

    private void unregisterGestureDetector() {
        logger.debug("unregisterGestureDetector");
        gestureDetector = null;
    }

    /**
     * There are four paths. With needDraw, the task goes to initQueue and a render is requested.
     * Before native init or without renderView, it waits in glEventQueue. On the GL thread itself,
     * it runs at once. Otherwise all buffered glEventQueue tasks are queued to renderView first,
     * followed by this one, so they keep their order.
     */
    private void runOnGLThread(Runnable runnable, boolean needDraw) {
        logger.debug("runOnGLThread mIsNativeInit={},mGLWrapper={},needDraw={},isPlaying={}",
                isNativeInit, renderView, needDraw, isPlaying());
        if (needDraw) {
            initQueue.post(runnable);
            if (renderView != null) {
                renderView.requestRender();
            }
        } else if (!isNativeInit || renderView == null) {
            // not ready yet: keep the task until the GL side is initialized
            glEventQueue.post(runnable);
            if (renderView != null) {
                renderView.requestRender();
            }
        } else if (isGLThread()) {
            logger.debug("runOnGLThread[direct run][isGLThread=true]");
            runnable.run();
        } else {
            Runnable task;
            while ((task = glEventQueue.poll()) != null) {
                logger.debug("runOnGLThread[queueEvent mGLEventQueue]");
                renderView.queueEvent(task);
            }
            renderView.queueEvent(runnable);
        }

    }

    /**
     * With no renderView this compares against 0, which no Java thread id equals, so the result is
     * false.
     */
    private boolean isGLThread() {
        return (renderView != null ? renderView.getThreadId() : 0L) == Thread.currentThread().getId();
    }

    private boolean isMainThread() {
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();

    }

    private void registerLuaFunctions() {
        luaRegistry.register(EventType.entry, "local/scenecontroller.vlm", "javaCallLua");
        luaRegistry.register(EventType.callback, "local/scenecontroller.vlm", "javaCallLua");
    }


    /**
     * Gestures are fed first, then the raw event goes to renderView. While playing, a full render
     * is requested; when paused, queueDraw is used instead. The result is false if there is no
     * renderView.
     */
    @Override
    protected boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }

        boolean ret = false;
        if (renderView != null) {
            ret = renderView.onTouchEvent(event);
            if (isPlaying()) {
                renderView.requestRender();
            } else {
                renderView.queueDraw();
            }
        }
        return ret;
    }

    /**
     * The engine_sound switch overrides the request: when the switch is off, sound is always
     * disabled in both the SDL renderer and the helper.
     */
    public void enableSound(boolean on) {
        if (!FeatureSwitch.engine_sound.isEnabled()) {
            logger.debug("enableSound[function.engine_sound={}]");
            on = false;
        }

        if (sdlRender != null) {
            sdlRender.enableSound(on);
        }
        logger.debug("enableSound[enable={}]", on);
        MiniRenderHelper.enableSound(on);
    }

    @Override
    public boolean onNativeEvent(String funcName, String dat, int x, int y) {
        renderView.dispatchAction(funcName, dat, x, y);
        return true;
    }

    @Override
    public void onEvent(String funcName, String dat) {

    }

    @Override
    public void onRectEvent(String funcName, String dat, int x, int y, int v, int w) {

    }

    /**
     * Used by loadData: on the GL side it sets search paths first, then passes the actions to the
     * scene controller entry function.
     */
    private class SetEntriesTask implements Runnable {
        String[] mSearchPaths;
        IAction[] mActions;

        SetEntriesTask(String[] searchPaths, IAction[] actions) {
            mSearchPaths = searchPaths;
            mActions = actions;
        }

        @Override
        public void run() {
            setSearchPaths(mSearchPaths);
            invokeAction("local/scenecontroller.vlm", "javaCallLua", mActions);
        }

    }

    protected boolean linkLibrary() {
        logger.info("linkLibrary");
        return NativeLibLoader.loadLibraries();
    }


    /**
     * Always clears the paths with an empty array first, so a null or empty argument leaves no
     * search paths set.
     */
    void setSearchPaths(String[] searchPaths) {
        logger.debug("setSearchPaths[begin]");
        Java2CFacade.setSearchPaths(new String[]{});
        if (searchPaths != null && searchPaths.length > 0) {
            Java2CFacade.setSearchPaths(searchPaths);
        }
        logger.debug("setSearchPaths[end]");
    }

    /**
     * Pauses with a null holder and GL memory deletion, then queues ClearDataTask directly on
     * renderView, bypassing the glEventQueue buffering. Nothing happens before startModule.
     */
    public synchronized void clearData() {
        logger.debug("clearDataAsyn[begin][mGLWrapper={}]", renderView);
        if (renderView != null) {
            onSurfaceHolderChanged(null, true);

            renderView.queueEvent(new ClearDataTask(this));
        }
        logger.debug("clearDataAsyn[end][mGLWrapper={}]", renderView);
    }

    private class SurfaceChangedTask implements Runnable {
        SurfaceHolder holder;
        boolean deleteGLMemory;

        SurfaceChangedTask(SurfaceHolder _holder, boolean _deleteGLMemory) {
            holder = _holder;
            deleteGLMemory = _deleteGLMemory;
        }

        @Override
        public void run() {
            pauseModule(holder, deleteGLMemory);
        }
    }

    /**
     * surfaceReady is set even when the holder is stale; only a change to the bound holder reaches
     * renderView.
     */
    void onSurfaceChanged(final SurfaceHolder _holder, int format,
                                  final int width, final int height) {
        surfaceReady = true;
        Rect rect = _holder.getSurfaceFrame();
        logger.debug("surfaceChanged[begin] rect={} holder={}", rect, _holder);
        if (holder == _holder && renderView != null) {
            renderView.surfaceChanged(_holder, format, width, height);
        }
        logger.debug("surfaceChanged[end]");
    }

    private class SetSizeTask implements Runnable {
        SurfaceHolder holder;
        int format, width, height;

        SetSizeTask(final SurfaceHolder _holder, int _format, int _width, int _height) {
            holder = _holder;
            format = _format;
            width = _width;
            height = _height;
        }

        @Override
        public void run() {
            onSurfaceChanged(holder, format, width, height);
        }
    }

    private class InitThread extends Thread {
        Context mContext;

        InitThread(String name, Context context) {
            super(name);
            mContext = context;
        }

        @Override
        public void run() {
            startModuleStep2(mContext);
        }
    }


    /**
     * Loads native libraries, creates the video helper and the main-thread handler, and clears
     * paused. When engine_fast is on, this runs on InitThread, so startModule can return before it
     * finishes.
     */
    void startModuleStep2(Context context) {
        MiniRenderHelper.init(context, this);
        enableSound(true);
        linkLibrary();
        videoHelper = new MiniVideoHelper(context);
        handler = new Handler(Looper.getMainLooper());

        paused = false;
        logger.debug("startModuleStep2 this.hashCode={} {}", this.hashCode());
    }

    /**
     * The lock plus the renderView null check make any call after the first a no-op, so the
     * receiver, renderer and script registrations happen only once.
     */
    public void startModule(Context context) {
        try {
            moduleLock.lock();
            if (renderView == null) {
                logger.debug("startModule[begin]");
                // 注册时间变化的监听，每分钟执行一次
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_TIME_TICK);
                context.registerReceiver(timeTickReceiver, filter);

                renderView = new GestureRenderView();
                MiniSurfaceRenderer renderer = new MiniSurfaceRenderer(this);
                renderer.setRecreatePending(initFlag);
                renderView.setRenderer(renderer);

                registerLuaFunctions();
                // The SDL renderer is created only when so_min is off and none exists yet.
                if (!FeatureSwitch.so_min.isEnabled() && sdlRender == null) {
                    sdlRender = new SDLRender();
                }

                if (FeatureSwitch.engine_fast.isEnabled()) {
                    InitThread t = new InitThread("RenderEngineLib", context);
                    t.start();
                } else {
                    startModuleStep2(context);
                }

                logger.debug("startModule[end]");
            }
        } finally {
            moduleLock.unlock();
        }
    }

    /**
     * After the native call, if the first action is a map with a non-empty res_path, that path is
     * stored in resPath. The cast requires actions[0] to be an IActionMap.
     */
    @Override
    public void invokeAction(String scriptPath, String funcName, IAction[] actions) {
        logger.debug("executeFunction file={},function={},actions={}", scriptPath, funcName, actions);
        Java2CFacade.luaCallback(scriptPath, funcName, actions);

        if (actions != null && actions.length > 0) {
            IActionMap map = (IActionMap) actions[0];
            String path = map.getString("res_path", null);
            if (path != null && path.length() > 0) {
                resPath = path;
                logger.debug("doloadData mResPath={}", resPath);
            }
        }
    }

    /**
     * Drops every pending GL task in both queues, then posts the entry task with needDraw set, so
     * it lands in initQueue and triggers a render.
     */
    public void loadData(IAction[] actions, String[] searchPaths) {
        logger.debug("loadData[begin][actions={}]", Arrays.toString(actions));
        setDataLoading(true);
        glEventQueue.clear();
        initQueue.clear();
        runOnGLThread(new SetEntriesTask(searchPaths, actions), true);
        logger.debug("loadData[end]");
    }

    public boolean isPlaying() {
        return !paused;
    }
}
