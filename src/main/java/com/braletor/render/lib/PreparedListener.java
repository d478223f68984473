/*
 * Runs once the MediaPlayer is prepared: sets the view's state to 2, forwards to any extra
 * prepared listener, records the video size, then applies a pending seek, the sizing and a
 * requested start, in that order.
 */
package com.braletor.render.lib;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {
    final MiniVideoView view;

    PreparedListener(MiniVideoView video) {
        this.view = video;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        this.view.currentState = 2;
        if (this.view.onPreparedListener != null) {
            this.view.onPreparedListener.onPrepared(this.view.mediaPlayer);
        }
        this.view.videoWidth = mp.getVideoWidth();
        this.view.videoHeight = mp.getVideoHeight();
        int seekToPosition = this.view.seekWhenPrepared;
        // A zero seekWhenPrepared means no seek is pending, so position 0 is never sought here.
        if (seekToPosition != 0) {
            this.view.seekTo(seekToPosition);
        }
        if (this.view.videoWidth != 0 && this.view.videoHeight != 0) {
            this.view.applyVideoSize();
        }
        // Target state 3 is a start request; playback begins only after the seek and size steps
        // above.
        if (this.view.targetState == 3) {
            this.view.start();
        }
    }
}
