/*
 * When playback reaches its end, sets the shared video view's current and target states to 5 and,
 * if a callback is set, reports event 3 for the view's index.
 */
package com.braletor.render.lib;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {
    final MiniVideoView view;
    CompletionListener(MiniVideoView video) {
        this.view = video;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        this.view.currentState = 5;
        this.view.targetState = 5;
        if (this.view.eventCallback != null) {
            this.view.eventCallback.onEvent(this.view.videoIndex, 3);
        }
    }
}
