/*
 * Hex helpers and two-byte status-code helpers used around PacketUtil frames.
 */
package zenmeza.qpos.core;

/**
 * 字节与十六进制串、状态码之间的转换。状态码用两个字节（高位在前）表示。
 */
public final class ByteUtil {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Uppercase, two characters per byte; null yields an empty string.
     */
    public static String toHex(byte[] data) {
        if (data == null)
            return "";
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data)
            sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
        return sb.toString();
    }

    /** 奇数位的串在前面补 0，如 "123" 为 {0x01, 0x23}。 */
    public static byte[] fromHex(String hex) {
        if (hex.length() % 2 != 0)
            hex = "0" + hex;
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        return data;
    }

    public static byte[] codeToBytes(int code) {
        // Keeps only the low 16 bits, big-endian: 9991 becomes {0x27, 0x07}.
        return new byte[]{(byte) (code >> 8), (byte) code};
    }

    /** 两个字节的状态码；完整的应答帧取其状态字节。 */
    public static int bytesToCode(byte[] data) {
        // Shorter input reads as 9991; nine bytes or more are taken as a frame, so its status byte
        // at index 6 is returned instead of the first two bytes.
        if (data == null || data.length < 2)
            return 9991;
        if (data.length >= 9)
            return PacketUtil.statusOf(data);
        return ((data[0] & 0xff) << 8) | (data[1] & 0xff);
    }
}
