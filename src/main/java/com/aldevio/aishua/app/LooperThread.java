/*
 * Runs a Looper message loop on its own thread: run() prepares a Looper for this thread and then
 * blocks in loop(); host is only stored.
 */
package com.aldevio.aishua.app;

import android.os.Looper;

/**
 * 单独开一条线程，运行自己的消息循环
 */
final class LooperThread extends Thread {
    final LooperHost host;

    LooperThread(LooperHost host) {
        this.host = host;
    }

    @Override
    public final void run() {
        Looper.prepare();
        Looper.loop();
    }

}
