/*
 * Keeps one shared DeviceBase behind a singleton and static methods. getInstance starts with the
 * 0xB1 link device, and selectDevice closes it and swaps in another type. The command methods
 * build packets with PacketUtil and send them through the current device. Device messages travel
 * through a MessageSender to a handler, then to the PosStateListener given to initialize. Good
 * replies are kept in lastResponse or pendingResponse, which the get methods slice into fields,
 * reporting code 10001 when nothing is stored.
 */
package zenmeza.qpos.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import zenmeza.qpos.PosAudio.device.PrimaryAudioDevice;
import zenmeza.qpos.PosAudio.device.SecondaryAudioDevice;
import zenmeza.qpos.PosAudio.driver.AudioDriver;
import zenmeza.qpos.link.LinkDevice;
import zenmeza.qpos.log.FileLogger;
import zenmeza.qpos.log.Logger;

@SuppressWarnings({"unused", "SameReturnValue"})
public final class PosManager {
    static boolean debug = false;
    // Null until getInstance succeeds, so every static call depends on getInstance having run
    // first.
    public static DeviceBase device = null;
    private static int deviceType;
    private static PosManager instance = null;
    private final int retryLimit = 5;
    private final int timeoutSeconds = 10;
    private final int headerLength = 8;
    private final int macLength = 8;
    private final int packetLength = 12;
    private final int blockLength = 8;
    private byte[] lastResponse = null;
    // Filled by sendRecord on device type 0xa3 or by queryStatus; the get methods read it before
    // lastResponse.
    private byte[] pendingResponse = null;
    private byte[] cachedResponse = null;
    private byte[] cachedInfo = null;
    private byte[] cachedKey = null;
    private byte[] cachedSerial = null;
    private byte[] cachedPin = null;
    private byte[] cachedSign = null;
    private byte[] cachedCard = null;
    private byte[] cachedData = null;
    private byte[] cachedStatus = null;
    PosStateListener callback;
    private Context context;
    private MessageListener listener;
    Handler handler;
    private Looper looper;
    private LooperThread looperThread;
    static final byte[] lock = new byte[0];

    // deviceType starts at 0, so the first call creates the 0xB1 device; if that yields null, no
    // instance is made and the next call tries again.
    public static synchronized PosManager getInstance() {
        if (instance == null) {
            DeviceBase device = createDevice(0xB1);
            if (device != null) {
                PosManager.device = device;
                deviceType = 0xB1;
                instance = new PosManager();
            }
        }
        return instance;
    }

    private PosManager() {
        looper = null;
        handler = null;
        listener = new MessageSender(this);
        // A thread with a looper gets a MainHandler at once; any other thread starts a
        // LooperThread, which sets the handler later.
        looper = Looper.myLooper();
        if (looper == null) {
            looperThread = new LooperThread(this, (byte) 0);
            looperThread.start();
        } else {
            handler = new MainHandler(this);
        }
        setDebug(debug);
        // context is still null here, so DeviceBase.init keeps the listener but returns false;
        // initialize calls init again with a real context.
        device.init(context, listener);
    }

    public static void setDebug(boolean debug) {
        PosManager.debug = debug;
        Logger.setEnabled(debug);
        FileLogger.setEnabled(debug);
        device.onStart();
    }

    public static boolean checkCode(String cmd) {
        return device.checkCode(cmd);
    }

    public static boolean isValidFrame(byte[] message) {
        return PacketUtil.checkFrame(message);
    }

    public static int queryVersionStatus() {
        byte[] reply = device.queryVersion();
        return ByteUtil.bytesToCode(reply);
    }

