/*
 * Checks the login screen against TestBackend. A successful login opens the main hub and stores
 * the session, terminal and reader settings. A refused reply, or one that cannot be decrypted,
 * keeps the user on the login screen with a toast. The hub's buttons each open their own screen.
 * setUp creates one account carrying a terminal number before each test, and tearDown stops the
 * server.
 */
package com.aldevio.aishua.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;


import com.aldevio.aishua.TestBackend;
import com.aldevio.aishua.activity.AuthInfoActivity1;
import com.aldevio.aishua.activity.CollectDepositeActivity;
import com.aldevio.aishua.activity.HistoryActivity;
import com.aldevio.aishua.activity.MainActivity;
import com.aldevio.aishua.activity.MyAccountActivity;
import com.aldevio.aishua.activity.TakeCashActivity1;
import com.aldevio.aishua.activity.VendorActivity;
import com.aldevio.aishua.activity.tools.ToolsActivity;
import com.aldevio.aishua.activity.vpos.SwipeCardActivity;
import com.aldevio.aishua.config.AppConfig;
import com.aldevio.aishua.global.AppState;
import com.aldevio.aishua.session.AppSession;
import com.aldevio.aishua.util.ResourceUtil;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // The terminal number is set on the account so the first test can check it is copied into
        // AppState.termNo.
        TestBackend.account("13800138000", "abc123").termNo = "FFFF0001000000200001";
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    private LoginActivity login(String phone, String password) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Confirms the launcher entry is LoginActivity, so each test starts where the app does.
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        ((EditText) activity.findViewById(id(activity, "phone"))).setText(phone);
        ((EditText) activity.findViewById(id(activity, "password"))).setText(password);
        // Only the click is performed here; the reply arrives asynchronously, so each caller waits
        // for its own outcome.
        activity.findViewById(id(activity, "loginBtn")).performClick();
        return activity;
    }

    private static int id(Activity activity, String name) {
        return ResourceUtil.getResourceId(activity, "id", name);
    }

    @Test
    public void loginOpensTheHubWithTheReaderOfTheTerminal() throws Exception {
        final LoginActivity activity = login("13800138000", "abc123");
        // peek does not consume the intent, so getNextStartedActivity below still returns it.
        TestBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The session's terminal id is the phone number that logged in.
        assertEquals("13800138000", AppSession.getInstance().getTerminalId());
        assertEquals("FFFF0001000000200001", AppState.termNo);
        assertEquals("6", AppState.status);
        // The reader type is both saved in the "aishua" shared preferences and mirrored in
        // AppConfig, Bluetooth mode is switched on, and the local database file has been created.
        assertEquals("Qpos", context.getSharedPreferences("aishua", 0).getString("posType", null));
        assertEquals("Qpos", AppConfig.posType);
        assertTrue(AppConfig.bluetoothMode);
        assertTrue(new File(context.getFilesDir(), "aishua.db").exists());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        final LoginActivity activity = login("13800138000", "wrong");
        TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void replyThatDoesNotDecryptIsAnError() throws Exception {
        // Port 0 makes the system pick a free port. The handler answers 200 with a response length
        // of -1, which in HttpServer means no body, so the reply has nothing to decrypt.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        // Points the app at this server for the rest of the test.
        AppConfig.serverAddress = "http://127.0.0.1:" + empty.getAddress().getPort();
        try {
            final LoginActivity activity = login("13800138000", "abc123");
            // Only the presence of a toast is checked here, not its text.
            TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            // Stopped in finally with no delay, so a failed assert does not leave the port bound.
            empty.stop(0);
        }
    }

    @Test
    public void hubOpensEveryTopLevelScreen() {
        MainActivity hub = Robolectric.buildActivity(MainActivity.class).setup().get();
        // buttons and screens are parallel arrays paired by index; adding a screen means adding it
        // to both at the same position.
        String[] buttons = { "collectBtn", "swipeBtn", "accountBtn", "vendorBtn", "cashBtn", "historyBtn", "authBtn",
                "toolsBtn" };
        Class<?>[] screens = { CollectDepositeActivity.class, SwipeCardActivity.class, MyAccountActivity.class,
                VendorActivity.class, TakeCashActivity1.class, HistoryActivity.class, AuthInfoActivity1.class,
                ToolsActivity.class };
        for (int i = 0; i < buttons.length; i++) {
            hub.findViewById(id(hub, buttons[i])).performClick();
            // Each intent is consumed as it is checked, so the next iteration sees only the intent
            // from its own click.
            assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
