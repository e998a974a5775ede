/*
 * Builds command frames and checks received frames in the layout above. hasShape checks the head
 * byte and that both length fields agree with the array length, and lrc XORs every byte between
 * the head and the last one. The public checks combine these two. On bad input buildCommand
 * returns a two-byte status code in place of a frame, and a real frame is always at least 10 bytes
 * long.
 */
package zenmeza.qpos.core;

/**
 * 刷卡器的数据帧：
 * <pre>
 * [0]     0x4D 帧头
 * [1..2]  帧头之后到校验字节之前的长度（6 + n）
 * [3]     帧类型：'C' 命令，'A' 命令的应答，'R' 刷卡器主动上报的结果（不带命令字）
 * [4..5]  命令字
 * [6]     命令帧为超时秒数，应答帧为状态（0 成功）
 * [7..8]  数据长度 n
 * [9..]   数据
 * 最后    校验字节：[1] 到数据末尾的异或
 * </pre>
 */
public final class PacketUtil {
    public static final byte HEAD = 0x4D;
    public static final byte COMMAND = 'C';
    public static final byte ANSWER = 'A';
    public static final byte REPORT = 'R';
    static final int HEADER = 9;
    private static final int MAX_DATA = 1024;

    public static byte[] buildCommand(int cmd, int sub, int timeout, byte[] data) {
        int n = data == null ? 0 : data.length;
        // Rejects data over 1024 bytes or a timeout outside 0..255, returning code 9987.
        if (n > MAX_DATA || timeout < 0 || timeout > 0xff)
            return ByteUtil.codeToBytes(9987);
        // Example: 3 data bytes give a 13-byte frame with length field 9, data length 3 and the
        // LRC of bytes 1..11 in the last byte.
        byte[] frame = new byte[HEADER + n + 1];
        frame[0] = HEAD;
        frame[1] = (byte) ((6 + n) >> 8);
        frame[2] = (byte) (6 + n);
        frame[3] = COMMAND;
        frame[4] = (byte) cmd;
        frame[5] = (byte) sub;
        frame[6] = (byte) timeout;
        frame[7] = (byte) (n >> 8);
        frame[8] = (byte) n;
        if (n > 0)
            System.arraycopy(data, 0, frame, HEADER, n);
        // The checksum slot is still 0 here, and lrc skips the last byte anyway.
        frame[frame.length - 1] = lrc(frame);
        return frame;
    }

    /** 帧的结构与校验都正确，任何类型。 */
    public static boolean checkFrame(byte[] frame) {
        return hasShape(frame) && frame[frame.length - 1] == lrc(frame);
    }

    /** 结构正确的应答帧或上报帧（校验由 verify 做）。 */
    public static boolean isValid(byte[] frame) {
        // Does not check the checksum, so verify must follow before the content is used.
        return hasShape(frame) && (frame[3] == ANSWER || frame[3] == REPORT);
    }

    public static byte[] commandOf(byte[] frame) {
        // Report frames carry no command, so an empty array is returned for them.
        if (frame[3] == REPORT)
            return new byte[]{};
        return new byte[]{frame[4], frame[5]};
    }

    /** 校验字节正确时为状态码 0，否则为 9991。 */
    public static byte[] verify(byte[] frame, int mode) {
        // Compares only the last byte with the LRC, so the frame must be non-empty.
        if (frame[frame.length - 1] != lrc(frame))
            return ByteUtil.codeToBytes(9991);
        return ByteUtil.codeToBytes(0);
    }

    public static int statusOf(byte[] frame) {
        return frame[6] & 0xff;
    }

    /** 数据区中从 offset 起的 length 个字节；超出数据区为 10001。 */
    public static byte[] slice(byte[] frame, int offset, int length) {
        // The data area is the length minus 9 header bytes and 1 checksum; for a 13-byte frame n
        // is 3, so slice(f, 1, 2) returns bytes 10 and 11.
        int n = frame.length - HEADER - 1;
        if (offset < 0 || length < 0 || offset + length > n)
            return ByteUtil.codeToBytes(10001);
        byte[] part = new byte[length];
        System.arraycopy(frame, HEADER + offset, part, 0, length);
        return part;
    }

    private static boolean hasShape(byte[] frame) {
        if (frame == null || frame.length < HEADER + 1 || frame[0] != HEAD)
            return false;
        int total = ((frame[1] & 0xff) << 8) | (frame[2] & 0xff);
        int n = ((frame[7] & 0xff) << 8) | (frame[8] & 0xff);
        // A frame is n + 10 bytes with length field 6 + n, so both must hold at once; a 13-byte
        // frame needs 9 and 3.
        return total == frame.length - 4 && n == frame.length - HEADER - 1;
    }

    /**
     * XOR of every byte from index 1 up to, but not including, the last.
     */
    private static byte lrc(byte[] frame) {
        byte x = 0;
        for (int i = 1; i < frame.length - 1; i++)
            x ^= frame[i];
        return x;
    }
}
