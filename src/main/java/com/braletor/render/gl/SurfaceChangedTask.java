/*
 * Runnable that passes the holder and flag fixed at construction to the owner's pauseModule when
 * run.
 */
package com.braletor.render.gl;

import android.view.SurfaceHolder;

class SurfaceChangedTask implements Runnable {

    final RenderController owner;
    final SurfaceHolder holder;
    final boolean flag;
    SurfaceChangedTask(RenderController owner, SurfaceHolder holder, boolean flag) {
        super();
        this.owner = owner;
        this.holder = holder;
        this.flag = flag;
    }

    @Override
    public void run() {
        owner.pauseModule(holder, flag);
    }
}
