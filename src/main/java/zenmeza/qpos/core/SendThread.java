/*
 * Performs the write half of DeviceBase.sendAndReceive off the caller's thread. run stamps
 * dispatchNanos and stores transmit's return code in the device's resultCode, or 9986 if transmit
 * throws. It then wakes the waiting thread through that thread's own monitor.
 */
package zenmeza.qpos.core;

import zenmeza.qpos.log.Logger;

final class SendThread extends Thread {
    final DeviceBase device;
    private byte[] data;
    private int mode;
    private boolean sendFlag;
    private int seconds;
    private Thread waiter;

    public SendThread(DeviceBase device, Thread waiter, byte[] data,
                      int mode, boolean sendFlag, int seconds) {
        super();
        this.device = device;
        this.waiter = waiter;
        this.data = data;
        this.mode = mode;
        this.seconds = seconds;
        this.sendFlag = sendFlag;
    }

    @Override
    public final void run() {
        try {
            device.dispatchNanos = System.nanoTime();
            device.resultCode = device.transmit(data, mode, sendFlag,
                    seconds);
        } catch (Exception e) {
            device.resultCode = 9986;
            Logger.log("");
        }
        // resultCode is written before the notify, so the waiter reads the final value when it
        // wakes; after a timeout there is no waiter left to wake.
        synchronized (waiter) {
            waiter.notify();
        }
    }
}