    // Returns 9985 for null and passes through the 9987 code from buildCommand. Replies under 9
    // bytes are error codes decoded as they are; longer replies give PacketUtil.statusOf.
    public static int setIdentifier(String identifier) {
        int retVal = 0;
        if (identifier == null)
            retVal = 9985;
        else {
            byte[] command = PacketUtil.buildCommand(13, 15, 8, ByteUtil.fromHex(identifier));
            if (Arrays.equals(command, ByteUtil.codeToBytes(9987)))
                retVal = ByteUtil.bytesToCode(command);
            else {
                byte[] reply = device.sendCommand(command, 8, new byte[]{13, 15});
                if (reply.length < 9)
                    retVal = ByteUtil.bytesToCode(reply);
                else
                    retVal = PacketUtil.statusOf(reply);
            }
        }
        return retVal;
    }

    // Returns null when the type is already current or is not one of the four known values, so
    // selectDevice then reports false and keeps the current device.
    private static DeviceBase createDevice(int type) {
        DeviceBase device = null;
        if (deviceType != type)
            if (type == 0xa1)
                device = new PrimaryAudioDevice();
            else if (type == 0xa2)
                device = new SecondaryAudioDevice();
            else if (type == 0xa3)
                device = new AudioDriver();
            else if (type == 0xb1)
                device = LinkDevice.getInstance();
        return device;
    }

    // Accepts one to four digits and converts them with fromHex. "12" gives one byte and is sent
    // as {0x00, 0x12}, while "1234" is sent as {0x12, 0x34}.
    public static int setAmount(String amount) {
        int retVal = 0;
        if (amount.trim().equals("") || !amount.matches("\\d{1,4}"))
            retVal = 9985;
        else {
            byte[] value = ByteUtil.fromHex(amount);
            byte[] value2 = new byte[2];
            if (value.length == 1) {
                value2[0] = 0;
                value2[1] = value[0];
            } else {
                value2[0] = value[0];
                value2[1] = value[1];
            }
            byte[] command = PacketUtil.buildCommand(9, 17, 8, value2);
            if (Arrays.equals(command, ByteUtil.codeToBytes(9987)))
                retVal = ByteUtil.bytesToCode(command);
            else {
                byte[] reply = device.sendCommand(command, 8, new byte[]{9, 17});
                if (reply.length < 9)
                    retVal = ByteUtil.bytesToCode(reply);
                else
                    retVal = PacketUtil.statusOf(reply);
            }
        }
        return retVal;
    }

    public static boolean isReady() {
        return device.isConnected();
    }

    public static boolean isSleeping() {
        return device.isPaused();
    }

    public static ArrayList listDevices() {
        return device.listDevices();
    }

    public static boolean hasCardInserted() {
        return device.hasCard();
    }

