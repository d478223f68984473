/*
 * Tests of MiniVideoHelper's command path: postCommand hands a numbered command to the main
 * looper, and idling that looper applies it to a MiniVideoView added as the engine view's last
 * child. placeClip builds such a view, places it and gives it a clip whose length and preparation
 * delay come from ShadowMediaPlayer media info. surfaceCreated fires the view's holder callbacks
 * so its player can prepare, and looper idling with a time advance drives playback to its end.
 */
package com.braletor.render.lib;

import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.braletor.dynamic.engine.DynamicEngine;
import com.braletor.dynamic.engine.FreshEngine;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MiniVideoHelperTest {
    @Rule public final FreshEngine freshEngine = new FreshEngine();

    private final ViewGroup content = (ViewGroup) DynamicEngine.getInstance().getView();

    /** Runs the renderer's command on the main thread and returns the video view at index 1. */
    private MiniVideoView command(int what, int arg2, Object obj) {
        MiniVideoHelper.postCommand(what, 1, arg2, obj);
        ShadowLooper.idleMainLooper();
        View last = content.getChildAt(content.getChildCount() - 1);
        // Null when the last child is not a video view, as after the view is removed.
        return last instanceof MiniVideoView ? (MiniVideoView) last : null;
    }

    /** A view made, placed at (10, 20, 110, 220) and given a clip of one second. */
    private void placeClip() {
        // A 1000 ms clip with a 10 ms preparation delay, so a 100 ms idle prepares it and a 2 s
        // idle plays it to its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/clip.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 10));
        command(0, 0, null);
        command(3, 0, new Rect(10, 20, 110, 220));
        command(2, 0, "/sdcard/clip.mp4");
    }

    private static void surfaceCreated(MiniVideoView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
    }

    @Test
    public void videoCommandsPlaceAndPlayViewOverEngineUntilCompletion() {
        placeClip();
        MiniVideoView view = command(4, 0, null);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // The margins and size rebuild the placed rectangle: left 10, top 20, width 100, height
        // 200.
        assertEquals(new Rect(10, 20, 110, 220), new Rect(params.leftMargin, params.topMargin,
                params.leftMargin + params.width, params.topMargin + params.height));
        surfaceCreated(view);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(3, view.currentState);
        assertTrue(view.mediaPlayer.isPlaying());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(5, view.currentState);
        // Once playback has finished, the next command leaves no video view as the last child.
        assertNull(command(1, 0, null));
    }

    @Test
    public void videoSeeksWhenPreparedTogglesFullScreenAndReportsBadUrl() {
        placeClip();
        MiniVideoView view = command(8, 300, null);
        surfaceCreated(view);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The seek target 300 passed before preparation is applied once the clip is prepared.
        assertEquals(300, view.mediaPlayer.getCurrentPosition());
        command(12, 1, new Rect(0, 0, 480, 800));
        assertEquals(480, view.getLayoutParams().width);
        command(1000, 0, null);
        // Width returns to 100, the placed rectangle's width, after the full-screen size of 480.
        assertEquals(100, view.getLayoutParams().width);
        command(2, 0, "/sdcard/missing.mp4");
        // An unknown path sets the state to -1 and shows an alert dialog.
        assertEquals(-1, view.currentState);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
