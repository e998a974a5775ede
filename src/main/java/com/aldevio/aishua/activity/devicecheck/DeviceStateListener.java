/*
 * Receives reader callbacks for the detection activity and reflects them in its views. Bluetooth
 * state codes update the loading text, start detection once Bluetooth is on, or ask the system to
 * enable Bluetooth. Search start and finish update the device dialog, and each found device is
 * merged into the dialog's list by address.
 */
package com.aldevio.aishua.activity.devicecheck;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import zenmeza.qpos.core.PosStateListener;
import zenmeza.qpos.model.DeviceInfo;

final class DeviceStateListener implements PosStateListener {

    final DectectDeviceActivity activity;

    DeviceStateListener(DectectDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStateChanged(int state) {
        System.out.println("state" + state);
        switch (state) {
            default:
                return;
            case 7682: // bluetooth state unknown
                Toast.makeText(activity, "蓝牙状态未知！", Toast.LENGTH_SHORT).show();
                return;
            case 7936: // bluetooth turning on
                activity.loadingText.setText("本机蓝牙正在打开！");
                return;
            case 7937: // bluetooth on
                // Detection runs before the overlay is hidden; the activity's scanStart flag keeps
                // repeated events from scanning twice.
                activity.startDetection();
                activity.loadingLayout.setVisibility(View.GONE);
                return;
            case 7938: // bluetooth turning off
                activity.loadingText.setText("本机蓝牙正在关闭！");
                return;
            case 7939: // bluetooth off
                System.out.println("CardReader.STATE_OFF");
                Intent intent = new Intent(
                        "android.bluetooth.adapter.action.REQUEST_ENABLE");
                // The answer returns to onActivityResult with REQUEST_CODE, which initializes the
                // reader again.
                activity.startActivityForResult(intent, activity.REQUEST_CODE);
                activity.loadingLayout.setVisibility(View.GONE);
                return;
            case 7940: // searching started
                activity.deviceTxt.setText("正在搜索，一般情况大约12秒结束...");
                return;
            case 7941: // searching finished
        {
                // A hidden progress bar means the scan was already stopped from the dialog, so the
                // labels are left alone.
                if (activity.deviceProgress.getVisibility() == View.GONE)
                    return;
                activity.deviceProgress.setVisibility(View.GONE);
                if (activity.devices.size() == 0) {
                    activity.deviceTxt.setText("设备列表:暂无设备");
                } else {
                    activity.deviceTxt.setText("设备列表：");
                }
                activity.scanButton.setText("扫描设备");
            }
            return;
        }
    }

    @Override
    public final void onDeviceFound(DeviceInfo device) {
        // The loop runs until it reaches a decision: a mismatch continues, while a match or the
        // end of the list falls through to the add check and returns. For a list [A, B], a report
        // for B updates B's name, RSSI and bond state in place; a report for C reaches i = 2 and
        // is appended.
        int found = 0;
        for (int i = 0; ; i++) {
            if (i < activity.devices.size()) {
                if (!device.getAddress().equals(((DeviceInfo) activity.devices.get(i)).getAddress()))
                    continue;
                found = 1;
                ((DeviceInfo) activity.devices.get(i)).setName(device.getName());
                ((DeviceInfo) activity.devices.get(i))
                        .setRssi(device.getRssi());
                ((DeviceInfo) activity.devices.get(i))
                        .setBondState(device.getBondState());
            }
            if (found == 0)
                activity.devices.add(device);
            activity.adapter.notifyDataSetChanged();
            return;
        }
    }

}
