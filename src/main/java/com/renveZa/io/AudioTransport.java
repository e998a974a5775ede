/*
 * Saves the media volume and audio mode on the first configure, raises the media stream to its
 * maximum for an exchange, and restores both in release. A savedVolume of -1 means nothing is
 * saved, so repeated configure calls keep the first original values and a release without
 * configure does nothing.
 */
package com.renveZa.io;

import android.content.Context;
import android.media.AudioManager;

/**
 * 音频口的通道设置：交互时把媒体音量开到最大 (模式 1 的机型另切到通话模式)，release 时恢复原来的设置。
 */
public final class AudioTransport {
    private final AudioManager audioManager;
    private int savedVolume = -1;
    private int savedMode;

    public AudioTransport(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void configure(int mode) {
        if (audioManager == null) {
            return;
        }
        if (savedVolume < 0) {
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            savedMode = audioManager.getMode();
        }
        // Flag 0 applies the change without showing the volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        if (mode == 1) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }

    public void release() {
        if (audioManager == null || savedVolume < 0) {
            return;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        audioManager.setMode(savedMode);
        // Resetting the marker lets the next configure save fresh values.
        savedVolume = -1;
    }
}
