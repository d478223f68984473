package com.braletor.render.gl;

import android.view.SurfaceHolder;

class SizeChangedTask implements Runnable {

    final RenderController owner;
    final SurfaceHolder holder;
    final int width;
    final int height;
    final int format;
    SizeChangedTask(RenderController owner, SurfaceHolder holder, int width, int height, int format) {
        super();
        this.owner = owner;
        this.holder = holder;
        this.width = width;
        this.height = height;
        this.format = format;
    }

    @Override
    public void run() {
        // Values are captured at construction. They are passed in onSurfaceChanged's order: format,
        // width, height.
        owner.onSurfaceChanged(holder, format, width, height);
    }
}
