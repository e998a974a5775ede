/*
 * Runs one command at a time over a device link. sendAndReceive claims the busy flag, calls
 * prepare, hands the write to a SendThread and waits on the calling thread's monitor. It then
 * polls readData until a matching reply, an error code or a timeout arrives. Subclasses override
 * prepare, transmit, readData, cancel and the thread hooks. Progress and data go to the
 * MessageListener given to init. Errors come back as arrays from ByteUtil.codeToBytes, and callers
 * tell these apart from replies by length.
 */
package zenmeza.qpos.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

import zenmeza.qpos.log.FileLogger;
import zenmeza.qpos.log.Logger;

@SuppressWarnings({"unused", "BooleanMethodIsAlwaysInverted"})
public class DeviceBase {
    // Set under the instance lock and cleared on every exit from sendAndReceive; waitMs reads it,
    // so clearing it ends a running poll.
    public volatile boolean busy = false;
    private long startNanos;
    private Context context;
    private MessageListener listener;
    // Stamped by SendThread just before transmit; the elapsed time from it is reported as message
    // 0xc08.
    long dispatchNanos;
    // Written by SendThread and read by the waiting thread: 9990 means no result yet and 0 means
    // the write succeeded.
    volatile int resultCode = 9990;

    protected int transmit(byte[] data, int mode, boolean sendFlag, int seconds) {
        return 9986;
    }

    public void reset() {
        context = null;
        listener = null;
    }

    public void onStart() {
    }

    protected void onSuccess() {
    }

    public void stopTransfer() {
    }

    protected void startThread() {
    }

    protected void stopThread() {
    }

    public void onStep(int next) {
    }

    // Listener exceptions are swallowed, including the one from a null listener before init.
    public final void onMessage(int what, Object obj) {
        try {
            listener.onMessage(what, obj);
        } catch (Exception e) {
        }
    }

    // The listener is kept even when the context is null and the call returns false.
    public boolean init(Context cxt, MessageListener messageListener) {
        listener = messageListener;
        if (cxt == null || listener == null)
            return false;
        this.context = cxt;
        return true;
    }

    public boolean checkCode(String cmd) {
        return false;
    }

    public final byte[] sendCommand(byte[] data, int seconds, byte[] expected) {
        return exchange(data, seconds, expected, 2);
    }

    // Commands sent this way use sendFlag false and status checking on, so even a good reply ends
    // in stopTransfer.
    private byte[] exchange(byte[] data, int seconds, byte[] expected,
                            int mode) {
        return sendAndReceive(data, false, seconds, expected, mode, true);
    }

    public final byte[] sendAndReceive(byte[] data, boolean sendFlag,
                                       int seconds, byte[] expected, int mode, boolean checkStatus) {
        SendThread sender = null;
        try {
            // A second caller while an exchange runs gets code 7681 at once instead of waiting.
            synchronized (this) {
                if (busy)
                    return ByteUtil.codeToBytes(7681);
                busy = true;
            }
            startNanos = System.nanoTime();
            int status = prepare();
            listener.onMessage(0xc07, (System.nanoTime() - startNanos) / 1000000L);
            // Any prepare result other than 8195 stops the transfer, clears busy and returns that
            // status as the reply.
            if (status != 8195) {
                stopTransfer();
                busy = false;
                return ByteUtil.codeToBytes(status);
            }
            byte[] reply;
            // With no data nothing is written; the exchange counts as sent and the read thread
            // starts at once.
            if (data == null || data.length <= 0) {
                resultCode = 0;
                startThread();
            } else {
                resultCode = 9990;
                sender = new SendThread(this, Thread.currentThread(), data, mode, sendFlag, seconds);
                // The sender notifies this same Thread object, and it is started inside the lock
                // so its notify cannot come before the wait begins; the wait lasts seconds*1000
                // ms, and 0 waits until notified.
                synchronized (Thread.currentThread()) {
                    sender.start();
                    Thread.currentThread().wait(seconds * 1000);
                }
                // On timeout with no result the transfer is cancelled and the sender interrupted,
                // leaving resultCode at 9990.
                if (resultCode == 9990 && sender.isAlive()) {
                    cancel();
                    sender.interrupt();
                    Logger.log("");
                }
                sender = null;
                if (resultCode == 0) {
                    String msg = ByteUtil.toHex(data);
                    listener.onMessage(0xc02, msg);
                    FileLogger.write(context, "写入的数据：" + msg);
                    Logger.log("Length:" + msg.length() + "" + msg);
                }
            }
            // A reply counts as success for dispatchState when it has at least 9 bytes and byte 6
            // is zero.
            if (resultCode == 0) {
                reply = waitForReply(seconds, expected, mode);
                dispatchState(reply.length >= 9 && reply[6] == 0, checkStatus);
            } else if (resultCode == 9990) {
                reply = ByteUtil.codeToBytes(resultCode);
            } else {
                reply = ByteUtil.codeToBytes(resultCode);
                dispatchState(resultCode == 0, checkStatus);
            }
            listener.onMessage(0xc08, (System.nanoTime() - dispatchNanos) / 1000000L);
            busy = false;
            return reply;
        } catch (Exception e) {
            e.printStackTrace();
            if (sender != null && resultCode == 9990 && sender.isAlive()) {
                cancel();
                sender.interrupt();
            }
            stopTransfer();
            busy = false;
            return ByteUtil.codeToBytes(7682);
        }
    }

