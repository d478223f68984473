/*
 * Ties the player to the view's drawing surface: creation stores the holder and opens the video,
 * destruction clears the holder and releases the player, and a size change may resume playback.
 */
package com.braletor.render.lib;

import android.view.SurfaceHolder;

class SurfaceStateCallback implements SurfaceHolder.Callback {
    final MiniVideoView view;

    SurfaceStateCallback(MiniVideoView video) {
        this.view = video;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // Playback resumes on a size change only if a start was requested (target 3), a player
        // exists and the new surface size matches the video exactly, e.g. a 1280x720 surface for a
        // 1280x720 video.
        boolean isValidState = this.view.targetState == 3;
        boolean hasValidSize = this.view.videoWidth == w && this.view.videoHeight == h;
        if (this.view.mediaPlayer != null && isValidState && hasValidSize) {
            if (this.view.seekWhenPrepared != 0) {
                this.view.seekTo(this.view.seekWhenPrepared);
            }
            this.view.start();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.view.surfaceHolder = holder;
        this.view.openVideo();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The holder is cleared before release so later calls do not reach a destroyed surface.
        this.view.surfaceHolder = null;
        this.view.release(false);
    }
}
