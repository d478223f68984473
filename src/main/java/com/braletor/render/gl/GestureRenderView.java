/*
 * Routes input to the renderer in two ways: raw touches and dispatchAction are forwarded on the
 * calling thread, while gesture callbacks, draw, pause and resume notices are wrapped in tasks and
 * queued for the render thread, where each task reads renderer when it runs. setRenderer stores
 * the renderer and starts the render thread, so it must come before anything that needs a
 * renderer.
 */
package com.braletor.render.gl;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.braletor.logger.LogManager;
import com.braletor.logger.Logger;
import com.braletor.render.lib.MiniRenderRenderer;

/**
 * GL surface controller that forwards touch and gesture events to the renderer.
 */
public class GestureRenderView extends GlSurfaceController implements GestureDetector.OnGestureListener {
    private static Logger LOG = LogManager.getLogger(GestureRenderView.class);

    /**
     * Requests an OpenGL ES 2.0 context and installs a config chooser with the sizes 8, 8, 8, 8,
     * 24, 8, the same values it logs.
     */
    public GestureRenderView() {
        super();

        //gl环境初始化为OpenGL ES 2.0的上下文
        setEGLContextClientVersion(2);
        LOG.debug("setEGLConfigChooser[8, 8, 8, 8, 24, 8]");
        //指定渲染缓冲的参数
        setEGLConfigChooser(new WeightedConfigChooser(8, 8, 8,	8, 24, 8));
    }

    /**
     * Runs on the caller's thread rather than being queued; dropped while no renderer is set.
     */
    public void onOffsetsChanged(float xOffset, float yOffset,
                                 float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
        if (renderer != null) {
            renderer.onOffsetsChanged(xOffset, yOffset,
                    xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
        }
    }

    /**
     * Setting it starts the render thread.
     */
    public void setRenderer(MiniRenderRenderer renderer) {
        this.renderer = renderer;
        startRenderThread(renderer);
    }

    /**
     * Read by queued tasks on the render thread and by the touch code on the caller's thread.
     */
    MiniRenderRenderer renderer;
    @Override
    public void onPause(boolean releaseContext) {
        queueEvent(new PauseTask(this));
        super.onPause(releaseContext);
    }

    /**
     * 处理手势触摸事件触发
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (renderer != null) {
            final int pointerNumber = event.getPointerCount();
            int[] ids = new int[pointerNumber];
            float[] xs = new float[pointerNumber];
            float[] ys = new float[pointerNumber];
            for (int i = 0; i < pointerNumber; ++i) {
                ids[i] = event.getPointerId(i);
                xs[i] = event.getX(i);
                ys[i] = event.getY(i);
            }
            //渲染调用用户交互层回调
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                //第一个手指按下事件
                case MotionEvent.ACTION_DOWN: {
                    // The first pointer is index 0 of the arrays filled above.
                    renderer.handleTouchDown(event.getPointerId(0), xs[0], ys[0]);
                    break;
                }
                //第一个手指离开屏幕
                case MotionEvent.ACTION_UP:{
                    renderer.handleTouchUp(event.getPointerId(0), xs[0], ys[0]);
                    break;
                }
                //手指移动
                case MotionEvent.ACTION_MOVE:
                    renderer.handleTouchesMove(ids, xs, ys);
                    break;
                //手指取消操作
                case MotionEvent.ACTION_CANCEL:
                    renderer.handleTouchesCancel(ids, xs, ys);
                    break;
                //有非第一个手指按下
                case MotionEvent.ACTION_POINTER_DOWN: {
                    // The pointer index comes from the high action bits. Example: action 0x0105
                    // masks to ACTION_POINTER_DOWN (5) and shifts by 8 to index 1, so the second
                    // pointer's id and position are sent.
                    final int pointerIndex = event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    renderer.handleTouchDown(event.getPointerId(pointerIndex), event.getX(pointerIndex), event.getY(pointerIndex));
                    break;
                }
                //有非第一个手指离开屏幕
                case MotionEvent.ACTION_POINTER_UP: {
                    final int pointerIndex = event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    renderer.handleTouchUp(event.getPointerId(pointerIndex), event.getX(pointerIndex), event.getY(pointerIndex));
                    break;
                }
                default:
                    break;
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Synchronous with no null check: renderer must already be set, and the renderer's result is
     * returned.
     */
    public boolean dispatchAction(String actionName, String params, int x, int y) {
        return renderer.dispatchAction(actionName, params, x, y);
    }

    /**
     * handleResume is queued for the GL thread before the base class resumes.
     */
    @Override
    public void onResume(boolean holdWait) {
        queueEvent(new ResumeTask(this));
        super.onResume(holdWait);
    }

    public void queueDraw() {
        queueEvent(new DrawTask(this));
    }

    /**
     * Runs on the caller's thread; renderer must be set.
     */
    public void onRenderRelease() {
        renderer.releaseRender();
    }

    /**
     * The gesture callbacks from here on queue a task holding the event references and return
     * false; the renderer sees the events later on the render thread.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        queueEvent(new DownTask(this, e));
        return false;
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        LOG.debug("onFling");
        queueEvent(new FlingTask(this, e1, e2, velocityX, velocityY));
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        queueEvent(new LongPressTask(this, e));
    }

    @Override
    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
        queueEvent(new ScrollTask(this, e1, e2, distanceX, distanceY));
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        queueEvent(new ShowPressTask(this, e));
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        queueEvent(new SingleTapTask(this, e));
        return false;
    }

}
