/*
 * Looks up the running device's model in the profile table and falls back to a built-in profile
 * when the lookup returns null.
 */
package com.renveZa.profiles;

import android.os.Build;

/** 加载本机机型的音频参数，表中没有的机型使用默认参数 */
public final class ConfigLoader {
    private ConfigLoader() {
    }

    public static AudioConstants load() {
        AudioConstants config = new ProfileOwner().find(Build.MODEL);
        if (config == null) {
            // The fallback has no brand or message, no delay after start, waits for record start,
            // and uses volume 50 on both sides with default timing and levels; bufferMultiplier
            // keeps its initial 2.
            config = new AudioConstants(Build.MODEL, null, null, false, true, 50, 50, AudioConstants.DEFAULT_PERIOD,
                    AudioConstants.DEFAULT_THRESHOLD, (short) 1500, (short) -1500, 0, 0,
                    AudioConstants.DEFAULT_DIRECTION, false);
        }
        return config;
    }
}
