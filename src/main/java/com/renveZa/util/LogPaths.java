/*
 * Resolves the log directory on external storage and creates it when missing.
 */
package com.renveZa.util;

import android.os.Environment;

import java.io.File;

/** 日志与录音的保存目录 (外部存储下的 renveZa/log)，不可用时为 null */
public final class LogPaths {
    private LogPaths() {
    }

    public static String getLogPath() {
        File root = Environment.getExternalStorageDirectory();
        if (root == null) {
            return null;
        }
        File dir = new File(root, "renveZa/log");
        // mkdirs runs only when the directory is missing; if it fails, for example because a plain
        // file has that name, the result is null.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath();
    }
}
