package zenmeza.qpos.core;

import zenmeza.qpos.log.Logger;

final class SendThread extends Thread {
    final DeviceBase device;
    private byte[] data;
    private int mode;
    private boolean sendFlag;
    private int retries;
    private Thread waiter;

    public SendThread(DeviceBase device, Thread waiter, byte[] data,
                      int mode, boolean sendFlag, int retries) {
        super();
        this.device = device;
        this.waiter = waiter;
        this.data = data;
        this.mode = mode;
        this.retries = retries;
        this.sendFlag = sendFlag;
    }

    @Override
    public final void run() {
        try {
            ((DeviceBase) device).dispatchNanos = System.nanoTime();
            device.resultCode = device.transmit(data, mode, sendFlag,
                    retries);
        } catch (Exception e) {
            device.resultCode = 9986;
            Logger.log("");
        }
        synchronized (waiter) {
            waiter.notify();
        }
    }
}
