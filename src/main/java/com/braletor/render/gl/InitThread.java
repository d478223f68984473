/*
 * Named thread whose only work is to run the owner's startModuleStep2 with the stored context,
 * away from the thread that starts it.
 */
package com.braletor.render.gl;

import android.content.Context;

class InitThread extends Thread {

    final RenderController owner;
    final Context context;
    InitThread(RenderController owner, String name, Context context) {
        super(name);
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        owner.startModuleStep2(context);
    }
}
