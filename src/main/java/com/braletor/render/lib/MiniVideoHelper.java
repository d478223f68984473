package com.braletor.render.lib;

import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.braletor.dynamic.engine.DynamicEngine;
import com.braletor.logger.LogManager;
import com.braletor.logger.Logger;

/**
 * Keeps the scene's video views by index, over the engine's content view. The renderer's commands
 * come in through postCommand and run on the main thread in VideoHelperHandler; playback events
 * go back to the renderer through onEvent.
 */
public class MiniVideoHelper implements MediaEventCallback {
    private static Logger logger = LogManager.getLogger(MiniVideoHelper.class);
    // The live helper, the latest one created
    private static MiniVideoHelper current = null;

    private final Context context;
    private final SparseArray<MiniVideoView> views = new SparseArray<MiniVideoView>();
    private final VideoHelperHandler handler;

    public MiniVideoHelper(Context context) {
        this.context = context;
        this.handler = new VideoHelperHandler(this);
        current = this;
    }

    /**
     * The renderer's entry. what is the VideoHelperHandler code, index its arg1; arg2 and obj are
     * passed as that code reads them.
     */
    public static void postCommand(int what, int index, int arg2, Object obj) {
        current.handler.obtainMessage(what, index, arg2, obj).sendToTarget();
    }

    @Override
    public void onEvent(int index, int event) {
        logger.debug("video event index={} event={}", index, event);
        nativeOnVideoEvent(index, event);
    }

    private static native void nativeOnVideoEvent(int index, int event);

    /**
     * Replaces a view already at this index. Without the engine's content view no view is made.
     */
    void createVideoView(int index) {
        removeVideoView(index);
        FrameLayout content = (FrameLayout) DynamicEngine.getInstance().getContentView();
        if (content == null) {
            logger.debug("createVideoView index={} skipped, no content view", index);
            return;
        }
        MiniVideoView view = new MiniVideoView(context);
        view.videoIndex = index;
        view.eventCallback = this;
        views.put(index, view);
        content.addView(view);
        applyRect(view);
    }

    void removeVideoView(int index) {
        MiniVideoView view = views.get(index);
        if (view != null) {
            views.remove(index);
            view.release(true);
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * arg2 is passed on by VideoHelperHandler but not used.
     */
    void setVideoUrl(int index, int arg2, String url) {
        MiniVideoView view = views.get(index);
        if (view != null) {
            view.setUrl(url);
        }
    }

    void setVideoRect(int index, int left, int top, int right, int bottom) {
        MiniVideoView view = views.get(index);
        if (view != null) {
            view.rect.set(left, top, right, bottom);
            applyRect(view);
        }
    }

    void startVideo(int index) {
        MiniVideoView view = views.get(index);
        if (view != null) {
            view.start();
        }
    }

    void pauseVideo(int index) {
        MiniVideoView view = views.get(index);
        if (view != null) {
            view.pause();
        }
    }

    void resumeVideo(int index) {
        startVideo(index);
    }

    void stopVideo(int index) {
        MiniVideoView view = views.get(index);
        if (view != null) {
            view.release(true);
        }
    }

    void seekVideoTo(int index, int msec) {
        MiniVideoView view = views.get(index);
        if (view != null) {
            view.seekTo(msec);
        }
    }

    void setVideoVisible(int index, boolean visible) {
        MiniVideoView view = views.get(index);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Opens the url again and plays it from the start, also after a stop or completion.
     */
    void restartVideo(int index) {
        MiniVideoView view = views.get(index);
        if (view != null) {
            view.seekWhenPrepared = 0;
            view.openVideo();
            view.start();
        }
    }

    void setVideoKeepRatioEnabled(int index, boolean enabled) {
        MiniVideoView view = views.get(index);
        if (view != null) {
            view.keepRatio = enabled;
            view.requestLayout();
        }
    }

    /**
     * Full screen covers 0, 0 to width, height; turning it off goes back to the view's rect.
     */
    void setFullScreenEnabled(int index, boolean enabled, int width, int height) {
        MiniVideoView view = views.get(index);
        if (view != null) {
            view.fullScreenRect = enabled ? new Rect(0, 0, width, height) : null;
            applyRect(view);
        }
    }

    /**
     * Takes every view out of full screen.
     */
    void onBackKeyEvent() {
        for (int i = 0; i < views.size(); i++) {
            MiniVideoView view = views.valueAt(i);
            if (view.fullScreenRect != null) {
                view.fullScreenRect = null;
                applyRect(view);
            }
        }
    }

    private void applyRect(MiniVideoView view) {
        Rect rect = view.fullScreenRect != null ? view.fullScreenRect : view.rect;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rect.width(), rect.height());
        params.leftMargin = rect.left;
        params.topMargin = rect.top;
        view.setLayoutParams(params);
    }
}
