/*
 * Runnable that replays a surface destruction to the owner's onSurfaceDestroyed with the holder
 * captured at construction.
 */
package com.braletor.render.gl;

import android.view.SurfaceHolder;

class SurfaceDestroyedTask implements Runnable {

    final RenderController owner;
    final SurfaceHolder holder;
    SurfaceDestroyedTask(RenderController owner, SurfaceHolder holder) {
        super();
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void run() {
        owner.onSurfaceDestroyed(holder);
    }
}
