/*
 * Toggles device scanning from the dialog's button, using the progress bar's visibility as the
 * scanning flag. When idle, it shows progress if PosManager is ready, or else closes the dialog
 * and asks for Bluetooth to be enabled. While scanning, it resets the dialog when
 * PosManager.hasCardInserted() returns true and otherwise shows an error text and toast.
 */
package com.aldevio.aishua.activity.devicecheck;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import zenmeza.qpos.core.PosManager;

final class ScanButtonListener implements View.OnClickListener {

    final DectectDeviceActivity activity;

    ScanButtonListener(DectectDeviceActivity act) {
        this.activity = act;
    }

    @Override
    public final void onClick(View view) {
        if (activity.deviceProgress.getVisibility() != View.VISIBLE) {
            //若蓝牙不关闭搜索设备
            if (PosManager.isReady()) {
                activity.deviceProgress.setVisibility(View.VISIBLE);
            } else {
                activity.chooseDialog.dismiss();

                Intent intent = new Intent(
                        "android.bluetooth.adapter.action.REQUEST_ENABLE");
                // The result comes back to onActivityResult with REQUEST_CODE.
                activity.startActivityForResult(intent, activity.REQUEST_CODE);
            }
        } else {
            if (PosManager.hasCardInserted()) {
                activity.deviceProgress.setVisibility(View.GONE);
                if (activity.devices.size() == 0) {
                    activity.deviceTxt.setText("设备列表:暂无设备");
                } else {
                    activity.deviceTxt.setText("设备列表：");
                }
                activity.scanButton.setText("扫描设备");

            } else {
                activity.deviceTxt.setText("关闭扫描设备失败,请检测蓝牙是否打开！");
                Toast.makeText(activity,
                        "关闭扫描设备失败,请检测蓝牙是否打开！", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

}
