/*
 * Static helpers shared by the screen tests: start and stop the back-end server, point the app's
 * server address at it, seed accounts, fake a logged-in session and wait for background work. Each
 * test calls start before seeding and stop afterwards, because the server and the address are
 * static and would otherwise leak into the next test.
 */
package com.aldevio.aishua;

import com.aldevio.aishua.config.AppConfig;
import com.aldevio.aishua.global.AppState;
import com.aldevio.aishua.session.AppSession;
import com.aldevio.server.BackendServer;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLooper;

/**
 * The back-end stand-in for tests: started on a free port of 127.0.0.1, with AppConfig.serverAddress pointed at it.
 */
public final class TestBackend {
    public static BackendServer server;

    public static BackendServer start() throws Exception {
        // Port 0 lets the system choose, so the actual port is read back from the server.
        server = new BackendServer().start(0);
        AppConfig.serverAddress = "http://127.0.0.1:" + server.port();
        return server;
    }

    public static void stop() {
        if (server != null)
            server.stop();
        server = null;
        // Clearing the address keeps a later test from reaching a stopped server.
        AppConfig.serverAddress = null;
    }

    /** A registered phone whose merchant has not been authenticated yet (STATUS 6). */
    public static BackendServer.Account account(String phone, String password) {
        return server.addAccount(phone, password);
    }

    /** An open merchant (STATUS 0) with a terminal, a settlement account and a balance in fen. */
    public static BackendServer.Account merchant(String phone, String password, String termNo, long balance) {
        BackendServer.Account a = server.addAccount(phone, password);
        // Only the status, terminal and profile fields are filled here; phone and password come
        // from addAccount.
        a.status = "0";
        a.termNo = termNo;
        a.merName = "测试商户";
        a.actName = "张三";
        a.idNumber = "110101199003071233";
        a.address = "北京市东城区";
        a.scope = "零售";
        a.actNo = "6222000011112222333";
        a.bank = "中国工商银行";
        a.bankArea = "110000";
        a.balance = balance;
        return a;
    }

    /** The session LoginTask leaves for this account, without the login screen. */
    public static void loggedIn(BackendServer.Account a) {
        // Writes the session and the static state the screens read, without any network call.
        AppSession.getInstance().setSession(a.phone, a.password);
        AppState.termNo = a.termNo;
        AppState.status = a.status;
    }

    /** Runs the main looper until the condition holds (tasks work on their own threads); fails after 10 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The condition is checked before the deadline, so one already true returns at once;
        // otherwise it is polled every 20 ms, and idling the main looper between polls runs
        // callbacks posted from the tasks' threads.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
