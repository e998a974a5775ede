package com.aldevio.aishua.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.aldevio.aishua.TestBackend;
import com.aldevio.aishua.util.ResourceUtil;
import com.aldevio.server.BackendServer;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My account, merchant info, withdraw and history, from the hub after login to the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private static final String PHONE = "13700137000";
    private BackendServer.Account merchant;

    /**
     * A fresh server and session for each test, so balances and lists changed by one test never
     * reach another.
     */
    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        merchant = TestBackend.merchant(PHONE, "abc123", "FFFF0001000000200001", 100000);
        TestBackend.loggedIn(merchant);
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    /**
     * Looks views up by name through ResourceUtil, so the tests give ids as strings.
     */
    private static View view(Activity activity, String id) {
        return activity.findViewById(ResourceUtil.getResourceId(activity, "id", id));
    }

    private static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** Opens the screen that the hub's button starts. */
    private static <T extends Activity> T fromHub(String button, Class<T> screen) {
        MainActivity hub = Robolectric.buildActivity(MainActivity.class).setup().get();
        view(hub, button).performClick();
        // Checks that the started intent names the expected screen, then builds that screen from
        // the same intent so any extras it carries reach it.
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void myAccountShowsBalanceAndSettlementAccount() throws Exception {
        final MyAccountActivity account = fromHub("accountBtn", MyAccountActivity.class);
        // Both fields are filled by requests on other threads, so the test waits for them before
        // reading anything.
        TestBackend.await(() -> text(account, "balanceTxt").length() > 0 && text(account, "posIDTxt").length() > 0);

        // 100000 fen divided by 100 gives 1000.00 yuan.
        assertEquals("￥1000.00元", text(account, "balanceTxt"));
        assertEquals("测试商户", text(account, "MERNAM"));
        assertEquals("张三", text(account, "ACTNAM"));
        assertEquals("6222000011112222333", text(account, "bankNoTxt"));
        assertEquals("张三", text(account, "actNameTxt"));
        assertEquals("中国工商银行", text(account, "bankNameTxt"));
        assertEquals("FFFF0001000000200001", text(account, "posIDTxt"));
    }

    @Test
    public void vendorShowsTheStatusSentenceRedForRejected() throws Exception {
        // The same account object is changed between rounds, and each round opens a new screen
        // that fetches it again, so status 3 and status 0 are each checked against their own
        // sentence.
        String[] statuses = { "3", "0" }, sentences = { "实名认证被驳回，请您重新提交资料！", "恭喜您已经是实名认证商户,终端已开通!" };
        int[] colors = { Color.RED, Color.BLACK };
        for (int i = 0; i < 2; i++) {
            merchant.status = statuses[i];
            final VendorActivity vendor = fromHub("vendorBtn", VendorActivity.class);
            TestBackend.await(() -> vendor.statusText.getText().length() > 0);

            assertEquals(sentences[i], vendor.statusText.getText().toString());
            // A rejected status must show in red and an open one in black.
            assertEquals(colors[i], vendor.statusLabel.getCurrentTextColor());
            assertEquals("测试商户", text(vendor, "MERNAM"));
        }
    }

    /**
     * Clicks next on the first screen and builds the second from the intent that click started. It
     * then fills amount, fast option and password and submits. It returns before the server
     * answers, so callers wait for the outcome.
     */
    private TakeCashActivity2 withdraw(TakeCashActivity1 first, String amount, boolean fast, String password) {
        view(first, "nextBtn").performClick();
        TakeCashActivity2 second = Robolectric.buildActivity(TakeCashActivity2.class,
                shadowOf(first).getNextStartedActivity()).setup().get();
        ((EditText) view(second, "amountEdit")).setText(amount);
        ((RadioButton) view(second, "fastRadio")).setChecked(fast);
        ((EditText) view(second, "pwdEdit")).setText(password);
        view(second, "submitBtn").performClick();
        return second;
    }

    @Test
    public void fastWithdrawalLowersTheBalanceAndClosesBothScreens() throws Exception {
        final TakeCashActivity1 first = fromHub("cashBtn", TakeCashActivity1.class);
        TestBackend.await(() -> text(first, "actNoTxt").length() > 0);
        assertEquals("张三", text(first, "actNameTxt"));
        assertEquals("6222000011112222333", text(first, "actNoTxt"));

        final TakeCashActivity2 second = withdraw(first, "100.00", true, "abc123");
        // The second screen finishes only after the server accepts the request.
        TestBackend.await(second::isFinishing);

        // The success result is checked here and later handed to the first screen.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(second).getResultCode());
        assertEquals("提现申请已受理", ShadowToast.getTextOfLatestToast());
        // 100.00 yuan is 10000 fen and the fast fee is 200 fen, so 100000 - 10000 - 200 = 89800
        // remains.
        assertEquals(100000 - 10000 - 200, TestBackend.server.account(PHONE).balance);
        // Robolectric does not deliver the result by itself, so it is fed to the first screen,
        // which must then finish as well.
        shadowOf(first).receiveResult(new Intent(first, TakeCashActivity2.class), Activity.RESULT_FIRST_USER, null);
        assertTrue(first.isFinishing());
    }

    @Test
    public void withdrawalIsRefusedForWrongPassword() throws Exception {
        final TakeCashActivity1 first = fromHub("cashBtn", TakeCashActivity1.class);
        final TakeCashActivity2 second = withdraw(first, "100.00", false, "wrong");
        // A toast is the only sign that the rejection has arrived.
        TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertFalse(second.isFinishing());
        // An unchanged balance and an empty withdrawal list show the request never got past the
        // password check.
        assertEquals(100000, TestBackend.server.account(PHONE).balance);
        assertTrue(TestBackend.server.withdrawals.isEmpty());
    }

    /**
     * Builds a sale for this merchant, timestamped now; in the rows below, type C shows as a
     * repayment and P as a recharge.
     */
    private static BackendServer.Sale sale(String type, String cardNo, long amount) {
        BackendServer.Sale s = new BackendServer.Sale();
        s.phone = PHONE;
        s.type = type;
        s.cardNo = cardNo;
        s.amount = amount;
        s.time = new Date();
        return s;
    }

    /** The adapter's values of the list's first row. */
    private static String row(HistoryActivity history) {
        ListAdapter adapter = ((ListView) view(history, "historyList")).getAdapter();
        // Each list in this test is seeded with exactly one entry, so any other count fails here.
        assertEquals(1, adapter.getCount());
        View row = adapter.getView(0, null, null);
        StringBuilder values = new StringBuilder();
        // Reads the value2Txt to value4Txt fields and ends each with '|', so a row reads like
        // "普通提现|￥50.00元|无手续费|".
        for (int i = 2; i <= 4; i++)
            values.append(((TextView) row.findViewById(ResourceUtil.getResourceId(history, "id", "value" + i + "Txt")))
                    .getText()).append('|');
        return values.toString();
    }

    @Test
    public void historyListsEachTypeAndSaysWhenThereIsNone() throws Exception {
        // 5000 fen with a zero fee should show as 50.00 yuan with the no-fee wording.
        BackendServer.Withdrawal w = new BackendServer.Withdrawal();
        w.phone = PHONE;
        w.amount = 5000;
        w.fee = 0;
        w.time = new Date();
        TestBackend.server.withdrawals.add(w);
        // 12345 fen shows as ￥123.45元.
        TestBackend.server.sales.add(sale("C", "6225880000001234", 12345));
        TestBackend.server.sales.add(sale("P", "13700137000", 5000));
        final HistoryActivity history = fromHub("historyBtn", HistoryActivity.class);
        final ListView list = (ListView) view(history, "historyList");
        TestBackend.await(() -> list.getAdapter() != null);
        // The withdrawal tab shows first, so its row is checked before any button is clicked.
        assertEquals("普通提现|￥50.00元|无手续费|", row(history));

        String[] buttons = { "repayBtn", "rechargeBtn" };
        String[] rows = { "6225880000001234|￥123.45元|还款成功|", "13700137000|￥50.00元|充值成功|" };
        // Each tab button reloads the list from the server, and the single row of that type is
        // checked.
        for (int i = 0; i < buttons.length; i++) {
            view(history, buttons[i]).performClick();
            TestBackend.await(() -> list.getAdapter() != null);
            assertEquals(rows[i], row(history));
        }

        // Clearing earlier toasts keeps the wait below from ending on an older toast.
        ShadowToast.reset();
        view(history, "transferBtn").performClick();
        TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("暂无历史信息", ShadowToast.getTextOfLatestToast());
        // With no transfers, the screen says so by toast and clears the list's adapter.
        assertNull(list.getAdapter());
    }
}
