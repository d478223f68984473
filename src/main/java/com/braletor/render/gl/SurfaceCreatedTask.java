/*
 * Runnable that replays a surface creation to the owner's onSurfaceCreated with the holder
 * captured at construction.
 */
package com.braletor.render.gl;

import android.view.SurfaceHolder;

class SurfaceCreatedTask implements Runnable {

    final RenderController owner;
    final SurfaceHolder holder;
    SurfaceCreatedTask(RenderController owner, SurfaceHolder holder) {
        super();
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void run() {
        owner.onSurfaceCreated(holder);
    }
}
