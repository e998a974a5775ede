/*
 * Turns each listener call into an Android Message carrying the code and payload, and queues it on
 * whichever handler the manager holds. Device threads therefore never call the state callback
 * directly, and posting is serialized on the PosManager lock.
 */
package zenmeza.qpos.core;

import android.os.Message;

final class MessageSender implements MessageListener {
    final PosManager manager;

    MessageSender(PosManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onMessage(int what, Object obj) {
        synchronized (PosManager.lock) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = obj;
            manager.handler.sendMessage(msg);
        }
    }
}
