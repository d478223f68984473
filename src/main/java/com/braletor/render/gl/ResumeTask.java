/*
 * Runnable that calls the renderer's handleResume when run, if the owner has a renderer then.
 */
package com.braletor.render.gl;

class ResumeTask implements Runnable {

    final GestureRenderView owner;
    ResumeTask(GestureRenderView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.renderer != null) {
            owner.renderer.handleResume();
        }
    }

}
