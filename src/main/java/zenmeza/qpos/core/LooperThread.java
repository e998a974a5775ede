/*
 * Gives the manager a looper of its own when it is created on a thread without one. run prepares a
 * looper, installs a LooperHandler as the manager's handler, and loops until the looper quits.
 */
package zenmeza.qpos.core;

import android.os.Looper;

final class LooperThread extends Thread {
    final PosManager manager;

    private LooperThread(PosManager manager) {
        super();
        this.manager = manager;
    }

    @SuppressWarnings("unused")
    LooperThread(PosManager manager, byte tag) {
        this(manager);
    }

    @Override
    public final void run() {
        Looper.prepare();
        // The manager's handler exists only from this point on, and only on this new thread.
        manager.handler = new LooperHandler(this);
        Looper.loop();
    }
}
