/*
 * Static audio backend for native code. It creates one streaming AudioTrack, writes PCM buffers
 * into it, and ties playback to audio focus and a volume level. audioInit builds and starts the
 * track, the write methods restart playback if it was stopped, and audioStop and audioQuit stop it
 * and give up focus and the track. All state sits in static fields shared by every caller,
 * including the focus listener. The GL hooks do nothing, and the native methods are implemented
 * outside Java.
 */
package com.braletor.libsdl;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.braletor.logger.LogManager;
import com.braletor.logger.Logger;
import com.braletor.dynamic.config.Assignee;
import com.braletor.render.lib.MiniRenderHelper;

public class SDLRender {

    private static Logger log = LogManager.getLogger(SDLRender.class);
    /**
     * Used as full volume by enableSound and as the starting value of mVolume.
     */
    private static final int SDL_VOLUME = 100;

    // Audio
    static AudioTrack mAudioTrack;
    private static AudioManager mAudioManager = null;
    /**
     * Records whether nativeInit has run; audioQuit clears it so lazyInit calls nativeInit again.
     */
    private static boolean mInited = false;
    /**
     * Current volume, applied whenever focus is held and the ring volume is above zero.
     */
    private static float mVolume = SDL_VOLUME;
    /**
     * True between play() and stop(), which lets audioPlay skip repeated play calls on every
     * write.
     */
    private static boolean mPlaying = false;
    /**
     * Set only when focus was requested, so release abandons only focus that was actually taken.
     */
    private static boolean mHaveAudioFocus = false;
    /**
     * Last focus state passed to setVolume; volume changes reuse it so a track stays muted while
     * focus is lost.
     */
    private static boolean mFocusLost = false;
    /**
     * The same listener instance is used to request and to abandon focus.
     */
    private static AudioManager.OnAudioFocusChangeListener mFocusListener = new AudioFocusListener();

    public static void flipBuffers() {
    }

    /**
     * Reports success without creating a context.
     */
    public static boolean createGLContext(int majorVersion, int minorVersion,
            int[] attribs) {
        return true;
    }

    /**
     * Returns 0 when a playing track exists and -1 when the new track fails to initialize. An
     * existing track is kept unchanged, so a second call with other parameters only logs them. For
     * stereo 16-bit audio frameSize is 4; with a platform minimum of 3530 bytes, desiredFrames
     * becomes at least (3530 + 3) / 4 = 883 frames.
     */
    public static int audioInit(int sampleRate, boolean is16Bit, boolean isStereo, int desiredFrames) {
        log.info("audioInit audioInit");
        int channelConfig = isStereo ? AudioFormat.CHANNEL_CONFIGURATION_STEREO
                : AudioFormat.CHANNEL_CONFIGURATION_MONO;
        int audioFormat = is16Bit ? AudioFormat.ENCODING_PCM_16BIT
                : AudioFormat.ENCODING_PCM_8BIT;
        // Bytes per frame, which is channels times bytes per sample.
        int frameSize = (isStereo ? 2 : 1) * (is16Bit ? 2 : 1);

        log.info("SDL audio: wanted " + (isStereo ? "stereo" : "mono") + " "
                + (is16Bit ? "16-bit" : "8-bit") + " "
                + (sampleRate / 1000f) + "kHz, " + desiredFrames
                + " frames buffer");

        // Never go below the minimum buffer size the platform reports
        desiredFrames = Math.max(desiredFrames,
                (AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat)
                        + frameSize - 1) / frameSize);

        if (mAudioTrack == null) {
            // The buffer size argument is in bytes, so frames are converted back by multiplying
            // with frameSize.
            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                    sampleRate, channelConfig, audioFormat, desiredFrames * frameSize,
                    AudioTrack.MODE_STREAM);

            // Instantiating AudioTrack can "succeed" without an exception and the track may still be invalid
            if (mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                log.info("Failed during initialization of Audio Track");
                // Cleared so that a later call tries to create the track again.
                mAudioTrack = null;
                return -1;
            }

