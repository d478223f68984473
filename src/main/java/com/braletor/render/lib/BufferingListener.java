/*
 * Records the player's latest buffered percentage into the shared video view's bufferPercentage
 * field each time the MediaPlayer reports buffering progress.
 */
package com.braletor.render.lib;

import android.media.MediaPlayer;

class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    final MiniVideoView view;

    BufferingListener(MiniVideoView video) {
        this.view = video;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        this.view.bufferPercentage = percent;
    }
}
