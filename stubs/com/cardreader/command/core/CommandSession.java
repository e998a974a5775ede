// Stand-in for the Vpos swiper SDK's command session (com.cardreader.command.core.CommandSession): sends the trade
// command to the emulated reader on the audio jack (com.aldevio.reader.EmulatedReader) and hands back its card data.
package com.cardreader.command.core;

import android.content.Context;

import com.aldevio.reader.EmulatedReader;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import zenmeza.qpos.core.PacketUtil;

public class CommandSession {

    /** Key the app hands over; the emulated reader works with its own keys. */
    public byte[] key;

    private final CommandStateCallback callback;
    private final EmulatedReader reader = EmulatedReader.jack();

    public CommandSession(Context context, CommandStateCallback callback) {
        this.callback = callback;
    }

    public boolean isDeviceConnected() {
        return reader.present;
    }

    /**
     * Waits for a card and reads it (amount in yuan, null for none): track 2, card number, PIN block, KSN as the
     * terminal number. Null when the reader is gone or refuses the trade.
     */
    public ApduResponse readCard(String amount) {
        if (!reader.present) {
            callback.onDeviceUnPlug();
            return null;
        }
        callback.onWaitingOper();
        byte[] value = (amount == null ? "" : amount).getBytes(StandardCharsets.US_ASCII);
        byte[] data = new byte[4 + value.length];
        data[2] = (byte) value.length;
        System.arraycopy(value, 0, data, 3, value.length);
        byte[] reply = reader.answer(PacketUtil.buildCommand(2, 0x08, 60, data));
        if (reply[6] != 0) {
            callback.onTimeout();
            return null;
        }
        int n = reply[9] & 0xff;
        int pin = 10 + n + 12;
        ApduResponse response = new ApduResponse();
        response.track = Arrays.copyOfRange(reply, 10, 10 + n);
        String pan = new String(response.track, StandardCharsets.US_ASCII).split("[=D]")[0];
        response.cardNo = hex(pan.length() % 2 == 0 ? pan : pan + "F");
        response.pinBlock = Arrays.copyOfRange(reply, pin, pin + 8);
        response.terminalNo = Arrays.copyOfRange(reply, pin + 8, pin + 18);
        response.psamNo = new byte[]{'E', 'M', reply[pin + 14], reply[pin + 15], reply[pin + 16], reply[pin + 17]};
        return response;
    }

    /** MAC of the data under the reader's MAC key, as 16 hex characters. */
    public ApduResponse calculateMac(byte[] data) {
        ApduResponse response = new ApduResponse();
        StringBuilder sb = new StringBuilder();
        for (byte b : EmulatedReader.mac(data)) {
            sb.append(String.format("%02X", b & 0xff));
        }
        response.macData = sb.toString().getBytes(StandardCharsets.US_ASCII);
        return response;
    }

    public void release() {
    }

    private static byte[] hex(String s) {
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