    public final int sendRecord(String amount, int content, String extra) {
        int retVal = 0;
        byte[] amountBytes = new byte[0];
        if (amount != null && !amount.trim().equals("")) {
            // Strips leading zeros and a trailing run of zero decimals, so "0012.0" becomes "12"
            // and "000" becomes "0", which is rejected with 9985.
            String amt = amount.replaceAll("^0*(\\d+?)(?:\\.0*)?$", "$1");
            if (amt.equals("0") || !amt.matches("\\d{1,9}(\\.\\d{1,2})?"))
                return 9985;
            amountBytes = amt.trim().getBytes();
            if (amountBytes.length > 12)
                return 9985;
        }
        byte[] notesBytes = new byte[0];
        byte[] extraBytes = new byte[0];
        if (extra != null && !extra.trim().equals("") && extra.length() > 0)
            extraBytes = ByteUtil.fromHex(extra.trim());
        int amountLength = amountBytes.length;
        int notesLength = extraBytes.length;
        // Layout: content, 0, amount length, amount text bytes, extra length, extra bytes. For
        // content 1 a length byte 6 and six time bytes follow. Amount "12" with no extra and
        // content 0 gives {0, 0, 2, '1', '2', 0}.
        int dataLength = 3 + amountLength + 1 + notesLength;
        if (content == 1)
            dataLength += 1 + 6;
        byte[] data = new byte[dataLength];
        data[0] = (byte) content;
        data[1] = 0;
        System.arraycopy(notesBytes, 0, data, 2, notesBytes.length);
        data[2] = (byte) amountLength;
        System.arraycopy(amountBytes, 0, data, 3, amountLength);
        data[3 + amountLength] = (byte) notesLength;
        System.arraycopy(extraBytes, 0, data, 3 + amountLength + 1,
                notesLength);
        if (content == 1) {
            // The twelve formatted digits become six bytes through fromHex and fill the last six
            // slots.
            SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
            data[data.length - 1 - 6] = 6;
            System.arraycopy(ByteUtil.fromHex(sdf.format(new Date())), 0, data,
                    data.length - 6, 6);
        }
        // Device 0xa3 uses tag 0x08 and every other type 0x88. sendFlag is true and status
        // checking is off, so a good reply runs onSuccess instead of stopTransfer.
        byte cmdTag = (byte) (deviceType == 0xa3 ? 0x08 : 0x88);
        byte[] message = PacketUtil.buildCommand(2, cmdTag, 120, data);
        if (Arrays.equals(message, ByteUtil.codeToBytes(9987))) {
            retVal = ByteUtil.bytesToCode(message);
        } else {
            byte[] reply = null;
            reply = device.sendAndReceive(message, true, 120, new byte[]{2, 0}, 2,
                    false);
            if (reply.length < 9)
                retVal = ByteUtil.bytesToCode(reply);
            else {
                retVal = PacketUtil.statusOf(reply);
                // On 0xa3 a good reply goes to pendingResponse and returns at once; other types
                // keep it in lastResponse.
                if (retVal == 0) {
                    if (deviceType == 0xa3) {
                        pendingResponse = reply;
                        return 0;
                    }
                    lastResponse = reply;
                }
            }
        }
        return retVal;
    }

    // The new device is created before the old one is closed, so a null result leaves everything
    // untouched. Otherwise all stored replies are cleared, and the new device gets onStart through
    // setDebug and init with the saved context and listener.
    public final boolean selectDevice(int type) {
        boolean retVal = false;
        DeviceBase device = createDevice(type);
        if (device != null) {
            PosManager.device.close();
            lastResponse = null;
            pendingResponse = null;
            cachedResponse = null;
            cachedInfo = null;
            cachedKey = null;
            cachedSerial = null;
            cachedPin = null;
            cachedSign = null;
            cachedCard = null;
            cachedData = null;
            cachedStatus = null;
            deviceType = 0;
            PosManager.device = device;
            deviceType = type;
            setDebug(debug);
            PosManager.device.init(context, listener);
            retVal = true;
        }
        return retVal;
    }

    // Both arguments must be non-null; the result is the device's own init result.
    public final boolean initialize(Context cxt, PosStateListener notify) {
        boolean retVal;
        if (cxt == null || notify == null)
            retVal = false;
        else {
            context = cxt;
            this.callback = notify;
            retVal = device.init(context, listener);
        }
        return retVal;
    }

    public final int queryKeyStatus() {
        byte[] command = PacketUtil.buildCommand(2, 0, 8, null);
        int retVal = 0;
        if (Arrays.equals(command, ByteUtil.codeToBytes(9987)))
            retVal = ByteUtil.bytesToCode(command);
        else {
            // Clearing pendingResponse makes the get methods read this reply from lastResponse.
            pendingResponse = null;
            byte[] reply = device.sendCommand(command, 8, new byte[]{2, 0});
            if (reply.length < 9)
                retVal = ByteUtil.bytesToCode(reply);
            else {
                retVal = PacketUtil.statusOf(reply);
                if (retVal == 0)
                    lastResponse = reply;
            }
        }
        return retVal;
    }

    public final String getKsn() {
        byte[] info;
        String retVal;
        if (pendingResponse != null) {
            // Takes 10 bytes starting 32 bytes before the end (9+5+8+10), so a 60-byte reply gives
            // bytes 28 to 37.
            int index = pendingResponse.length - 9 - 5 - 8 - 10;
            info = PacketUtil.slice(pendingResponse, index, 10);
            retVal = ByteUtil.toHex(info);
        } else if (lastResponse != null) {
            // From lastResponse the 10 bytes start at offset 8.
            info = PacketUtil.slice(lastResponse, headerLength, 10);
            retVal = ByteUtil.toHex(info);
        } else
            retVal = ByteUtil.toHex(ByteUtil.codeToBytes(10001));
        return retVal;
    }

