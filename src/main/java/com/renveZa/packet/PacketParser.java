/*
 * Wraps one received packet; isValid must pass before the other getters are used, since they index
 * the array without checks.
 */
package com.renveZa.packet;

import java.nio.ByteBuffer;

/**
 * 读卡器应答的音频包 (72 字节)：0 包头 0x5A，1 状态，2 标志 (位 0 为忙)，3 包序号，4 总包数，
 * 5 数据长度 (最多 64)，6..69 数据，70..71 前 70 字节之和 (高字节在前)。
 */
public final class PacketParser {
    private static final int SIZE = 72;
    private static final int MAX_DATA = 64;
    private byte[] data;

    public PacketParser() {
    }

    public PacketParser(byte[] data) {
        setData(data);
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public boolean isValid() {
        // Rejects a wrong length, header or data length before the sum is computed.
        if (data == null || data.length != SIZE || data[0] != 0x5A || (data[5] & 0xff) > MAX_DATA) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < SIZE - 2; i++) {
            sum += data[i] & 0xff;
        }
        // Compares the low 16 bits of the sum of bytes 0..69 with the big-endian checksum; the
        // largest possible sum, 70 * 255 = 17850, never exceeds 16 bits.
        return (sum & 0xffff) == (((data[SIZE - 2] & 0xff) << 8) | (data[SIZE - 1] & 0xff));
    }

    public boolean isBusy() {
        return (data[2] & 1) != 0;
    }

    public int getStatus() {
        // Not masked, so a status byte of 0x80 reads as -128.
        return data[1];
    }

    public byte getSeq() {
        return data[3];
    }

    public byte getMaxSeq() {
        return data[4];
    }

    public int getDataSize() {
        int size = data[5] & 0xff;
        return size > MAX_DATA ? -1 : size;
    }

    /**
     * Copies the declared data bytes from offset 6 into out; returns -1 without writing when the
     * length is over 64 or out has too little room.
     */
    public int readData(ByteBuffer out) {
        int size = getDataSize();
        if (size < 0 || out.remaining() < size) {
            return -1;
        }
        out.put(data, 6, size);
        return size;
    }
}
