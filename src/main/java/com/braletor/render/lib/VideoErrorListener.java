package com.braletor.render.lib;

import android.app.AlertDialog;
import android.media.MediaPlayer;

import com.braletor.logger.LogManager;
import com.braletor.logger.Logger;

/**
 * Marks the view as failed and shows an error dialog; its button reports event 3 through
 * DialogClickListener.
 */
class VideoErrorListener implements MediaPlayer.OnErrorListener {
    private static Logger logger = LogManager.getLogger(VideoErrorListener.class);
    final MiniVideoView view;

    VideoErrorListener(MiniVideoView video) {
        this.view = video;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        logger.warn("video error index={} what={} extra={}", view.videoIndex, what, extra);
        view.currentState = -1;
        view.targetState = -1;
        new AlertDialog.Builder(view.getContext())
                .setTitle("Cannot play video")
                .setMessage("Sorry, this video cannot be played.")
                .setPositiveButton(android.R.string.ok, new DialogClickListener(this))
                .setCancelable(false)
                .show();
        // Handled here, so the player does not call the completion listener as well
        return true;
    }
}
