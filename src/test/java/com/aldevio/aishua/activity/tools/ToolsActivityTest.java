/*
 * Tests the tools screen's balance inquiry, share and update-check buttons against TestBackend and
 * the emulated jack reader, with a logged-in merchant and a freshly built screen for each test.
 * awaitDialog waits for the newest alert dialog that is not a ProgressDialog, because the screen
 * can show a progress dialog while a request runs and only the result dialog carries the message
 * being checked.
 */
package com.aldevio.aishua.activity.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.aldevio.aishua.TestBackend;
import com.aldevio.aishua.util.ResourceUtil;
import com.aldevio.reader.EmulatedReader;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToolsActivityTest {
    private ToolsActivity tools;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // Logs a merchant in before the screen is built, so its requests carry a session.
        TestBackend.loggedIn(TestBackend.merchant("13800138000", "abc123", "FFFF0003000000400001", 0));
        EmulatedReader.reset();
        tools = Robolectric.buildActivity(ToolsActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
        // EmulatedReader.jack() is reached statically, so reader state such as the absent flag is
        // reset here as well as in setUp.
        EmulatedReader.reset();
    }

    private void click(String button) {
        tools.findViewById(ResourceUtil.getResourceId(tools, "id", button)).performClick();
    }

    private static AlertDialog awaitDialog() throws Exception {
        TestBackend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void balanceInquiryShowsTheCardsBalance() throws Exception {
        // The balance 123456 is expected to appear as 1234.56, two decimal places.
        TestBackend.server.setCardBalance(EmulatedReader.jack().cardNumber(), 123456);
        TimeZone zone = TimeZone.getDefault();
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Picks an offset where the local hour is 16. For example, at 03 UTC, (16 - 3 + 36) % 24 -
        // 12 = 1 - 12 = -11, so GMT-11, where it is 16:xx. The +36 keeps the operand positive, and
        // the result stays in -12..+11.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (16 - hour + 36) % 24 - 12))); // 16:xx there
        try {
            click("balanceBtn"); // the host refuses a terminal time that is not its own
            assertEquals("当前余额：1234.56", shadowOf(awaitDialog()).getMessage().toString());
        } finally {
            // Restored in finally because the default time zone is global to the JVM.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void balanceInquiryWithoutAReaderAsksToPlugItIn() throws Exception {
        // With no reader present the inquiry stops at the device-check toast.
        EmulatedReader.jack().present = false;
        click("balanceBtn");
        TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请检查设备是否插入正确", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAuthorisesAndPostsTheStatus() {
        click("shareBtn");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // POSTED collects the status texts that were posted, so the shared text can be checked.
        assertTrue(com.weibo.sdk.android.a.a.POSTED.contains("我在用测试，见证移动互联网刷卡时代的到来"));
    }

    @Test
    public void updateCheckOffersTheNewerVersion() throws Exception {
        click("updateBtn");
        AlertDialog dialog = awaitDialog();
        assertEquals("最新版本：1.1", shadowOf(dialog).getTitle().toString());
        assertEquals("修复已知问题，提升刷卡稳定性", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued by the positive button, which starts the download intent.
        ShadowLooper.idleMainLooper();
        Intent download = shadowOf(tools).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The download link is built on the TestBackend server's own port.
        assertEquals("http://127.0.0.1:" + TestBackend.server.port() + "/download/aishua-1.1.apk",
                download.getDataString());
    }
}
