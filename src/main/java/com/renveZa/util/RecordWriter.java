/*
 * Keeps at most one recording file open: open closes any previous file and starts a new one, write
 * appends samples, and close ends it. All three are synchronized, so a close on one thread cannot
 * interleave with a write on another, and write and close do nothing when no file is open.
 */
package com.renveZa.util;

import com.renveZa.profiles.AppConfig;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** 打开 AppConfig.saveRecording 时，把一次录音存为 logSavePath 下的 PCM 文件 (16 位，小端，44100Hz 单声道) */
public final class RecordWriter {
    private OutputStream out;
    private int count;

    public synchronized void open() {
        close();
        // Checked on every open, so turning saveRecording off takes effect from the next
        // recording.
        if (!AppConfig.saveRecording || AppConfig.logSavePath == null) {
            return;
        }
        try {
            out = new BufferedOutputStream(new FileOutputStream(
                    new File(AppConfig.logSavePath, "record_" + System.currentTimeMillis() + "_" + (count++) + ".pcm")));
        } catch (IOException e) {
            Log2.info("录音文件无法创建:" + e.getMessage());
            // A failed open leaves recording off until the next open; the exchange itself goes on.
            out = null;
        }
    }

    public synchronized void write(short[] samples) {
        if (out == null) {
            return;
        }
        byte[] bytes = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            bytes[2 * i] = (byte) samples[i];
            bytes[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        try {
            out.write(bytes);
        } catch (IOException e) {
            Log2.info("录音写入失败:" + e.getMessage());
        }
    }

    public synchronized void close() {
        if (out == null) {
            return;
        }
        try {
            out.close();
        } catch (IOException e) {
            Log2.info("录音文件关闭失败:" + e.getMessage());
        }
        out = null;
    }
}
