/*
 * Adapts the native MiniRenderRenderer to a RenderController host. It drains the host's queued
 * work before each frame, applies the host's init flag, and postpones surface creation until the
 * first size change. After a frame completes while surfaceReady is set, it sends a one-time onShow
 * notification carrying the resource path.
 */
package com.braletor.render.gl;

import com.gartatra.jni.C2JavaFacade;
import com.braletor.dynamic.engine.ext.action.type.EventType;
import com.braletor.plugin.card.impl.action.ActionFactory;
import com.braletor.plugin.card.impl.action.IActionMap;
import com.braletor.render.lib.MiniRenderRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MiniSurfaceRenderer extends MiniRenderRenderer {

    final RenderController host;

    protected MiniSurfaceRenderer(RenderController render) {
        this.host = render;
    }

    @Override
    public void onDrawFrameComplete() {
        super.onDrawFrameComplete();
        // surfaceReady is cleared after the first completed frame, so onShow is sent once per
        // readiness; with a null resPath the flag is cleared without sending anything.
        if (host.surfaceReady) {
            if (host.resPath != null) {
                IActionMap map = ActionFactory.newActionMap();
                map.setEvent(EventType.lua_notify_show.name());
                map.setAction("onShow");
                map.put("res_path", ActionFactory.ofString(host.resPath));
                C2JavaFacade.getInstance().calljavaService(EventType.lua_notify_show.name(), map);
                host.logger.debug("onDrawFrameComplete[onShow][mResPath={}]", host.resPath);
            }
            host.surfaceReady = false;
        }
    }

    @Override
    public void onEglReady(GL10 gl10, EGLConfig eGLConfig) {
        applyInitFlag(host.initFlag);
        super.onEglReady(gl10, eGLConfig);
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        // Init work is drained before general GL events, both on the render thread and ahead of
        // drawing.
        host.initQueue.drain();
        host.glEventQueue.drain();
        super.onDrawFrame(gl10);
    }

    // Set by onSurfaceCreated; the actual creation is deferred to the next size change.
    private boolean createPending = false;

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        host.logger.debug("onSurfaceChanged[begin]");
        // The size is set before super.onSurfaceCreated, so a deferred creation already knows the
        // surface dimensions.
        setSurfaceSize(width, height);
        applyInitFlag(host.initFlag);
        if (createPending) {
            super.onSurfaceCreated(null, null);
            createPending = false;
        } else {
            super.onSurfaceChanged(null, width, height);
        }
        // Set after either branch, marking native setup as done.
        host.isNativeInit = true;
        host.logger.debug("onSurfaceChanged[end]");
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eGLConfig) {
        host.logger.debug("onSurfaceCreated");
        createPending = true;
    }
}
