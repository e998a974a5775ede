/*
 * Turns one frame into 16-bit PCM and pushes it through the owner's AudioTrack, then waits until
 * playback reaches the end. encode builds the sample array, and call converts it to little-endian
 * bytes, writes it in a loop and maps failures to negative codes. The owner's audioTrack must
 * already exist and be set up for this format before call runs.
 */
package com.renveZa.engine;

import android.media.AudioTrack;

import com.renveZa.profiles.AudioConstants;
import com.renveZa.util.Log2;

import java.util.concurrent.Callable;

/**
 * 把一帧数据编码成波形并播放。编码：前导 (4 位宽的高电平，2 位宽的静音)，之后每个字节为
 * 一位宽的高电平起始位、8 个数据位 (低位在前，1 为正电平，0 为负电平)、一位宽的静音，最后 2 位宽的静音。
 * 每位 AudioConstants.DEFAULT_PERIOD 个采样点，44100Hz，16 位单声道。
 */
final class SendTask implements Callable {
    static final short AMPLITUDE = 20000;
    final AudioRecorder owner;
    private final byte[] data;

    SendTask(AudioRecorder owner, byte[] data) {
        this.owner = owner;
        this.data = data;
    }

    static short[] encode(byte[] frame) {
        final int p = AudioConstants.DEFAULT_PERIOD;
        // The preamble takes 6 periods, the trailing silence 2 and each byte 10, so a 1-byte frame
        // needs (8 + 10) * 20 = 360 samples. Array elements start at 0, so silence is written just
        // by advancing pos.
        short[] samples = new short[(8 + frame.length * 10) * p];
        int pos = fill(samples, 0, 4 * p, AMPLITUDE) + 2 * p;
        for (byte b : frame) {
            pos = fill(samples, pos, p, AMPLITUDE);
            for (int bit = 0; bit < 8; bit++) {
                pos = fill(samples, pos, p, ((b >> bit) & 1) != 0 ? AMPLITUDE : (short) -AMPLITUDE);
            }
            pos += p;
        }
        return samples;
    }

    /**
     * Writes count copies of value starting at pos and returns the position after them.
     */
    private static int fill(short[] samples, int pos, int count, short value) {
        for (int i = 0; i < count; i++) {
            samples[pos + i] = value;
        }
        return pos + count;
    }

    public final Object call() {
        short[] samples = encode(data);
        // Low byte first, as 16-bit little-endian PCM requires; 360 samples become 720 bytes.
        byte[] pcm = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            pcm[2 * i] = (byte) samples[i];
            pcm[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        AudioTrack track = owner.audioTrack;
        try {
            track.play();
            int written = 0;
            // write may accept fewer bytes than offered, so the loop resumes at the written
            // offset; a result of zero or a negative error code ends the exchange with -7.
            while (written < pcm.length) {
                int n = track.write(pcm, written, pcm.length - written);
                if (n <= 0) {
                    Log2.info("音频写入失败:" + n);
                    return -7;
                }
                written += n;
            }
            /* 等待播放结束，最多等波形时长再加半秒 */
            for (int i = samples.length / 220 + 100; i > 0 && track.getPlaybackHeadPosition() < samples.length; i--) {
                Thread.sleep(5);
            }
            track.stop();
        } catch (InterruptedException e) {
            return -15;
        } catch (IllegalStateException e) {
            Log2.info("播放器状态错误:" + e.getMessage());
            return -8;
        }
        return 0;
    }
}
