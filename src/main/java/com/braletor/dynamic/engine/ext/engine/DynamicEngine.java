/*
 * Describes a rendering engine: it is given an ActionFilter and a DynamicScene, loads content from
 * a path together with an unlock Runnable, offers pause, resume, stop, destroy and release, and
 * exposes the View it renders.
 */
package com.braletor.dynamic.engine.ext.engine;

import android.view.View;

import com.braletor.dynamic.engine.ext.ActionFilter;
import com.braletor.plugin.card.impl.action.IActionMap;
import com.braletor.render.api.engine.RenderEngine;

public interface DynamicEngine {

    /**
     * Returns the path of the loaded resource.
     */
    String getResPath();


    void setFilter(ActionFilter actionFilter);

    void setScene(DynamicScene scene);

    void load(String path, Runnable unlocker);

    /**
     * Same as load, but also states what kind of resource the path holds: image, xml or
     * res_bundle.
     */
    void loadWithInfo(String path, ResourceType type, Runnable unlocker);

    void pause();

    void resume();

    void stop();

    void destroy();

    void release();

    void setCallback(Runnable callback);

    @Deprecated
    void handleAction(IActionMap action);

    /**
     * 获取该引擎渲染出来的view
     */
    View getView();

    // 默认的View
    View getContentView();

    /**
     * 获取该引擎的渲染控制接口
     */
    @Deprecated
    RenderEngine getRenderEngine();
}
