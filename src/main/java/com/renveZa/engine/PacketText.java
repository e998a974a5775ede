/*
 * A shared static holder for the last recording start time, plus a hex formatter for log lines.
 */
package com.renveZa.engine;

/** 日志用的数据文本与录音开始时刻 */
final class PacketText {
    /** 最近一次录音开始的时刻 (SystemClock.elapsedRealtime) */
    static long recordStartTime;

    private PacketText() {
    }

    /**
     * Lowercase hex pairs separated by spaces, e.g. {0x01, 0xAB} gives "01 ab"; an empty array
     * gives "".
     */
    static String format(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x ", b));
        }
        return sb.toString().trim();
    }
}
