/*
 * Wraps a call to the owner's resume with one holder in a Runnable, so the call can be posted and
 * run later.
 */
package com.braletor.render.gl;

import android.view.SurfaceHolder;

class ResumeModuleTask implements Runnable {

    final RenderController owner;
    final SurfaceHolder holder;
    ResumeModuleTask(RenderController owner, SurfaceHolder holder) {
        super();
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void run() {
        // Calls resume with the holder captured at construction.
        owner.resume(holder);
    }
}
