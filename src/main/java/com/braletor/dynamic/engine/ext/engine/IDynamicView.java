/*
 * Contract for a view wrapper that is also an InvocationHandler, so it can stand behind a
 * reflection Proxy. It supplies its View, takes key/value data, loads content and follows pause,
 * resume, stop and release.
 */
package com.braletor.dynamic.engine.ext.engine;

import android.view.View;

import java.lang.reflect.InvocationHandler;

import com.braletor.render.api.engine.RenderEngine;

public interface IDynamicView extends InvocationHandler {

    View getView();

    void setUnlockRunnable(Runnable runnable);

    void initData(String key, String value);

    void load();

    void load(String path, Runnable listener);

    void pause();

    void pause(boolean full);

    void resume();

    void release();

    void setRenderEngine(RenderEngine renderEngine);

    void setZOrder(boolean onTop, boolean mediaOverlay);

    void stop();
}
