/*
 * Robolectric tests of SDLRender's static audio path, where audioInit builds and starts one
 * AudioTrack kept in SDLRender.mAudioTrack, audioWriteByteBuffer pushes bytes into it and
 * audioQuit clears the field and leaves the old track uninitialized. Whether audioInit requests
 * audio focus depends on the ring stream volume set first, and audioQuit abandons the focus it
 * took. Because the track is static, each test calls audioQuit in finally so the next test starts
 * with no track.
 */
package com.braletor.libsdl;

import android.media.AudioManager;
import android.media.AudioTrack;

import com.braletor.dynamic.engine.FreshEngine;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SDLRenderTest {
    @Rule public final FreshEngine freshEngine = new FreshEngine();

    private final AudioManager manager = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
    /**
     * The shadow records the last focus request and the last abandoned listener, which the
     * assertions compare.
     */
    private final ShadowAudioManager audio = shadowOf(manager);

    @Test
    public void audioInitPlaysTakesFocusWritesAndQuitGivesFocusBack() {
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        // Copies every byte written to any shadowed AudioTrack, so the assertion sees exactly what
        // reached the track.
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> played.write(data, 0, data.length);
        ShadowAudioTrack.addAudioDataListener(listener);
        // A non-zero ring volume is what lets audioInit ask for focus; the second test uses 0 and
        // sees no request.
        manager.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        try {
            assertEquals(0, SDLRender.audioInit(22050, false, false, 512));
            assertEquals(AudioTrack.PLAYSTATE_PLAYING, SDLRender.mAudioTrack.getPlayState());
            assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, audio.getLastAudioFocusRequest().durationHint);
            SDLRender.audioWriteByteBuffer(new byte[]{1, 2, 3});
            assertArrayEquals(new byte[]{1, 2, 3}, played.toByteArray());
            // The reference is kept here because audioQuit nulls the field.
            AudioTrack track = SDLRender.mAudioTrack;
            SDLRender.audioQuit();
            assertNull(SDLRender.mAudioTrack);
            assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
            // Focus must be abandoned with the same listener that was registered when it was
            // requested.
            assertSame(audio.getLastAudioFocusRequest().listener, audio.getLastAbandonedAudioFocusListener());
        } finally {
            ShadowAudioTrack.removeAudioDataListener(listener);
            // On the success path the track is already gone here, so this also checks that a
            // second audioQuit is accepted.
            SDLRender.audioQuit();
        }
    }

    @Test
    public void audioInitKeepsItsTrackAndSilentRingerTakesNoFocus() {
        manager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
        try {
            assertEquals(0, SDLRender.audioInit(44100, true, true, 1024));
            AudioTrack track = SDLRender.mAudioTrack;
            // A second init with other arguments still returns 0 but keeps the first track, so
            // later settings have no effect until audioQuit.
            assertEquals(0, SDLRender.audioInit(22050, false, false, 512));
            assertSame(track, SDLRender.mAudioTrack);
            // Two channels come from the first call's arguments, which shows the second call built
            // nothing.
            assertEquals(2, track.getChannelCount());
            assertNull(audio.getLastAudioFocusRequest());
        } finally {
            SDLRender.audioQuit();
        }
    }
}
