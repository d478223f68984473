package com.braletor.render.lib;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.braletor.logger.LogManager;
import com.braletor.logger.Logger;
import com.braletor.render.gl.RendererCallbacks;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Java side of the native renderer. The GL callbacks run on the GL thread; touches and offsets
 * arrive on the main thread, gestures on the GL thread. Gestures and offsets reach the renderer as
 * named actions through dispatchAction.
 */
public class MiniRenderRenderer implements RendererCallbacks {
    private static Logger log = LogManager.getLogger(MiniRenderRenderer.class);

    /**
     * Frames of a moving scene are spaced by this many milliseconds, about 30 a second.
     */
    private static final long FRAME_INTERVAL_MS = 33;

    private int surfaceWidth = 0;
    private int surfaceHeight = 0;
    private boolean initFlag = false;
    /**
     * When set, the next ready EGL surface rebuilds the renderer even if the context was kept.
     */
    private boolean recreatePending = false;
    /**
     * What the last drawn frame reported: true while the scene moves.
     */
    private boolean animating = false;
    private long lastFrameEnd = 0;

    public void setSurfaceSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    /**
     * Kept for the next create or size change of the renderer.
     */
    public void applyInitFlag(boolean flag) {
        initFlag = flag;
    }

    public void setRecreatePending(boolean pending) {
        recreatePending = pending;
    }

    /**
     * Builds the renderer at the size set by setSurfaceSize.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        log.debug("onSurfaceCreated[w={},h={},initFlag={}]", surfaceWidth, surfaceHeight, initFlag);
        nativeSurfaceCreated(surfaceWidth, surfaceHeight, initFlag);
    }

    /**
     * A new EGL surface on the kept context.
     */
    @Override
    public void onSurfaceReattached(GL10 gl, EGLConfig config) {
        log.debug("onSurfaceReattached");
        onEglReady(gl, config);
    }

    /**
     * The renderer's GL objects outlive a new surface on the same context, unless a recreate is
     * pending; then they are built anew through onSurfaceCreated.
     */
    public void onEglReady(GL10 gl, EGLConfig config) {
        log.debug("onEglReady[recreatePending={}]", recreatePending);
        if (recreatePending) {
            recreatePending = false;
            onSurfaceCreated(gl, config);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        log.debug("onSurfaceChanged[w={},h={},initFlag={}]", width, height, initFlag);
        nativeSurfaceChanged(width, height, initFlag);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        animating = nativeDrawFrame(true);
        onDrawFrameComplete();
    }

    /**
     * Called after each drawn frame, before the buffers are swapped.
     */
    public void onDrawFrameComplete() {
    }

    @Override
    public void onFrameEnd() {
        lastFrameEnd = SystemClock.uptimeMillis();
    }

    /**
     * Every frame waits for getRenderWaitTime, unless GLThread skips the wait.
     */
    @Override
    public boolean isRenderRequested() {
        return true;
    }

    /**
     * A still scene waits until a frame is asked for (0); a moving one waits out the rest of its
     * frame interval, at least 1 ms.
     */
    @Override
    public long getRenderWaitTime() {
        if (!animating) {
            return 0;
        }
        return Math.max(1, FRAME_INTERVAL_MS - (SystemClock.uptimeMillis() - lastFrameEnd));
    }

    public void handleTouchDown(int id, float x, float y) {
        nativeTouch(MotionEvent.ACTION_DOWN, new int[]{id}, new float[]{x}, new float[]{y});
    }

    public void handleTouchUp(int id, float x, float y) {
        nativeTouch(MotionEvent.ACTION_UP, new int[]{id}, new float[]{x}, new float[]{y});
    }

    public void handleTouchesMove(int[] ids, float[] xs, float[] ys) {
        nativeTouch(MotionEvent.ACTION_MOVE, ids, xs, ys);
    }

    public void handleTouchesCancel(int[] ids, float[] xs, float[] ys) {
        nativeTouch(MotionEvent.ACTION_CANCEL, ids, xs, ys);
    }

    public boolean onDown(MotionEvent e) {
        return dispatchAction("onDown", null, (int) e.getX(), (int) e.getY());
    }

    /**
     * params holds the velocities, "x,y"; the position is where the fling ended.
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return dispatchAction("onFling", velocityX + "," + velocityY, (int) e2.getX(), (int) e2.getY());
    }

    public void onLongPress(MotionEvent e) {
        dispatchAction("onLongPress", null, (int) e.getX(), (int) e.getY());
    }

    /**
     * params holds the distances, "x,y"; the position is the current one.
     */
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return dispatchAction("onScroll", distanceX + "," + distanceY, (int) e2.getX(), (int) e2.getY());
    }

    public void onShowPress(MotionEvent e) {
        dispatchAction("onShowPress", null, (int) e.getX(), (int) e.getY());
    }

    public boolean onSingleTapUp(MotionEvent e) {
        return dispatchAction("onSingleTapUp", null, (int) e.getX(), (int) e.getY());
    }

    /**
     * Runs the scene without drawing, so touches are handled while rendering is paused.
     */
    public void handleDraw() {
        nativeDrawFrame(false);
    }

    public void handlePause() {
        log.debug("handlePause");
        nativeSetPaused(true);
    }

    /**
     * Leaves the pause.
     */
    public void handleResume() {
        log.debug("handleResume");
        nativeSetPaused(false);
    }

    /**
     * Drops the renderer's data; the next onSurfaceCreated builds it again.
     */
    public void releaseRender() {
        log.debug("releaseRender");
        nativeRelease();
    }

    /**
     * Hands a named action to the renderer; returns whether it was taken.
     */
    public boolean dispatchAction(String actionName, String params, int x, int y) {
        return nativeDispatchAction(actionName, params, x, y);
    }

    /**
     * params holds the offsets and steps, "xOffset,yOffset,xOffsetStep,yOffsetStep"; the position
     * is the pixel offset.
     */
    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                                 int xPixelOffset, int yPixelOffset) {
        dispatchAction("onOffsetsChanged", xOffset + "," + yOffset + "," + xOffsetStep + "," + yOffsetStep,
                xPixelOffset, yPixelOffset);
    }

    private native void nativeSurfaceCreated(int width, int height, boolean initFlag);

    private native void nativeSurfaceChanged(int width, int height, boolean initFlag);

    /**
     * Steps the scene and, when render is set, draws it into the current surface. Returns true
     * while the scene moves.
     */
    private native boolean nativeDrawFrame(boolean render);

    private native void nativeTouch(int action, int[] ids, float[] xs, float[] ys);

    private native boolean nativeDispatchAction(String actionName, String params, int x, int y);

    private native void nativeSetPaused(boolean paused);

    private native void nativeRelease();
}
