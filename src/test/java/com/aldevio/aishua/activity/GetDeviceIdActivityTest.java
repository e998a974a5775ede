/*
 * Checks that GetDeviceIdActivity, with one bonded QPOS and no saved reader address, connects to
 * that reader, finishes with RESULT_OK and stores the reader's ksn as AppState.posNo.
 */
package com.aldevio.aishua.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import com.aldevio.aishua.TestBackend;
import com.aldevio.aishua.config.AppConfig;
import com.aldevio.aishua.global.AppState;
import com.aldevio.reader.EmulatedReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GetDeviceIdActivityTest {

    @Test
    public void readsThePairedReadersTerminalNumber() throws Exception {
        EmulatedReader.reset();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice(EmulatedReader.qpos().address)));
        AppConfig.posType = "Qpos";
        AppConfig.bluetoothMode = true;
        // Both are cleared so the address must come from the bonded list and the number from the
        // reader itself.
        AppConfig.deviceAddress = null;
        AppState.posNo = null;
        Activity activity = Robolectric.buildActivity(GetDeviceIdActivity.class).setup().get();
        TestBackend.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(EmulatedReader.qpos().ksn(), AppState.posNo);
    }
}
