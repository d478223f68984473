/*
 * Runnable that passes a down event to the owner's renderer, reading renderer when it runs and
 * skipping the call if none is set.
 */
package com.braletor.render.gl;

import android.view.MotionEvent;

class DownTask implements Runnable {

    final GestureRenderView owner;
    final MotionEvent e;
    DownTask(GestureRenderView owner, MotionEvent e) {
        super();
        this.owner = owner;
        this.e = e;
    }

    @Override
    public void run() {
        if (owner.renderer != null) {
            owner.renderer.onDown(e);
        }
    }
}
