package com.braletor.render.lib;

/**
 * Receives the renderer's events. It is handed to MiniRenderHelper.init by the module that starts
 * the renderer.
 */
public interface MiniRenderCallback {

    /**
     * An event with a position; returns whether it was taken.
     */
    boolean onNativeEvent(String funcName, String dat, int x, int y);

    void onEvent(String funcName, String dat);

    /**
     * An event with a rectangle: x, y, width and height.
     */
    void onRectEvent(String funcName, String dat, int x, int y, int width, int height);
}
