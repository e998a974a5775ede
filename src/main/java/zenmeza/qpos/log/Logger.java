/*
 * Logcat output behind one volatile switch; while it is off, log returns without writing.
 */
package zenmeza.qpos.log;

import android.util.Log;

/**
 * SDK 的调试日志，PosManager.setDebug 打开后写入 logcat。
 */
public final class Logger {
    private static final String TAG = "qpos";
    private static volatile boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void log(String msg) {
        if (enabled)
            Log.d(TAG, msg);
    }
}
