/*
 * Runs video commands on the main thread. Each message's what picks one helper method, arg1
 * carries the video index, and arg2 or obj carry any extra value. The helper is held only through
 * a weak reference, so queued messages do not keep it reachable. Senders must pack each message to
 * match its case, since the casts and field reads below assume that layout.
 */
package com.braletor.render.lib;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

// Dispatches video tasks, keyed by message.what, to the helper
class VideoHelperHandler extends Handler {
  WeakReference<MiniVideoHelper> helperRef;

  VideoHelperHandler(MiniVideoHelper helper) {
    // The main looper, as the helper may be made on a thread without one (InitThread)
    super(Looper.getMainLooper());
    this.helperRef = new WeakReference<>(helper);
  }

  @Override
  public void handleMessage(Message message) {
    Rect rect;
    switch(message.what) {
      case 0:
        this.helperRef.get().createVideoView(message.arg1);
        break;
      case 1:
        this.helperRef.get().removeVideoView(message.arg1);
        break;
      case 2:
        // Case 2 passes arg2 and the string in obj on to the helper; obj must be a String or the
        // cast fails.
        this.helperRef.get().setVideoUrl(message.arg1, message.arg2, (String)message.obj);
        break;
      case 3:
        // For case 3, obj must be a Rect; its left, top, right and bottom are passed on as four
        // plain ints.
        rect = (Rect)message.obj;
        this.helperRef.get().setVideoRect(message.arg1, rect.left, rect.top, rect.right, rect.bottom);
        break;
      case 4:
        this.helperRef.get().startVideo(message.arg1);
        break;
      case 5:
        this.helperRef.get().pauseVideo(message.arg1);
        break;
      case 6:
        this.helperRef.get().resumeVideo(message.arg1);
        break;
      case 7:
        this.helperRef.get().stopVideo(message.arg1);
        break;
      case 8:
        this.helperRef.get().seekVideoTo(message.arg1, message.arg2);
        break;
      case 9:
        // Flags travel in arg2: exactly 1 means true and any other value means false; cases 11 and
        // 12 use the same rule.
        if (message.arg2 == 1) {
          this.helperRef.get().setVideoVisible(message.arg1, true);
        } else {
          this.helperRef.get().setVideoVisible(message.arg1, false);
        }
        break;
      case 10:
        this.helperRef.get().restartVideo(message.arg1);
        break;
      case 11:
        if (message.arg2 == 1) {
          this.helperRef.get().setVideoKeepRatioEnabled(message.arg1, true);
        } else {
          this.helperRef.get().setVideoKeepRatioEnabled(message.arg1, false);
        }
        break;
      case 12:
        // Only right and bottom of this Rect are used, as the two size arguments; its left and top
        // are ignored.
        Rect fullScreenRect = (Rect)message.obj;
        if (message.arg2 == 1) {
          this.helperRef.get().setFullScreenEnabled(message.arg1, true, fullScreenRect.right, fullScreenRect.bottom);
        } else {
          this.helperRef.get().setFullScreenEnabled(message.arg1, false, fullScreenRect.right, fullScreenRect.bottom);
        }
        break;
      // Code 1000 uses no index and forwards a back key press to the helper.
      case 1000:
        this.helperRef.get().onBackKeyEvent();
    }

    super.handleMessage(message);
  }
}
