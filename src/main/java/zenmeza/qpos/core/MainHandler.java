/*
 * Routes device messages to the manager's PosStateListener on the thread that created the manager,
 * used when that thread already had a looper. Message 0xc01 and every unlisted code pass an
 * Integer to onStateChanged, and 0xc06 passes a DeviceInfo to onDeviceFound. Write, read and
 * timing messages reach no callback. A wrongly typed payload is caught and logged rather than
 * thrown into the looper.
 */
package zenmeza.qpos.core;

import android.os.Handler;
import android.os.Message;

import zenmeza.qpos.model.DeviceInfo;
import zenmeza.qpos.log.Logger;

final class MainHandler extends Handler {
    final PosManager manager;

    MainHandler(PosManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            if (manager.callback != null)
                switch (msg.what) {
                    case 0xc01:
                        manager.callback.onStateChanged((Integer) msg.obj);
                        break;
                    case 0xc02:
                        // written data is not passed on
                        break;
                    case 0xc03:
                        // read data is not passed on
                        break;
                    case 0xc04:
                        // a payload that is not a Boolean ends in the catch below
                        ((Boolean) msg.obj).booleanValue();
                        break;
                    case 0xc05:
                        break;
                    case 0xc06:
                        manager.callback.onDeviceFound((DeviceInfo) msg.obj);
                        break;
                    // Timing payloads are Long milliseconds and are only unboxed when debug is on.
                    case 0xc07:
                        if (PosManager.debug)
                            ((Long) msg.obj).longValue();
                        break;
                    case 0xc08:
                        if (PosManager.debug)
                            ((Long) msg.obj).longValue();
                        break;
                    default:
                        manager.callback.onStateChanged((Integer) msg.obj);
                        break;
                }
        } catch (Exception e) {
            Logger.log("回调发生异常，这种情况只有Event被置空或者obj向下转型错误");
            e.printStackTrace();
        }
    }
}