            // Playback starts and focus is requested right after creation.
            audioPlay();
        }

        log.info("SDL audio: got "
                + ((mAudioTrack.getChannelCount() >= 2) ? "stereo" : "mono")
                + " "
                + ((mAudioTrack.getAudioFormat() == AudioFormat.ENCODING_PCM_16BIT) ? "16-bit" : "8-bit")
                + " "
                + (mAudioTrack.getSampleRate() / 1000f) + "kHz, "
                + desiredFrames + " frames buffer");
        return 0;
    }

    /**
     * Starts the track once and requests focus; the mPlaying check keeps the call cheap on every
     * write.
     */
    private static void audioPlay() {
        if (!mPlaying) {
            log.info("audioPlay");
            if (mAudioTrack != null) {
                mAudioTrack.play();
                mPlaying = true;
                requestAudioFocus();
            }
        }
    }

    /**
     * After this, a new audioInit builds a fresh track and lazyInit runs nativeInit again.
     */
    public static void audioQuit() {
        log.info("audioQuit");
        audioStop();

        // Let go of the audio track
        if (mAudioTrack != null) {
            mAudioTrack.release();
        }
        mAudioTrack = null;
        mInited = false;
    }

    /**
     * flush discards data that was queued but not yet played after the stop.
     */
    public static void audioStop() {
        log.info("audioStop");
        if (mAudioTrack != null) {
            mPlaying = false;
            mAudioTrack.stop();
            mAudioTrack.flush();
            releaseAudioFocus();
        }
    }

    /**
     * Loops until the whole buffer is written. A partial write advances the offset, a zero result
     * sleeps 10 ms and retries, and a negative error code ends the loop with the rest unwritten. A
     * track must already exist from audioInit, and a 4096-byte buffer written as 3000 and then
     * 1096 takes two passes.
     */
    public static void audioWriteByteBuffer(byte[] buf) {
        audioPlay();
        for (int i = 0; i < buf.length; ) {
            int result = mAudioTrack.write(buf, i, buf.length - i);
            if (result > 0) {
                i += result;
            } else if (result == 0) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
            } else {
                log.info("SDL audio: error return from write(byte)");
                break;
            }
        }
    }

    /**
     * Same loop for 16-bit samples, but offsets and counts here are in shorts, not bytes.
     */
    public static void audioWriteShortBuffer(short[] buf) {
        audioPlay();
        for (int i = 0; i < buf.length; ) {
            int result = mAudioTrack.write(buf, i, buf.length - i);
            if (result > 0) {
                i += result;
            } else if (result == 0) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    log.error(Assignee.beibei, "", e);
                }
            } else {
                log.info("SDL audio: error return from write(short)");
                break;
            }
        }
    }

    private static void releaseAudioFocus() {
        log.info("release audio focus");
        if (mHaveAudioFocus) {
            mAudioManager.abandonAudioFocus(mFocusListener);
            mHaveAudioFocus = false;
        }
    }

    /**
     * Focus is requested only when setVolume reports audible output, so a ring volume of 0 skips
     * the request. The AudioManager is fetched once from the helper's context.
     */
    private static void requestAudioFocus() {
        boolean haveSound = setVolume(false);
        log.info("request audio focus[haveSound={}]", haveSound);
        if (haveSound) {
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) MiniRenderHelper.getContext().getSystemService(Context.AUDIO_SERVICE);
            }
            mAudioManager.requestAudioFocus(mFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            mHaveAudioFocus = true;
        }

    }

    /**
     * Applies the volume and records the focus state. It returns true only when a track exists,
     * focus is held and the ring volume is not zero; in that case the track gets mVolume on both
     * channels, and otherwise it is set to 0. Without a track, only mFocusLost changes.
     */
    static boolean setVolume(boolean isFocusLose) {
        boolean haveSound = false;
        mFocusLost = isFocusLose;
        if (mAudioTrack != null) {
            log.debug("setVolume " + isFocusLose);
            if (isFocusLose) {
                mAudioTrack.setStereoVolume(0f, 0f);
                haveSound = false;
            } else {
                AudioManager audioManager = (AudioManager) MiniRenderHelper.getContext().getSystemService(Context.AUDIO_SERVICE);
                // The ring stream decides muting, not the music stream the track plays on.
                int deviceVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                if (deviceVolume == 0) {
                    haveSound = false;
                    mAudioTrack.setStereoVolume(0f, 0f);
                } else {
                    mAudioTrack.setStereoVolume(mVolume, mVolume);
                    haveSound = true;
                }
            }
        }
        return haveSound;
    }

    /**
     * Native entry points; nativeInit is reached through lazyInit.
     */
    public static native void nativeInit();

    public static native void nativeQuit();

    public static native void nativePause();

    public static native void nativeResume();

    public static native void nativeEnd();

    public static void deleteGLContext() {
    }

    /**
     * Toggles between SDL_VOLUME and 0, applied at once if a track exists, unless focus is lost,
     * which keeps it muted.
     */
    public void enableSound(boolean enabled) {
        if (enabled) {
            mVolume = SDL_VOLUME;
        } else {
            mVolume = 0f;
        }
        log.debug("onSoundEnableChanged-" + mVolume);
        setVolume(mFocusLost);
    }

    /**
     * Sets any volume and reapplies it with the stored focus state, so the track stays muted while
     * focus is lost.
     */
    public void setStereoVolume(double volume) {
        mVolume = (float) volume;
        log.debug("onSoundEnableChanged-" + mVolume);
        setVolume(mFocusLost);
    }

    /**
     * Calls nativeInit only once, until audioQuit clears mInited.
     */
    public void lazyInit() {
        if (!mInited) {
            log.debug("onCreate nativeInit");
            nativeInit();
            mInited = true;
        }
    }
}
