/*
 * Covers the daybook list in HistoryActivity, the receipt screen SmallTicketAcitivity and the app
 * recommendation screen, all reading from TestBackend. setUp logs in one merchant and adds a
 * single sale of 1234 dated today at 00:30:05, so the daybook shows one row and its receipt can be
 * fetched by log number "240301000001". The recommendation tests open AppRecommendActivity from
 * ToolsActivity and wait for its list before checking rows or downloads.
 */
package com.aldevio.aishua.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevio.aishua.TestBackend;
import com.aldevio.aishua.activity.tools.ToolsActivity;
import com.aldevio.aishua.adapter.DaybookAdapter;
import com.aldevio.aishua.util.ResourceUtil;
import com.aldevio.server.BackendServer;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReceiptAndRecommendTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        BackendServer.Account merchant = TestBackend.merchant("13800138000", "abc123", "FFFF0001000000200001", 0);
        TestBackend.loggedIn(merchant);
        BackendServer.Sale sale = new BackendServer.Sale();
        sale.logNo = "240301000001";
        sale.phone = merchant.phone;
        sale.cardNo = "6222021001112223331";
        sale.type = "S";
        // 1234 is shown as 12.34 yuan both in the daybook row and on the receipt.
        sale.amount = 1234;
        // Today's date with a fixed time keeps the sale in today's daybook and gives a known time
        // of day to compare against.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 30);
        today.set(Calendar.SECOND, 5);
        sale.time = today.getTime();
        TestBackend.server.sales.add(sale);
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    /**
     * Finds a view by resource name inside a given parent, such as a list row, with the activity
     * used for the lookup.
     */
    private static View view(Activity a, View parent, String name) {
        return parent.findViewById(ResourceUtil.getResourceId(a, "id", name));
    }

    private static String text(Activity a, View parent, String name) {
        return ((TextView) view(a, parent, name)).getText().toString();
    }

    @Test
    public void daybookRowShowsTheSaleAndOpensItsReceipt() throws Exception {
        MainActivity hub = Robolectric.buildActivity(MainActivity.class).setup().get();
        hub.findViewById(ResourceUtil.getResourceId(hub, "id", "historyBtn")).performClick();
        final HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) history.findViewById(ResourceUtil.getResourceId(history, "id", "historyList"));
        // Waits for the screen's first load to end, with a list or a toast, before asking for the
        // daybook.
        TestBackend.await(() -> list.getAdapter() != null || ShadowToast.getTextOfLatestToast() != null);
        history.findViewById(ResourceUtil.getResourceId(history, "id", "daybookBtn")).performClick();
        // The daybook has loaded only once the adapter is a DaybookAdapter.
        TestBackend.await(() -> list.getAdapter() instanceof DaybookAdapter);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);

        // The card number keeps its first four and last four digits and masks the eleven between
        // them.
        assertEquals("6222***********3331", text(history, row, "cardno"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 00:30:05", text(history, row, "date"));
        // The amount is split into yuan with the point, "12.", and cents, "34".
        assertEquals("12.", text(history, row, "cash"));
        assertEquals("34", text(history, row, "cent"));
        assertEquals("消费成功", text(history, row, "TXNSTS"));
        // A copy of the row's record with status "F" is bound into the same row view.
        Map<String, String> failed = new HashMap<>((Map<String, String>) list.getAdapter().getItem(0));
        failed.put("TXNSTS", "F");
        View reused = new DaybookAdapter(history, Collections.singletonList(failed)).getView(0, row, list);
        assertEquals("", text(history, reused, "TXNSTS")); // a reused row drops the last record's status
        // The detail link opens the receipt with the log number in the "logoNo" extra.
        view(history, row, "deal_detail").performClick();
        Intent receipt = shadowOf(history).getNextStartedActivity();
        assertEquals(SmallTicketAcitivity.class.getName(), receipt.getComponent().getClassName());
        assertEquals("240301000001", receipt.getStringExtra("logoNo"));
    }

    @Test
    public void receiptShowsTheSaleAndSendsItToAPhone() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmallTicketAcitivity.class)
                .putExtra("logoNo", "240301000001");
        final SmallTicketAcitivity a = Robolectric.buildActivity(SmallTicketAcitivity.class, intent).setup().get();
        final View root = a.getWindow().getDecorView();
        // The receipt loads in the background, so this waits until the merchant name is filled.
        TestBackend.await(() -> text(a, root, "merchantName").length() > 0);

        assertEquals("商户名称：测试商户", text(a, root, "merchantName"));
        assertEquals("商户编号：" + TestBackend.server.account("13800138000").merchantId, text(a, root, "merchantId"));
        assertEquals("交易类型：消费", text(a, root, "txnType"));
        assertEquals("交易金额：RMB 12.34元", text(a, root, "txnAmount"));
        ((EditText) view(a, root, "phone")).setText("13900139000");
        // Sending the receipt to a phone must show the sent toast and close the screen.
        view(a, root, "sendBtn").performClick();
        TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("小票信息已发送到手机，请查看", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void unknownLogNoShowsTheServersMessage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmallTicketAcitivity.class)
                .putExtra("logoNo", "999999999999");
        // A log number the backend does not know; the screen must show the server's message as a
        // toast.
        Robolectric.buildActivity(SmallTicketAcitivity.class, intent).setup();
        TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("交易流水不存在", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the tools screen, presses the recommend button, builds the started
     * AppRecommendActivity and waits until its list has an adapter.
     */
    private AppRecommendActivity openRecommendations() throws Exception {
        ToolsActivity tools = Robolectric.buildActivity(ToolsActivity.class).setup().get();
        tools.findViewById(ResourceUtil.getResourceId(tools, "id", "recommendBtn")).performClick();
        Intent next = shadowOf(tools).getNextStartedActivity();
        assertEquals(AppRecommendActivity.class.getName(), next.getComponent().getClassName());
        final AppRecommendActivity a = Robolectric.buildActivity(AppRecommendActivity.class, next).setup().get();
        final ListView lv = (ListView) a.findViewById(ResourceUtil.getResourceId(a, "id", "lv"));
        TestBackend.await(() -> lv.getAdapter() != null);
        return a;
    }

    @Test
    public void recommendedAppsAreListedAndDownloaded() throws Exception {
        final AppRecommendActivity a = openRecommendations();
        ListView lv = (ListView) a.findViewById(ResourceUtil.getResourceId(a, "id", "lv"));
        // Row 1 shows the package name, its description and a loaded icon.
        assertEquals(2, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("com.aldevio.wallet", text(a, row, "name"));
        assertEquals("爱刷钱包：余额与账单", text(a, row, "describe"));
        assertNotNull(((ImageView) view(a, row, "img")).getDrawable());

        // External storage is mounted so the download can be saved.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        view(a, row, "download").performClick();
        // The download runs in the background and ends by starting the installer.
        TestBackend.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent install = shadowOf(a).getNextStartedActivity();
        // The installer intent has the APK mime type and points at a file in external storage
        // named after the package, holding the bytes the backend served.
        assertEquals("application/vnd.android.package-archive", install.getType());
        File file = new File(install.getData().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "com.aldevio.wallet"), file);
        assertEquals("stand-in package com.aldevio.wallet.apk", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    @Test
    public void downloadWithoutNetworkAsksForNetworkSettings() throws Exception {
        AppRecommendActivity a = openRecommendations();
        ListView lv = (ListView) a.findViewById(ResourceUtil.getResourceId(a, "id", "lv"));
        View row = lv.getAdapter().getView(0, null, lv);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With storage mounted but no active network, pressing download must show the
        // network-settings dialog.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        view(a, row, "download").performClick();
        assertEquals("请检查网络设置", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
