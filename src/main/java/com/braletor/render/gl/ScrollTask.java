/*
 * Runnable that captures a scroll's two motion events and distances at construction and hands them
 * to the renderer's onScroll when run; nothing happens if no renderer is set by then.
 */
package com.braletor.render.gl;

import android.view.MotionEvent;

class ScrollTask implements Runnable {

    final GestureRenderView owner;
    final MotionEvent e1;
    final MotionEvent e2;
    final float distanceX;
    final float distanceY;
    ScrollTask(GestureRenderView owner, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        super();
        this.owner = owner;
        this.e1 = e1;
        this.e2 = e2;
        this.distanceX = distanceX;
        this.distanceY = distanceY;
    }

    @Override
    public void run() {
        if (owner.renderer != null) {
            owner.renderer.onScroll(e1, e2, distanceX, distanceY);
        }
    }

}
