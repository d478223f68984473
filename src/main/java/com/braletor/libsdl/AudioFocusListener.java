package com.braletor.libsdl;

import android.media.AudioManager;

final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (SDLRender.mAudioTrack != null) {
            // -2, -1 and -3 are AudioManager's transient, permanent and can-duck losses, and each
            // one mutes. 1 is a focus gain and restores the volume.
            if (focusChange == -2) {
                SDLRender.setVolume(true);
            } else if (focusChange == -1) {
                SDLRender.setVolume(true);
            } else if (focusChange == -3) {
                SDLRender.setVolume(true);
            } else if (focusChange == 1) {
                SDLRender.setVolume(false);
            }
        }
    }

}
