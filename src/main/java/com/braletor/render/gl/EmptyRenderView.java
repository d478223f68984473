/*
 * Stands in for a real render view: it satisfies the controller, action and render callback
 * contracts with bodies that do nothing. Surface, offset, action and event notifications are
 * ignored, and the methods returning a boolean return false.
 */
package com.braletor.render.gl;

import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.braletor.plugin.card.impl.action.IAction;
import com.braletor.plugin.card.impl.action.IActionMap;
import com.braletor.render.lib.MiniRenderCallback;

public class EmptyRenderView extends RenderController implements ActionCallback, MiniRenderCallback {

    @Override
    protected boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void invokeAction(String scriptPath, String funcName, IAction[] actions) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public boolean onNativeEvent(String methodName, String params, int x, int y) {
        return false;
    }

    @Override
    public void dispatch2dCallback(IActionMap actionMap) {
    }

    @Override
    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {

    }

    @Override
    public void runOnGLThread(Runnable runnable) {
    }

    @Override
    public void onSurfaceRequested(SurfaceHolder holder) {
    }

    @Override
    public void surfaceRedrawNeeded(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void onEvent(String path, String args) {
    }

    @Override
    public void onRectEvent(String method, String params, int x, int y, int width, int height) {
    }
}
