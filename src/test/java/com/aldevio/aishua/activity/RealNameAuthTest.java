/*
 * Drives the three real-name screens, AuthInfoActivity1 to AuthInfoActivity3, from MainActivity's
 * auth button against TestBackend, checking what the backend account holds after each step. Each
 * screen is built from the intent its predecessor started; opened() records that intent so the
 * test can later hand a finished screen's result back with receiveResult, which is how step 3
 * finishing closes steps 2 and 1. Most screens run a backend task behind a dialog, so awaitTask()
 * waits for that dialog to close before results are read.
 */
package com.aldevio.aishua.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldevio.aishua.TestBackend;
import com.aldevio.aishua.config.AppConfig;
import com.aldevio.aishua.global.AppState;
import com.aldevio.aishua.util.ResourceUtil;
import com.aldevio.reader.EmulatedReader;
import com.aldevio.server.BackendServer;

import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RealNameAuthTest {
    /**
     * An ID number the step-1 check accepts; the same digits with the last one changed to 2 are
     * refused in eachCheckRefusesWithItsMessage.
     */
    private static final String ID = "440304198501010021";

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    /**
     * Looks the id up by its name through ResourceUtil, using the activity as context.
     */
    private static View view(Activity activity, String name) {
        return activity.findViewById(ResourceUtil.getResourceId(activity, "id", name));
    }

    private static void type(Activity activity, String name, String text) {
        ((EditText) view(activity, name)).setText(text);
    }

    /** Waits until the task that showed the latest dialog has closed it. */
    private static void awaitTask() throws Exception {
        // The dialog is captured before waiting, so a dialog shown later cannot replace the one
        // being watched.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        TestBackend.await(() -> !dialog.isShowing());
    }

    /** The screen `from` opened last, started with its intent (kept in `started[0]` to answer it later). */
    private static <T extends Activity> T opened(Activity from, Class<T> type, Intent[] started) throws Exception {
        // Takes the started intent off the queue, so each call consumes one started activity; the
        // class check fails at once if a different screen was opened.
        started[0] = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, started[0]).setup().get();
        // These two screens open without a task dialog, so there is none of theirs to wait for.
        if (type != DeviceTypeListActivity.class && type != GetDeviceIdActivity.class)
            awaitTask();
        return activity;
    }

    private static AuthInfoActivity1 step1FromHub() throws Exception {
        // Each call builds a fresh MainActivity, so step 1 loads the account's current state.
        MainActivity hub = Robolectric.buildActivity(MainActivity.class).setup().get();
        view(hub, "authBtn").performClick();
        return opened(hub, AuthInfoActivity1.class, new Intent[1]);
    }

    @Test
    public void newMerchantPassesTheThreeStepsAndIsUnderReview() throws Exception {
        BackendServer.Account account = TestBackend.account("13900139000", "abc123");
        TestBackend.loggedIn(account);
        EmulatedReader.reset();
        // The QPOS is bonded and deviceAddress cleared, so GetDeviceIdActivity reads the terminal
        // number from the reader itself.
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bt).setEnabled(true);
        shadowOf(bt).setBondedDevices(Collections.singleton(bt.getRemoteDevice(EmulatedReader.qpos().address)));
        AppConfig.deviceAddress = null;
        // Single-element holders that opened() fills with each started intent, answered later with
        // receiveResult.
        Intent[] s1 = new Intent[1], list = new Intent[1], reader = new Intent[1], s2 = new Intent[1], s3 = new Intent[1];

        AuthInfoActivity1 step1 = step1FromHub();
        // A new account can still edit its details.
        assertTrue(view(step1, "userName").isEnabled());
        // the reader models, the picked one's terminal number read from the reader
        view(step1, "getDeviceIdBtn").performClick();
        // The button runs a task behind a dialog before opening the model list.
        awaitTask();
        DeviceTypeListActivity models = opened(step1, DeviceTypeListActivity.class, list);
        ListView typeList = (ListView) view(models, "typeList");
        // populateItems lays the rows out so getChildAt can return them; row 1 is the QPOS model,
        // and clicking it must set AppConfig.posType to "Qpos".
        shadowOf(typeList).populateItems();
        assertEquals("QPOS3.0刷卡器", ((TextView) typeList.getChildAt(1).findViewById(
                ResourceUtil.getResourceId(models, "id", "typeTxt"))).getText().toString());
        typeList.performItemClick(typeList.getChildAt(1), 1, 1);
        assertEquals("Qpos", AppConfig.posType);
        final GetDeviceIdActivity getId = opened(models, GetDeviceIdActivity.class, reader);
        TestBackend.await(getId::isFinishing);
        // The terminal-number result closes the model list, whose result code then goes to step 1,
        // which must fill posNo with the reader's ksn.
        shadowOf(models).receiveResult(reader[0], shadowOf(getId).getResultCode(), shadowOf(getId).getResultIntent());
        assertTrue(models.isFinishing());
        shadowOf(step1).receiveResult(list[0], shadowOf(models).getResultCode(), null);
        assertEquals(EmulatedReader.qpos().ksn(), ((EditText) view(step1, "posNo")).getText().toString());

        type(step1, "userName", "李四");
        type(step1, "IDNumber", ID);
        type(step1, "merName", "李四便利店");
        type(step1, "merAddr", "深圳市福田区");
        view(step1, "nextStep").performClick();
        awaitTask();
        AuthInfoActivity2 step2 = opened(step1, AuthInfoActivity2.class, s2);
        assertEquals("李四", ((EditText) view(step2, "accountName")).getText().toString());
        // step2.areas holds five areas; selection 4 is the one the account must store as "440300".
        assertEquals(5, step2.areas.size());
        type(step2, "accountNo", "6222000099998888777");
        type(step2, "bankName", "招商银行");
        ((Spinner) view(step2, "bankArea")).setSelection(4);
        view(step2, "nextStep").performClick();
        awaitTask();
        // Submitting step 2 has stored status "7", the bank area and the terminal number on the
        // account.
        assertEquals("7", account.status);
        assertEquals("440300", account.bankArea);
        assertEquals(EmulatedReader.qpos().ksn(), account.termNo);

        AuthInfoActivity3 step3 = opened(step2, AuthInfoActivity3.class, s3);
        view(step3, "userImg").performClick();
        // Item 0 picks from a gallery; answering with a content URI that has no file path makes
        // the screen ask to choose again.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // a gallery that gives no file path
        shadowOf(step3).receiveResult(shadowOf(step3).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery/images/1")));
        assertEquals("读取图片失败，请重新选择", ShadowToast.getTextOfLatestToast());
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // Item 1 starts the camera with an output URI; the test writes a 40x30 JPEG at that path
        // and answers RESULT_OK with no data, so the screen must read the file it asked for and
        // then upload it behind a dialog.
        for (String slot : new String[] { "userImg", "IDImg1", "IDImg2", "cardImg" }) {
            view(step3, slot).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            Intent camera = shadowOf(step3).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (FileOutputStream file = new FileOutputStream(out.getPath())) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, file);
            }
            shadowOf(step3).receiveResult(camera, Activity.RESULT_OK, null);
            awaitTask();
        }
        // Each of the four slots was uploaded once, and cardPic2Url is the key under which the
        // backend stored the photo it names IDPIC2.
        assertEquals(4, account.photos.size());
        assertEquals("IDPIC2", account.photos.get(step3.cardPic2Url));
        // Submitting must finish step 3 with the success toast and move the account to status "5".
        view(step3, "submitBtn").performClick();
        TestBackend.await(step3::isFinishing);
        assertEquals("恭喜您，实名认证成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("5", account.status);
        // Handing step 3's result to step 2, and then step 2's to step 1, must finish both.
        shadowOf(step2).receiveResult(s3[0], shadowOf(step3).getResultCode(), shadowOf(step3).getResultIntent());
        assertTrue(step2.isFinishing());
        shadowOf(step1).receiveResult(s2[0], shadowOf(step2).getResultCode(), null);
        assertTrue(step1.isFinishing());

        // step 1 now shows the data under review, locked
        AuthInfoActivity1 again = step1FromHub();
        // Reopening loads status "5" into AppState, and step 1 shows the saved data with its
        // fields disabled.
        assertEquals("5", AppState.status);
        assertEquals("李四便利店", ((EditText) view(again, "merName")).getText().toString());
        assertFalse(view(again, "IDNumber").isEnabled());
    }

    @Test
    public void authenticatedMerchantSeesItsDataLocked() throws Exception {
        // An account already set up by TestBackend.merchant; its stored name and bank account must
        // appear in the fields.
        TestBackend.loggedIn(TestBackend.merchant("13700137000", "abc123", "FFFF0002000000300001", 0));
        AuthInfoActivity1 step1 = step1FromHub();
        assertEquals("张三", ((EditText) view(step1, "userName")).getText().toString());
        assertFalse(view(step1, "userName").isEnabled());
        assertFalse(view(step1, "merScope").isEnabled());
        // The reader button is hidden here and step 2's next button too, so nothing can be
        // resubmitted.
        assertEquals(View.INVISIBLE, view(step1, "getDeviceIdBtn").getVisibility());

        view(step1, "nextStep").performClick();
        AuthInfoActivity2 step2 = opened(step1, AuthInfoActivity2.class, new Intent[1]);
        assertEquals("6222000011112222333", ((EditText) view(step2, "accountNo")).getText().toString());
        assertFalse(view(step2, "accountNo").isEnabled());
        assertEquals(View.INVISIBLE, view(step2, "nextStep").getVisibility());
    }

    /**
     * Presses next and expects a refusal; it waits only when a dialog is showing, since some
     * checks fail before any task starts, then checks the toast and that no screen was opened.
     */
    private static void next(AuthInfoActivity1 step1, String message) throws Exception {
        view(step1, "nextStep").performClick();
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())
            awaitTask();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(step1).peekNextStartedActivity());
    }

    @Test
    public void eachCheckRefusesWithItsMessage() throws Exception {
        TestBackend.loggedIn(TestBackend.account("13600136000", "abc123"));
        // A terminal of type "MPOS" that exists on the backend, used by the last two checks.
        TestBackend.server.addTerminal("MP0000000001", "MPOS");
        AuthInfoActivity1 step1 = step1FromHub();
        // Each later call fixes only the field the last check refused, so the messages follow the
        // order the screen checks in: an empty field, a one-character name, an ID whose last digit
        // differs, a terminal number with punctuation, an unknown terminal, and a known terminal
        // of a type the screen refuses.
        type(step1, "merName", "");
        next(step1, "请将信息填写完整");
        type(step1, "userName", "李");
        type(step1, "IDNumber", ID);
        type(step1, "merName", "李四便利店");
        type(step1, "merAddr", "深圳市福田区");
        type(step1, "posNo", "MP0000000001");
        next(step1, "请填写真实姓名");
        type(step1, "userName", "李四");
        type(step1, "IDNumber", "440304198501010022");
        next(step1, "请检查身份证号码");
        type(step1, "IDNumber", ID);
        type(step1, "posNo", "MP-0000.1");
        next(step1, "请输入正确的终端号");
        type(step1, "posNo", "FFFF9999");
        next(step1, "终端号不存在");
        type(step1, "posNo", "MP0000000001");
        next(step1, "抱歉,测试不支持此设备");

        // Step 3 built without an intent and with no photos chosen must refuse to submit and stay
        // open.
        AuthInfoActivity3 step3 = Robolectric.buildActivity(AuthInfoActivity3.class).setup().get();
        view(step3, "submitBtn").performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        assertFalse(step3.isFinishing());
    }
}
