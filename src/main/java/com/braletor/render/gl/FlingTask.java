/*
 * Runnable that captures a fling's two motion events and per-axis velocities at construction and
 * replays them to the renderer's onFling when run, if a renderer is set by then.
 */
package com.braletor.render.gl;

import android.view.MotionEvent;

class FlingTask implements Runnable {

    final GestureRenderView owner;
    final MotionEvent e1;
    final MotionEvent e2;
    final float velocityX;
    final float velocityY;
    FlingTask(GestureRenderView owner, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        super();
        this.owner = owner;
        this.e1 = e1;
        this.e2 = e2;
        this.velocityX = velocityX;
        this.velocityY = velocityY;
    }

    @Override
    public void run() {
        if (owner.renderer != null) {
            owner.renderer.onFling(e1, e2, velocityX, velocityY);
        }
    }

}
