/*
 * Stand-in for the audio-jack engine's native decoder library (com.renveZa.nativeInterface).
 * Frames data the way the engine's PacketParser reads it (wrap) and decodes recorded samples
 * coded the way the engine's SendTask plays them.
 */
package com.renveZa.nativeInterface;

import com.renveZa.engine.ExchangeResult;

public final class NativeAudioDataParser {
    /** 音频包：0x5A、类型/状态、标志、包序号、总包数、数据长度、64 字节数据、前 70 字节之和 */
    private static final int PACKET_SIZE = 72;
    private static final int MAX_DATA = 64;
    private static final Object lock = new Object();
    private static short[] samples = new short[8192];
    private static int count;
    private static volatile boolean stopped;
    private static int period = 20;
    private static int minWidth = 6;
    private static int level = 1500;
    private static String logSavePath;

    private NativeAudioDataParser() {
    }

    public static void setAdapterParams(int first, int second, int period, int threshold, int fifth, int sixth,
                                        int seventh, int eighth, int headerThreshold, int tenth, int eleventh,
                                        int twelfth, int thirteenth, int fourteenth, int fifteenth, int sixteenth) {
        NativeAudioDataParser.period = period > 0 ? period : 20;
        NativeAudioDataParser.minWidth = Math.max(1, Math.min(threshold, NativeAudioDataParser.period));
        NativeAudioDataParser.level = Math.max(1, headerThreshold);
    }

    public static void setLogSavePath(String path) {
        logSavePath = path;
    }

    /** 把数据分成音频包，type 写在每包的第 2 个字节 */
    public static byte[] wrap(byte[] data, int length, int type) {
        int packets = Math.max(1, (length + MAX_DATA - 1) / MAX_DATA);
        byte[] out = new byte[packets * PACKET_SIZE];
        for (int p = 0; p < packets; p++) {
            int o = p * PACKET_SIZE;
            int n = Math.min(MAX_DATA, length - p * MAX_DATA);
            out[o] = 0x5A;
            out[o + 1] = (byte) type;
            out[o + 3] = (byte) (p + 1);
            out[o + 4] = (byte) packets;
            out[o + 5] = (byte) n;
            if (n > 0) {
                System.arraycopy(data, p * MAX_DATA, out, o + 6, n);
            }
            int sum = 0;
            for (int i = 0; i < PACKET_SIZE - 2; i++) {
                sum += out[o + i] & 0xff;
            }
            out[o + PACKET_SIZE - 2] = (byte) (sum >> 8);
            out[o + PACKET_SIZE - 1] = (byte) sum;
        }
        return out;
    }

    public static void addAudioData(short[] data, int length) {
        synchronized (lock) {
            if (count + length > samples.length) {
                short[] grown = new short[Math.max(samples.length * 2, count + length)];
                System.arraycopy(samples, 0, grown, 0, count);
                samples = grown;
            }
            System.arraycopy(data, 0, samples, count, length);
            count += length;
            lock.notifyAll();
        }
    }

    public static void clearAudioData() {
        synchronized (lock) {
            count = 0;
        }
    }

    /** 等到录音里解出一个完整的音频包；stopAnalysis 或中断时返回 -15 */
    public static ExchangeResult startAnalysis() {
        stopped = false;
        synchronized (lock) {
            while (true) {
                byte[] packet = decode(samples, count, PACKET_SIZE);
                if (packet != null) {
                    ExchangeResult result = new ExchangeResult(0);
                    result.data = packet;
                    return result;
                }
                if (stopped) {
                    return new ExchangeResult(-15);
                }
                try {
                    lock.wait(20);
                } catch (InterruptedException e) {
                    return new ExchangeResult(-15);
                }
            }
        }
    }

    public static void stopAnalysis() {
        stopped = true;
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * 解出 length 个字节：每个字节从升过门限 (且保持 minWidth 个点) 的起始位开始，
     * 其后 8 位各取中点的正负 (低位在前)。采样点不够时返回 null。
     */
    public static byte[] decode(short[] s, int n, int length) {
        byte[] out = new byte[length];
        int pos = 1;
        for (int k = 0; k < length; k++) {
            int start = -1;
            for (; pos + 10 * period <= n; pos++) {
                if (s[pos] >= level && s[pos - 1] < level && isStart(s, pos)) {
                    start = pos;
                    break;
                }
            }
            if (start < 0) {
                return null;
            }
            int b = 0;
            for (int bit = 0; bit < 8; bit++) {
                if (s[start + (bit + 1) * period + period / 2] > 0) {
                    b |= 1 << bit;
                }
            }
            out[k] = (byte) b;
            pos = start + 9 * period + period / 2;
        }
        return out;
    }

    private static boolean isStart(short[] s, int pos) {
        for (int i = pos; i < pos + minWidth; i++) {
            if (s[i] < level) {
                return false;
            }
        }
        return true;
    }
}
