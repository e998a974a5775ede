/*
 * Process-wide static switches read by the engine; RecordWriter.open reads saveRecording and
 * logSavePath each time it opens a file.
 */
package com.renveZa.profiles;

/** 音频引擎的全局开关与路径 */
public final class AppConfig {
    /** 打印每次收发的数据 */
    public static boolean dataIOLog = false;
    /** 解析日志 */
    public static boolean analysisLogEnabled = false;
    public static StringBuilder analysisLog = null;
    /** 保存每次的录音 (logSavePath 下的 .pcm 文件) */
    public static boolean saveRecording = false;
    /** 日志与录音的保存路径 */
    public static String logSavePath = null;

    private AppConfig() {
    }
}