    public final String getPinBlock() {
        byte[] info = null;
        String retVal = null;
        if (pendingResponse != null) {
            // Takes 8 bytes starting 40 bytes before the end, so a 60-byte reply gives bytes 20 to
            // 27; from lastResponse it takes the first 8 bytes.
            int index = pendingResponse.length - 9 - 5 - 8 - 10 - blockLength;
            info = PacketUtil.slice(pendingResponse, index, blockLength);
            retVal = ByteUtil.toHex(info);
        } else if (lastResponse != null) {
            info = PacketUtil.slice(lastResponse, 0, blockLength);
            retVal = ByteUtil.toHex(info);
        } else
            retVal = ByteUtil.toHex(ByteUtil.codeToBytes(10001));
        return retVal;
    }

    public final int queryStatus() {
        byte[] reply = null;
        int retVal = 0;
        // On 0xa3 nothing is sent and the stored reply is checked again. Other types send null
        // data, so the device only listens for up to 120 seconds with an empty expected command.
        if (deviceType == 0xa3)
            reply = pendingResponse != null ? pendingResponse : ByteUtil.codeToBytes(10001);
        else
            reply = device.sendCommand(null, 120, new byte[]{});
        if (reply.length < 9)
            retVal = ByteUtil.bytesToCode(reply);
        else {
            retVal = PacketUtil.statusOf(reply);
            if (retVal == 0)
                pendingResponse = reply;
        }
        return retVal;
    }

    // Builds a seven-byte payload whose last two bytes stay zero and calls transmit directly. This
    // skips the busy check and reply polling of sendAndReceive, and device 0xa3 is stopped first.
    public final int sendTestData() {
        byte[] data = new byte[7];
        data[0] = -1;
        data[1] = 3;
        data[2] = 49;
        data[3] = 50;
        data[4] = 51;
        byte[] command = PacketUtil.buildCommand(2, 136, 8, data);
        String msg = ByteUtil.toHex(command);
        FileLogger.write(context, "写入的数据：" + msg);
        Logger.log(msg);
        if (deviceType == 0xa3)
            device.stopTransfer();
        return device.transmit(command, 2, false, 8);
    }

    public final String getTrack() {
        String retVal;
        if (pendingResponse == null)
            retVal = ByteUtil.toHex(ByteUtil.codeToBytes(10001));
        else {
            // Byte 9 holds a length n, and the result is the first n+1 bytes; a value of 20 gives
            // bytes 0 to 20.
            int length = pendingResponse[9] & 0xff;
            retVal = ByteUtil.toHex(PacketUtil.slice(pendingResponse, 0, length + 1));
        }
        return retVal;
    }

    public final String getAmount() {
        String retVal;
        if (pendingResponse == null)
            retVal = ByteUtil.toHex(ByteUtil.codeToBytes(10001));
        else {
            int length = pendingResponse[9] & 0xff;
            // The 12 bytes right after those n+1 bytes are returned.
            retVal = ByteUtil.toHex(PacketUtil.slice(pendingResponse, length + 1, packetLength));
        }
        return retVal;
    }

    public final String getMac() {
        String retVal;
        if (pendingResponse == null)
            retVal = ByteUtil.toHex(ByteUtil.codeToBytes(10001));
        else {
            // Takes 8 bytes starting 22 bytes before the end, so a 60-byte reply gives bytes 38 to
            // 45.
            int index = pendingResponse.length - 9 - 5 - 8;
            retVal = ByteUtil.toHex(PacketUtil.slice(pendingResponse, index, blockLength));
        }
        return retVal;
    }
}
