/*
 * Focus listener that SDLRender registers when it requests focus. It acts only while a track
 * exists, and any focus change not listed here, such as a transient gain, is ignored.
 */
package com.braletor.libsdl;

import android.media.AudioManager;

final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (SDLRender.mAudioTrack != null) {
            // A transient, permanent or can-duck loss mutes; a focus gain restores the volume.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                SDLRender.setVolume(true);
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                SDLRender.setVolume(true);
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                SDLRender.setVolume(true);
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                // A gain can still leave the track muted, because setVolume(false) mutes whenever
                // the ring volume is 0.
                SDLRender.setVolume(false);
            }
        }
    }

}
