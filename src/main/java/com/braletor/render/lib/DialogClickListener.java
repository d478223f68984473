/*
 * Handles a click on a dialog built for the video error listener by sending event 3, the same
 * event CompletionListener sends, for the owning view's index to its event callback.
 */
package com.braletor.render.lib;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {
    final VideoErrorListener holder;

    DialogClickListener(VideoErrorListener listener) {
        this.holder = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.holder.view.eventCallback != null) {
            this.holder.view.eventCallback.onEvent(this.holder.view.videoIndex, 3);
        }
    }
}
