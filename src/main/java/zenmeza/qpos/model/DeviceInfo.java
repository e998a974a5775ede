/*
 * A mutable record of one discovered reader; the address is fixed at construction, while name,
 * signal strength and bond state have setters so an entry can be updated in place.
 */
package zenmeza.qpos.model;

/**
 * 搜索到的蓝牙刷卡器。
 */
public final class DeviceInfo {
    private String name;
    private final String address;
    private int rssi;
    private int bondState;

    public DeviceInfo(String name, String address, int rssi, int bondState) {
        this.name = name;
        this.address = address;
        this.rssi = rssi;
        this.bondState = bondState;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getBondState() {
        return bondState;
    }

    public void setBondState(int bondState) {
        this.bondState = bondState;
    }
}
