/*
 * SurfaceView-based IDynamicView that hands drawing and input to a RenderEngine. setRenderEngine
 * installs the engine as both the touch listener and the surface holder callback, so surface
 * lifecycle events reach it directly. Resume and pause then request or pause that same holder. The
 * load, data and unlock hooks are empty, and stop releases the shared DynamicEngine.
 */
package com.braletor.dynamic.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.braletor.dynamic.engine.DynamicEngine;
import com.braletor.dynamic.engine.ext.engine.IDynamicView;
import com.braletor.dynamic.engine.ext.engine.ReflectInvoker;
import com.braletor.logger.LogManager;
import com.braletor.logger.Logger;
import com.braletor.render.api.engine.RenderEngine;

import java.lang.reflect.Method;

public class MiniSurfaceView extends SurfaceView implements IDynamicView {

    private static Logger log = LogManager.getLogger(MiniSurfaceView.class);

    private RenderEngine mRendererEngine;

    public MiniSurfaceView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
    }

    /**
     * This must run before resume or pause, because both call the engine without a null check.
     */
    @Override
    public void setRenderEngine(RenderEngine renderEngine) {
        this.mRendererEngine = renderEngine;
        setOnTouchListener(mRendererEngine);
        getHolder().addCallback(mRendererEngine);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void load(final String resBundleFileName, final Runnable callback) {
    }

    @Override
    public void initData(String key, String value) {
    }

    @Override
    public void load() {
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        return ReflectInvoker.invoke(this, method, args);
    }

    @Override
    public void resume() {
        mRendererEngine.onSurfaceRequested(getHolder());
    }

    @Override
    public void pause() {
        mRendererEngine.pauseSurface(getHolder());
    }

    @Override
    public void pause(boolean bDestroy) {
        pause();
    }

    @Override
    public void stop() {
        DynamicEngine.getInstance().release();
    }

    @Override
    public void setUnlockRunnable(Runnable action) {
    }

    @Override
    public void setZOrder(boolean onTop, boolean mediaOverlay) {
        if (onTop) {
            setZOrderOnTop(true);
        }
        if (mediaOverlay) {
            setZOrderMediaOverlay(true);
        }
    }

    @Override
    public void release() {
    }

    @Override
    public View getView() {
        return this;
    }
}
