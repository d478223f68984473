package com.braletor.render.gl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by startModule for ACTION_TIME_TICK. A still scene draws only when asked, so each
 * minute a frame is asked for, and a scene showing the time redraws.
 */
class TimeTickReceiver extends BroadcastReceiver {

    final RenderController owner;
    TimeTickReceiver(RenderController owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing is asked for while paused.
        if (owner.isPlaying()) {
            owner.logger.debug("onReceive[time tick]");
            owner.renderView.requestRender();
        }
    }
}