    // Polls every 100 ms for up to seconds*10 polls, so 8 seconds allows 80 polls before returning
    // 9990; mode -1 accepts any nonempty data unchecked.
    private byte[] waitForReply(int seconds, byte[] expected, int mode) {
        byte[] retVal = null;
        int maxPolls = seconds * 10;
        int polls = 0;
        while (retVal == null) {
            retVal = readData();
            if (retVal == null || retVal.length == 0)
                retVal = null;
            else {
                Logger.log("Verify:" + ByteUtil.toHex(retVal));
                if (mode != -1) {
                    // An invalid packet becomes 9991 unless it already decodes to 0x2704. A valid
                    // packet with byte 6 zero is dropped and polled again if its command bytes
                    // differ from expected. Otherwise it is replaced by the verify result whenever
                    // that is not code 0. A valid packet with nonzero byte 6 passes unchanged.
                    if (!PacketUtil.isValid(retVal)) {
                        if (ByteUtil.bytesToCode(retVal) != 0x2704)
                            retVal = ByteUtil.codeToBytes(9991);
                    } else if (retVal[6] == 0) {
                        if (!Arrays.equals(PacketUtil.commandOf(retVal), expected))
                            retVal = null;
                        else {
                            byte[] checked = PacketUtil.verify(retVal, mode);
                            if (!Arrays.equals(checked, ByteUtil.codeToBytes(0)))
                                retVal = checked;
                        }
                    }
                }
            }
            if (retVal == null || retVal.length <= 0) {
                if (++polls > maxPolls) {
                    retVal = ByteUtil.codeToBytes(9990);
                    Logger.log("Receive time out");
                    break;
                }
                // An interrupt, or busy being cleared elsewhere, ends polling with 9989.
                if (!waitMs(100)) {
                    retVal = ByteUtil.codeToBytes(9989);
                    break;
                }
            } else
                break;
        }
        stopThread();
        String msg = ByteUtil.toHex(retVal);
        listener.onMessage(0xc03, msg);
        FileLogger.write(context, "读取的数据：" + msg);
        Logger.log(msg);
        return retVal;
    }

    private void dispatchState(boolean success, boolean checkStatus) {
        if (!success || checkStatus)
            stopTransfer();
        else
            onSuccess();
    }

    protected int prepare() {
        return 8195;
    }

    // Returns false when interrupted or when busy is no longer set after the sleep.
    protected final boolean waitMs(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            return false;
        }
        return busy;
    }

    public void cancel() {
    }

    // reset drops the context and listener before cancel runs.
    public void close() {
        reset();
        cancel();
    }

    protected byte[] readData() {
        return new byte[0];
    }

    // Logs the built command and sends it with an 8 second timeout, an empty expected command and
    // mode 3.
    public byte[] queryVersion() {
        byte[] cmd = PacketUtil.buildCommand(10, 3, 10, null);
        String msg = ByteUtil.toHex(cmd);
        FileLogger.write(context, "写入的数据：" + msg);
        Logger.log(msg);
        return exchange(cmd, 8, new byte[]{}, 3);
    }

    public boolean isConnected() {
        return false;
    }

    public boolean isPaused() {
        return false;
    }

    public ArrayList listDevices() {
        return new ArrayList();
    }

    public boolean hasCard() {
        return false;
    }
}
