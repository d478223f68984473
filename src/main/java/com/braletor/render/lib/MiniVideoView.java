package com.braletor.render.lib;

import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.braletor.logger.LogManager;
import com.braletor.logger.Logger;

import java.io.IOException;

/**
 * Plays one video of the scene with a MediaPlayer on its own surface. The player is opened once
 * both a url and a surface exist.
 *
 * States, for currentState and targetState: -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing,
 * 4 paused, 5 completed.
 */
class MiniVideoView extends SurfaceView {
    private static Logger logger = LogManager.getLogger(MiniVideoView.class);

    MediaPlayer mediaPlayer = null;
    SurfaceHolder surfaceHolder = null;
    int currentState = 0;
    int targetState = 0;
    int videoWidth = 0;
    int videoHeight = 0;
    int seekWhenPrepared = 0;
    int bufferPercentage = 0;
    int videoIndex;
    MediaEventCallback eventCallback = null;
    MediaPlayer.OnPreparedListener onPreparedListener = null;

    String url = null;
    boolean keepRatio = false;
    // The rect given by the renderer, and the full screen rect while full screen is on
    Rect rect = new Rect();
    Rect fullScreenRect = null;

    MiniVideoView(Context context) {
        super(context);
        // Drawn over the engine's own surface
        setZOrderMediaOverlay(true);
        getHolder().addCallback(new SurfaceStateCallback(this));
    }

    void setUrl(String url) {
        this.url = url;
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    /**
     * Does nothing until both the url and the surface are there; surfaceCreated calls it again.
     */
    void openVideo() {
        if (url == null || surfaceHolder == null) {
            return;
        }
        release(false);
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new PreparedListener(this));
            mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeListener(this));
            mediaPlayer.setOnCompletionListener(new CompletionListener(this));
            mediaPlayer.setOnErrorListener(new VideoErrorListener(this));
            mediaPlayer.setOnBufferingUpdateListener(new BufferingListener(this));
            bufferPercentage = 0;
            mediaPlayer.setDataSource(url);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepareAsync();
            currentState = 1;
        } catch (IOException | IllegalArgumentException e) {
            logger.warn("openVideo failed url=" + url, e);
            currentState = -1;
            targetState = -1;
            new VideoErrorListener(this).onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    boolean isInPlaybackState() {
        return mediaPlayer != null && currentState != -1 && currentState != 0 && currentState != 1;
    }

    /**
     * Before preparation only the target is set; PreparedListener starts playback then.
     */
    void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = 3;
        }
        targetState = 3;
    }

    void pause() {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = 4;
        }
        targetState = 4;
    }

    /**
     * Before preparation the position is kept in seekWhenPrepared.
     */
    void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    void applyVideoSize() {
        getHolder().setFixedSize(videoWidth, videoHeight);
        requestLayout();
    }

    void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        currentState = 0;
        if (clearTargetState) {
            targetState = 0;
        }
    }

    /**
     * With keep ratio on, the view shrinks inside its rect to the video's aspect ratio.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (keepRatio && videoWidth > 0 && videoHeight > 0) {
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else if (videoWidth * height < width * videoHeight) {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }
}
