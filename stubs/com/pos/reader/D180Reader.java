// Stand-in for the D180 Bluetooth reader's SDK (com.pos.reader.D180Reader): connects to the emulated D180
// (com.aldevio.reader.EmulatedReader.d180()) by its Bluetooth address.
package com.pos.reader;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.aldevio.reader.EmulatedReader;

import zenmeza.qpos.core.ByteUtil;
import zenmeza.qpos.core.PacketUtil;

public final class D180Reader {
    private static D180Reader instance;
    private volatile EmulatedReader reader;

    private D180Reader() {
    }

    public static synchronized D180Reader getInstance(Context context) {
        if (instance == null)
            instance = new D180Reader();
        return instance;
    }

    public void connect(String address) throws ReaderException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled())
            throw new ReaderException("蓝牙未打开");
        EmulatedReader found = EmulatedReader.at(address);
        if (found != EmulatedReader.d180())
            throw new ReaderException("未找到D180刷卡器：" + address);
        reader = found;
    }

    /** The connected reader's key serial number (its terminal number). */
    public String getKsn() throws ReaderException {
        byte[] reply = connected().answer(PacketUtil.buildCommand(2, 0, 8, null));
        if (reply[6] != 0)
            throw new ReaderException("状态码" + reply[6]);
        return ByteUtil.toHex(PacketUtil.slice(reply, 8, 10));
    }

    /** Reads a card for a trade of this amount (yuan; null reads the card alone): the reader's card data. */
    public byte[] readCard(String amount) throws ReaderException {
        byte[] value = (amount == null ? "" : amount).getBytes();
        byte[] data = new byte[4 + value.length];
        data[2] = (byte) value.length;
        System.arraycopy(value, 0, data, 3, value.length);
        byte[] reply = connected().answer(PacketUtil.buildCommand(2, 0x08, 60, data));
        if (reply[6] != 0)
            throw new ReaderException("状态码" + reply[6]);
        return PacketUtil.slice(reply, 0, reply.length - 10);
    }

    private EmulatedReader connected() throws ReaderException {
        EmulatedReader r = reader;
        if (r == null || !r.present)
            throw new ReaderException("刷卡器未连接");
        return r;
    }
}
