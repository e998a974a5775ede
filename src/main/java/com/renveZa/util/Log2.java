/*
 * Thin wrappers over android.util.Log at debug and info level under one fixed tag.
 */
package com.renveZa.util;

import android.util.Log;

/** 音频引擎的日志 */
public final class Log2 {
    private static final String TAG = "renveZa";

    private Log2() {
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * The tag argument becomes a suffix, TAG + "." + tag, so related lines can be filtered apart.
     */
    public static void debug(String msg, String tag) {
        Log.d(TAG + "." + tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void info(String msg, String tag) {
        Log.i(TAG + "." + tag, msg);
    }
}
