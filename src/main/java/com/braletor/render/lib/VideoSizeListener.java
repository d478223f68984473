/*
 * Keeps the view's recorded video size in step with the player and, once both dimensions are
 * non-zero, fixes the surface buffer to that size; a zero width or height leaves the surface as it
 * is.
 */
package com.braletor.render.lib;

import android.media.MediaPlayer;

class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    final MiniVideoView view;

    VideoSizeListener(MiniVideoView video) {
        this.view = video;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        this.view.videoWidth = mp.getVideoWidth();
        this.view.videoHeight = mp.getVideoHeight();
        if (this.view.videoWidth != 0 && this.view.videoHeight != 0) {
            this.view.getHolder().setFixedSize(this.view.videoWidth, this.view.videoHeight);
        }
    }
}
