// Stand-in for the Vpos swiper SDK's byte helpers (com.cardreader.common.util.ByteUtil).
package com.cardreader.common.util;

import java.math.BigDecimal;

public final class ByteUtil {

    private ByteUtil() {
    }

    public static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    public static byte[] fromHex(String hex) {
        if (hex.length() % 2 != 0) {
            hex = "0" + hex;
        }
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return data;
    }

    /** An amount in fen ("000000012345") as yuan with two decimals ("123.45"). */
    public static String formatAmount(String fen) {
        return new BigDecimal(fen.trim()).movePointLeft(2).setScale(2).toPlainString();
    }
}
