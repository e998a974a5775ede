/*
 * Process-wide singleton holding the terminal id, session key, device and terminal serial number.
 * setSession sets the id and key together. clear resets those and the device.
 */
package com.aldevio.aishua.session;

import com.aldevio.aishua.model.Device;

/**
 * 存储变量
 */
public final class AppSession {

    private static AppSession instance;
    private String terminalId;

    private Device device;

    private String terminalSerialNo;

    private AppSession() {
    }

    /**
     * 使用已存在实例，如果实例不存在，初始化新实例
     */
    public static AppSession getInstance() {
        // String literals are interned, so every caller locks the same object and at most one
        // instance is created.
        synchronized ("SystemContextSyncKey") {
            if (instance == null) {
                instance = new AppSession();
            }
        }

        return instance;
    }

    public final String getTerminalId() {
        return this.terminalId;
    }

    public final void setDevice(Device device) {
        this.device = device;
    }

    private String sessionKey;

    public final void setSession(String terminalId, String sessionKey) {
        this.terminalId = terminalId;
        this.sessionKey = sessionKey;
    }

    public final String getSessionKey() {
        return sessionKey;
    }

    /**
     * 清除session缓存信息
     */
    public final void clear() {
        // terminalSerialNo is left as it is here.
        terminalId = null;
        device = null;
        sessionKey = null;
    }

    public final String getTerminalSerialNo() {
        // Returns "000001" while terminalSerialNo is null.
        return terminalSerialNo == null ? "000001" : terminalSerialNo;
    }
}
