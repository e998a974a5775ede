/*
 * Appends timestamped lines to a file in the app's private files directory while the static switch
 * is on.
 */
package zenmeza.qpos.log;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * SDK 的数据日志：调试打开时，把收发的数据追加到应用目录下的 qpos.log。
 */
public final class FileLogger {
    /**
     * Volatile, so a switch made on one thread is seen by writers on others.
     */
    private static volatile boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        FileLogger.enabled = enabled;
    }

    /**
     * Synchronized, so lines from several threads are appended whole and in order; each call opens
     * and closes the file, and a failure is only logged.
     */
    public static synchronized void write(Context context, String msg) {
        if (!enabled || context == null)
            return;
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "qpos.log"), true)) {
            writer.write(time + " " + msg + "\n");
        } catch (IOException e) {
            Logger.log("日志写入失败：" + e.getMessage());
        }
    }
}
