/*
 * Exercises the screen that finds a card reader before a sale: asking to enable Bluetooth when it
 * is off, scanning for emulated readers, picking one, a failed connection in D180 mode, and the
 * audio-jack path where the reader is unplugged and then plugged in. setUp resets EmulatedReader,
 * turns the shadow Bluetooth adapter on and sets AppConfig to Bluetooth Qpos mode with device
 * choice, so each test overrides only what it needs. idle() runs posted main-looper work, and
 * results produced off that looper are awaited through TestBackend.await.
 */
package com.aldevio.aishua.activity.devicecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.aldevio.aishua.TestBackend;
import com.aldevio.aishua.config.AppConfig;
import com.aldevio.reader.EmulatedReader;
import com.hf.pos.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import zenmeza.qpos.core.PosManager;
import zenmeza.qpos.core.PosStateListener;
import zenmeza.qpos.model.DeviceInfo;

@RunWith(RobolectricTestRunner.class)
public class DectectDeviceActivityTest {

    @Before
    public void setUp() {
        EmulatedReader.reset();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        AppConfig.posType = "Qpos";
        AppConfig.bluetoothMode = true;
        AppConfig.needChooseDevice = true;
        AppConfig.deviceCheckMode = false;
        AppConfig.deviceAddress = null;
        // PosManager is a singleton, so its device selection is set again before every test.
        PosManager.getInstance().selectDevice(0xb1);
    }

    private DectectDeviceActivity start() throws Exception {
        // The amount extra is supplied as on a real launch; the sale screen started later receives
        // its parameters from this screen.
        DectectDeviceActivity activity = Robolectric.buildActivity(DectectDeviceActivity.class, new Intent()
                .putExtra("amount", "12.5")).setup().get();
        // Runs the tasks that setup posted, so the choose dialog and the initial text are in place
        // before any assert.
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowActivity.IntentForResult awaitNextScreen(DectectDeviceActivity activity) throws Exception {
        // Waits with peek and only then consumes, so the result is read exactly once.
        TestBackend.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * Linear search by address with no bound check, so it only suits readers the scan is known to
     * have listed.
     */
    private static int indexOf(DectectDeviceActivity activity, EmulatedReader reader) {
        int i = 0;
        while (!((DeviceInfo) activity.devices.get(i)).getAddress().equals(reader.address))
            i++;
        return i;
    }

    @Test
    public void bluetoothOffAsksToEnableIt() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        DectectDeviceActivity activity = start();
        // This is the action string of BluetoothAdapter.ACTION_REQUEST_ENABLE, started for a
        // result.
        assertEquals("android.bluetooth.adapter.action.REQUEST_ENABLE",
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void scanFindsReadersOnceAndPickingOneStartsTheDeal() throws Exception {
        DectectDeviceActivity activity = start();
        assertTrue(activity.chooseDialog.isShowing());
        assertEquals("设备列表:暂无设备", activity.deviceTxt.getText().toString());

        activity.scanButton.performClick();
        idle();
        assertEquals(View.VISIBLE, activity.deviceProgress.getVisibility());
        assertEquals("正在搜索，一般情况大约12秒结束...", activity.deviceTxt.getText().toString());
        // Two emulated readers are found.
        assertEquals(2, activity.devices.size());
        activity.scanButton.performClick(); // stop
        idle();
        assertEquals(View.GONE, activity.deviceProgress.getVisibility());
        assertEquals("设备列表：", activity.deviceTxt.getText().toString());

        activity.scanButton.performClick(); // again, until the inquiry ends by itself
        // Advancing the virtual clock 13 s lets the second scan end by itself. The list still
        // holding two entries shows that readers found again are not added twice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertEquals(2, activity.devices.size());
        assertEquals(View.GONE, activity.deviceProgress.getVisibility());
        assertEquals("扫描设备", activity.scanButton.getText().toString());

        // Calls the list callback directly with just the position of the chosen reader.
        activity.onItemClick(null, null, indexOf(activity, EmulatedReader.qpos()), 0);
        assertEquals(EmulatedReader.qpos().address, AppConfig.deviceAddress);
        assertFalse(activity.chooseDialog.isShowing());
        // The sale screen's "params" map carries the chosen reader's KSN as TERMINALNUMBER.
        Map<?, ?> sale = (Map<?, ?>) awaitNextScreen(activity).intent.getSerializableExtra("params");
        assertEquals(EmulatedReader.qpos().ksn(), sale.get("TERMINALNUMBER"));
    }

    @Test
    public void d180ThatCannotConnectShowsTheConnectScreen() throws Exception {
        // In D180 mode the emulated Qpos reader cannot connect. The screen shows an error toast,
        // never inflates the loading dialog, and keeps the choose dialog open so another device
        // can be picked.
        AppConfig.posType = "D180";
        DectectDeviceActivity activity = start();
        activity.scanButton.performClick();
        idle();
        activity.onItemClick(null, null, indexOf(activity, EmulatedReader.qpos()), 0);
        idle();
        assertEquals("蓝牙连接出错或不支持该pos", ShadowToast.getTextOfLatestToast());
        assertNull(activity.findViewById(R.id.dialog_data_load));
        assertTrue(activity.chooseDialog.isShowing());
    }

    @Test
    public void audioReaderUnpluggedThenPluggedSwitchesScreensAndStartsTheDeal() throws Exception {
        AppConfig.bluetoothMode = false;
        AppConfig.deviceCheckMode = true;
        // A sticky plug broadcast with state 1 makes the jack look occupied, and PosManager is
        // initialised so the screen can poll the audio reader.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        PosManager.getInstance().initialize(RuntimeEnvironment.getApplication(), new PosStateListener() {
            public void onStateChanged(int state) { }
            public void onDeviceFound(DeviceInfo device) { }
        });
        // With the reader absent, the screen changes layout and the img view disappears.
        EmulatedReader.jack().present = false;
        DectectDeviceActivity activity = start();
        TestBackend.await(() -> activity.findViewById(R.id.img) == null); // connect_phone

        // Once the reader reports present, the screen moves on to the sale by itself.
        EmulatedReader.jack().present = true;
        Map<?, ?> sale = (Map<?, ?>) awaitNextScreen(activity).intent.getSerializableExtra("params");
        assertEquals(EmulatedReader.jack().ksn(), sale.get("TERMINALNUMBER"));
    }
}
