/*
 * Drives PosManager against the emulated jack reader at the command level, and checks frame
 * handling through a scripted link. plugReader resets the reader, broadcasts a plugged headset,
 * initialises the singleton and selects device 0xa1 before each test.
 * commandsAndTradeAgainstTheReader checks status codes, rejected amounts and that the trade fields
 * PosManager returns match what the reader holds, including a MAC over their concatenation.
 * frameChecks feeds Wire truncated, corrupted, mismatched and error-status replies through
 * DeviceBase.sendCommand.
 */
package zenmeza.qpos.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.aldevio.reader.EmulatedReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import zenmeza.qpos.model.DeviceInfo;

@RunWith(RobolectricTestRunner.class)
public class PosManagerTest {
    private final EmulatedReader reader = EmulatedReader.jack();
    private Application app;
    private PosManager pos;

    @Before
    public void plugReader() {
        EmulatedReader.reset();
        app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        pos = PosManager.getInstance();
        pos.initialize(app, new PosStateListener() {
            public void onStateChanged(int state) { }
            public void onDeviceFound(DeviceInfo device) { }
        });
        pos.selectDevice(0xa1);
    }

    @Test
    public void commandsAndTradeAgainstTheReader() {
        assertEquals(0, PosManager.queryVersionStatus());
        assertEquals(0, pos.queryKeyStatus());
        assertEquals(reader.ksn(), pos.getKsn());
        assertEquals(0, PosManager.setIdentifier("0102030405060708"));
        assertEquals("0102030405060708", reader.identifier());
        // "1250" is accepted, while "12.50" and "0.00" are refused with 9985.
        assertEquals(0, PosManager.setAmount("1250"));
        assertEquals(9985, PosManager.setAmount("12.50"));
        assertEquals(9985, pos.sendRecord("0.00", 1, null));

        // "012.00" is accepted, and the reader reports it as the 12-digit field "000000001200".
        assertEquals(0, pos.sendRecord("012.00", 1, "A1"));
        assertEquals(0, pos.queryStatus());
        byte[] track = reader.track2().getBytes(StandardCharsets.US_ASCII);
        // The track is a two-hex-digit length prefix followed by the hex of the ASCII track 2. A
        // 37-character track starts with "25".
        assertEquals(String.format("%02X", track.length) + ByteUtil.toHex(track), pos.getTrack());
        assertEquals(ByteUtil.toHex("000000001200".getBytes(StandardCharsets.US_ASCII)), pos.getAmount());
        assertEquals(ByteUtil.toHex(reader.pinBlock()), pos.getPinBlock());
        assertEquals(reader.ksn(), pos.getKsn());
        // The MAC covers track, amount, PIN block and KSN concatenated in that order, exactly as
        // the getters return them.
        byte[] signed = ByteUtil.fromHex(pos.getTrack() + pos.getAmount() + pos.getPinBlock() + pos.getKsn());
        assertEquals(ByteUtil.toHex(EmulatedReader.mac(signed)), pos.getMac());
        assertEquals(0, pos.sendTestData());
    }

    /** A link whose far end sends the frame given. */
    static final class Wire extends DeviceBase {
        byte[] reply;

        @Override
        protected int transmit(byte[] data, int mode, boolean sendFlag, int retries) {
            return 0;
        }

        @Override
        protected byte[] readData() {
            byte[] r = reply;
            reply = null;
            return r;
        }
    }

    @Test
    public void frameChecks() {
        Wire wire = new Wire();
        wire.init(app, (what, obj) -> { });
        // Command 9, 17 with a two-byte payload; sendCommand is told to expect an answer starting
        // 9, 17.
        byte[] command = PacketUtil.buildCommand(9, 17, 1, new byte[]{0x12, 0x50});
        assertTrue(PosManager.isValidFrame(command));
        byte[] good = reader.answer(command);

        // Dropping the last byte makes a bad frame, reported as 9991.
        wire.reply = Arrays.copyOf(good, good.length - 1); // bad frame
        assertEquals(9991, ByteUtil.bytesToCode(wire.sendCommand(command, 1, new byte[]{9, 17})));
        byte[] badCheck = good.clone();
        // Flipping the lowest bit of the last byte breaks the frame check.
        badCheck[badCheck.length - 1] ^= 1;
        assertFalse(PosManager.isValidFrame(badCheck));
        wire.reply = badCheck;
        assertEquals(9991, ByteUtil.bytesToCode(wire.sendCommand(command, 1, new byte[]{9, 17})));
        wire.reply = good; // answer to another command: not taken, so the wait times out
        assertEquals(9990, ByteUtil.bytesToCode(wire.sendCommand(command, 1, new byte[]{2, 0})));
        // A one-byte zero payload makes the reader answer with an error status, and statusOf
        // passes BAD_PARAM through unchanged.
        wire.reply = reader.answer(PacketUtil.buildCommand(9, 17, 1, new byte[1])); // error status
        assertEquals(EmulatedReader.BAD_PARAM, PacketUtil.statusOf(wire.sendCommand(command, 1, new byte[]{9, 17})));
        // With a 2000-byte payload, buildCommand returns the code 9987 instead of a frame.
        assertEquals(9987, ByteUtil.bytesToCode(PacketUtil.buildCommand(2, 0, 8, new byte[2000])));
    }
}
