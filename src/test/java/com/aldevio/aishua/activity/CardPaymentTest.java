/*
 * Runs the card-payment screens end to end under Robolectric against TestBackend and
 * EmulatedReader. Each test opens CollectDepositeActivity, SwipeCardActivity or GetCardNoActivity,
 * then walks the reader and signature screens by building each started activity from its intent
 * and handing its result back to its starter. setUp resets the reader and logs in one merchant
 * whose terminal number is the QPOS reader's ksn, and tearDown stops the backend and resets the
 * reader again. assertSale then checks the single sale the backend recorded.
 */
package com.aldevio.aishua.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.aldevio.aishua.TestBackend;
import com.aldevio.aishua.activity.devicecheck.DectectDeviceActivity;
import com.aldevio.aishua.activity.vpos.SwipeCardActivity;
import com.aldevio.aishua.config.AppConfig;
import com.aldevio.aishua.global.AppState;
import com.aldevio.aishua.sinature.SignatureActivity;
import com.aldevio.reader.EmulatedReader;
import com.aldevio.server.BackendServer;
import com.hf.pos.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import zenmeza.qpos.model.DeviceInfo;

@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest {
    /**
     * The logged-in account, kept so a test can change it after setUp; swipeCardWithoutRatesSaysSo
     * sets its status to "6".
     */
    private BackendServer.Account merchant;

    @Before
    public void setUp() throws Exception {
        EmulatedReader.reset();
        TestBackend.start();
        // The merchant's terminal number is the QPOS reader's ksn, so deals made with that reader
        // belong to this account.
        merchant = TestBackend.merchant("13800138000", "abc123", EmulatedReader.qpos().ksn(), 0);
        TestBackend.loggedIn(merchant);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // With this set, deal() must pick the bonded reader from the reader screen's list before
        // it connects.
        AppConfig.needChooseDevice = true;
        AppConfig.deviceCheckMode = false;
    }

    @After
    public void tearDown() {
        TestBackend.stop();
        EmulatedReader.reset();
    }

    /** Collect deposit with this reader type, as TerminalTypeTask leaves it. */
    private static CollectDepositeActivity collect(String posType) {
        // The type is written with commit(), which writes synchronously, before the activity is
        // created, so onCreate already sees it; only "Vpos" turns Bluetooth mode off.
        RuntimeEnvironment.getApplication().getSharedPreferences("aishua", 0).edit()
                .putString("posType", posType).commit();
        AppConfig.bluetoothMode = !posType.equals("Vpos");
        return Robolectric.setupActivity(CollectDepositeActivity.class);
    }

    /**
     * Presses the confirm button, expects the 300.00 yuan confirmation and accepts it; idling the
     * main looper then runs whatever the click posted, so the reader screen has been started for a
     * result before deal() looks for it.
     */
    private static AlertDialog confirmDeposit(CollectDepositeActivity activity) {
        activity.findViewById(R.id.sureBtn).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("收款金额为300.00元", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return confirm;
    }

    /**
     * The deal the caller started, from the reader screen (picking the paired reader the first time) through the
     * signature to the caller's result.
     */
    private static void deal(Activity caller, EmulatedReader paired) throws Exception {
        // Takes the intent off the caller's started-for-result queue, so each deal() call must
        // follow exactly one start of the reader screen.
        Intent dealIntent = shadowOf(caller).getNextStartedActivityForResult().intent;
        // A reader is picked only when one is given and needChooseDevice is set; the audio path
        // passes null and skips the list.
        boolean pick = paired != null && AppConfig.needChooseDevice;
        // The bonded set has to be in place before DectectDeviceActivity is built, since its list
        // is filled from the bonded devices.
        if (pick)
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(
                    BluetoothAdapter.getDefaultAdapter().getRemoteDevice(paired.address)));
        DectectDeviceActivity detect = Robolectric.buildActivity(DectectDeviceActivity.class, dealIntent)
                .setup().get();
        if (pick) {
            // Waits until the list has an entry, checks it is the paired reader's address, and
            // clicks row 0 to connect it.
            TestBackend.await(() -> !detect.devices.isEmpty());
            assertEquals(paired.address, ((DeviceInfo) detect.devices.get(0)).getAddress());
            detect.onItemClick(null, null, 0, 0);
        }
        // Either the reader screen starts the signature screen, or it finishes on its own, which
        // is the path a reader error or a refused card takes.
        TestBackend.await(() -> shadowOf(detect).peekNextStartedActivityForResult() != null || detect.isFinishing());
        if (!detect.isFinishing()) {
            Intent signIntent = shadowOf(detect).getNextStartedActivityForResult().intent;
            SignatureActivity sign = Robolectric.buildActivity(SignatureActivity.class, signIntent).setup().get();
            // The first press without strokes must be refused with the toast asking the cardholder
            // to sign; one down and one move event then draw a stroke, so the second press is
            // accepted and the screen finishes.
            sign.findViewById(R.id.sureBtn).performClick();
            assertEquals("请持卡人签名", ShadowToast.getTextOfLatestToast());
            View pad = sign.findViewById(R.id.sign_view);
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 40, 0));
            sign.findViewById(R.id.sureBtn).performClick();
            TestBackend.await(sign::isFinishing);
            // Robolectric does not carry results between separately built activities, so each
            // result code and intent is handed back by hand: signature to reader screen here,
            // reader screen to caller below.
            shadowOf(detect).receiveResult(signIntent, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        }
        // Both paths must end with the reader screen finishing.
        assertTrue(detect.isFinishing());
        shadowOf(caller).receiveResult(dealIntent, shadowOf(detect).getResultCode(), shadowOf(detect).getResultIntent());
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * The amount is in cents (300.00 yuan is 30000, 12.5 is 1250); rate is null for a deposit and
     * the chosen rate text for a swipe, and the sale must carry a non-empty signature.
     */
    private void assertSale(EmulatedReader reader, long amount, String rate) {
        assertEquals(1, TestBackend.server.sales.size());
        BackendServer.Sale sale = TestBackend.server.sales.get(0);
        assertEquals(reader.cardNumber(), sale.cardNo);
        assertEquals(amount, sale.amount);
        assertEquals(rate, sale.rate);
        assertFalse(sale.signature.isEmpty());
    }

    @Test
    public void qposCollectsTheDepositAndTheSaleHasItsLogno() throws Exception {
        CollectDepositeActivity activity = collect("Qpos");
        // The deposit is collected into the fixed deposit account whose name the receiver label
        // shows.
        assertEquals("爱刷押金账户", ((android.widget.TextView) activity.findViewById(R.id.receiver)).getText().toString());
        confirmDeposit(activity);
        deal(activity, EmulatedReader.qpos());
        assertEquals("收取成功", dialogMessage());
        assertSale(EmulatedReader.qpos(), 30000, null);
    }

    @Test
    public void d180CollectsTheDeposit() throws Exception {
        // Loads a card into the D180 reader so assertSale can compare its number.
        EmulatedReader.d180().setCard("6228480000000000018", "2912");
        CollectDepositeActivity activity = collect("D180");
        confirmDeposit(activity);
        deal(activity, EmulatedReader.d180());
        assertEquals("收取成功", dialogMessage());
        assertSale(EmulatedReader.d180(), 30000, null);
    }

    @Test
    public void vposSwipeWithTheChosenRateShowsTheLogno() throws Exception {
        // Sets up the audio-reader path through AppConfig alone, without collect().
        AppConfig.posType = "Vpos";
        AppConfig.bluetoothMode = false;
        EmulatedReader.jack().setCard("6225880000000000016", "2812");
        SwipeCardActivity activity = Robolectric.setupActivity(SwipeCardActivity.class);
        Spinner rates = activity.findViewById(R.id.rate);
        // The rate spinner fills from the backend in the background; index 1 is the second of its
        // two rates, which assertSale expects as "0.49".
        TestBackend.await(() -> rates.getCount() == 2);
        rates.setSelection(1);
        ((EditText) activity.findViewById(R.id.amount)).setText("12.5");
        activity.findViewById(R.id.sureBtn).performClick();
        deal(activity, null);
        // The success dialog ends with the sale's log number, so it is read back from the only
        // recorded sale.
        assertEquals("交易成功，流水号：" + TestBackend.server.sales.get(0).logNo, dialogMessage());
        assertSale(EmulatedReader.jack(), 1250, "0.49");
    }

    /** With the audio reader, and with the paired QPOS before any reader screen has connected it. */
    @Test
    public void getCardNoReadsTheCardNumber() throws Exception {
        EmulatedReader.jack().setCard("6225880000000000016", "2812");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The QPOS is bonded but posManager and deviceAddress are cleared, so on the QPOS pass
        // GetCardNoActivity has to find and connect the reader itself.
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice(EmulatedReader.qpos().address)));
        AppConfig.posManager = null;
        AppConfig.deviceAddress = null;
        // The audio reader runs with posType "Vpos" and the QPOS with "Qpos"; each pass must
        // return the reader's card number in the "cardNo" extra.
        for (EmulatedReader reader : new EmulatedReader[]{EmulatedReader.jack(), EmulatedReader.qpos()}) {
            CollectDepositeActivity activity = collect(reader == EmulatedReader.jack() ? "Vpos" : "Qpos");
            activity.findViewById(R.id.getNoBtn).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
            GetCardNoActivity read = Robolectric.buildActivity(GetCardNoActivity.class, intent).setup().get();
            TestBackend.await(read::isFinishing);
            assertEquals(reader.cardNumber(), shadowOf(read).getResultIntent().getStringExtra("cardNo"));
        }
    }

    @Test
    public void swipeCardWithoutRatesSaysSo() throws Exception {
        // With this status the swipe screen must show the toast saying no rate is configured for
        // the merchant.
        merchant.status = "6";
        Robolectric.setupActivity(SwipeCardActivity.class);
        TestBackend.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("该商户尚未配置扣率，请联系客服!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void collectDepositRefusesUnapprovedMerchantsAndAsksForANetwork() {
        CollectDepositeActivity activity = collect("Qpos");
        // Each pair is a status value and the toast it must cause; AppState.status is set directly
        // before each press.
        String[][] cases = {{"6", "请先实名认证"}, {"3", "实名认证未通过，请重新实名认证"}, {"5", "实名认证正在审核中"}};
        for (String[] c : cases) {
            AppState.status = c[0];
            activity.findViewById(R.id.sureBtn).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused presses may start another screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // With no active network the next press shows the network-settings dialog instead.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        activity.findViewById(R.id.sureBtn).performClick();
        assertEquals("请检查网络设置", dialogMessage());
    }

    @Test
    public void readerErrorAndRefusedCardEndTheDealWithTheirMessage() throws Exception {
        CollectDepositeActivity activity = collect("Qpos");
        // The reader fails with code 0x21, which the dialog prints in decimal as 33.
        EmulatedReader.qpos().fail(0x21);
        confirmDeposit(activity);
        deal(activity, EmulatedReader.qpos());
        assertEquals("刷卡失败，错误码：33", dialogMessage());

        // A card balance of 100, below the 30000 deposit, makes the backend refuse the card; this
        // second round reuses the same activity, and neither round may record a sale.
        TestBackend.server.setCardBalance(EmulatedReader.qpos().cardNumber(), 100);
        confirmDeposit(activity);
        deal(activity, EmulatedReader.qpos());
        assertEquals("余额不足", dialogMessage());
        assertTrue(TestBackend.server.sales.isEmpty());
    }
}
