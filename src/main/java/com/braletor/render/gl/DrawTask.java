/*
 * Runnable that asks the owner's renderer to draw; renderer must be set when it runs.
 */
package com.braletor.render.gl;

class DrawTask implements Runnable {

    final GestureRenderView owner;
    DrawTask(GestureRenderView owner) {
        super();
        this.owner = owner;
    }
    @Override
    public void run() {
        owner.renderer.handleDraw();
    }
}
