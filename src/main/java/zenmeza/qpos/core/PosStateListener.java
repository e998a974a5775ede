/*
 * Implemented by the caller; a state arrives as an int code and each found reader as a DeviceInfo.
 */
package zenmeza.qpos.core;

import zenmeza.qpos.model.DeviceInfo;

/**
 * PosManager 的回调：设备状态码和搜索到的蓝牙设备。
 */
public interface PosStateListener {
    void onStateChanged(int state);

    void onDeviceFound(DeviceInfo device);
}
