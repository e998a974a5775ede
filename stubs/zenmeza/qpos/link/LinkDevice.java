// Stand-in for the QPOS SDK's Bluetooth link (zenmeza.qpos.link.LinkDevice): reports the phone's Bluetooth states
// and the readers an inquiry finds, and exchanges frames with the emulated reader (com.aldevio.reader) it connects to.
package zenmeza.qpos.link;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.aldevio.reader.EmulatedReader;

import java.util.ArrayList;

import zenmeza.qpos.core.DeviceBase;
import zenmeza.qpos.core.MessageListener;
import zenmeza.qpos.model.DeviceInfo;

public final class LinkDevice extends DeviceBase {
    private static LinkDevice instance;
    private Context context;
    private volatile EmulatedReader reader;
    private volatile byte[] reply;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action))
                onMessage(0xc01, stateCode(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)));
            else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action))
                onMessage(0xc01, 7940);
            else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))
                onMessage(0xc01, 7941);
            else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String name = intent.getStringExtra(BluetoothDevice.EXTRA_NAME);
                onMessage(0xc06, new DeviceInfo(name != null ? name : device.getName(), device.getAddress(),
                        intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, (short) 0), device.getBondState()));
            }
        }
    };

    public static synchronized LinkDevice getInstance() {
        if (instance == null)
            instance = new LinkDevice();
        return instance;
    }

    private static int stateCode(int state) {
        switch (state) {
            case BluetoothAdapter.STATE_TURNING_ON:
                return 7936;
            case BluetoothAdapter.STATE_ON:
                return 7937;
            case BluetoothAdapter.STATE_TURNING_OFF:
                return 7938;
            case BluetoothAdapter.STATE_OFF:
                return 7939;
            default:
                return 7682;
        }
    }

    @Override
    public boolean init(Context ctx, MessageListener listener) {
        reset();
        if (!super.init(ctx, listener))
            return false;
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        context.registerReceiver(receiver, filter);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        onMessage(0xc01, adapter == null ? 7682 : stateCode(adapter.getState()));
        return true;
    }

    @Override
    public void reset() {
        if (context != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // already gone with its context
            }
            context = null;
        }
        super.reset();
    }

    @Override
    public void close() {
        super.close();
        reader = null;
    }

    /** Connects to the reader with this Bluetooth address. */
    @Override
    public boolean checkCode(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled())
            return false;
        adapter.cancelDiscovery();
        if (context != null)
            EmulatedReader.stopInquiry(context);
        reader = EmulatedReader.at(address);
        return reader != null;
    }

    /** Starts an inquiry; false when Bluetooth is off. */
    @Override
    public boolean isConnected() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled() || context == null)
            return false;
        adapter.startDiscovery();
        EmulatedReader.startInquiry(context);
        return true;
    }

    /** Stops the inquiry; false when Bluetooth is off. */
    @Override
    public boolean hasCard() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled() || context == null)
            return false;
        adapter.cancelDiscovery();
        EmulatedReader.stopInquiry(context);
        return true;
    }

    /** True while an inquiry runs. */
    @Override
    public boolean isPaused() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isDiscovering();
    }

    /** The paired devices. */
    @Override
    public ArrayList listDevices() {
        ArrayList<DeviceInfo> list = new ArrayList<DeviceInfo>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled())
            for (BluetoothDevice d : adapter.getBondedDevices())
                list.add(new DeviceInfo(d.getName(), d.getAddress(), 0, d.getBondState()));
        return list;
    }

    @Override
    protected int prepare() {
        EmulatedReader r = reader;
        return r != null && r.present ? 8195 : 8196;
    }

    @Override
    protected int transmit(byte[] data, int mode, boolean sendFlag, int seconds) {
        EmulatedReader r = reader;
        if (r == null || !r.present)
            return 8196;
        reply = r.answer(data);
        return 0;
    }

    @Override
    protected byte[] readData() {
        byte[] r = reply;
        reply = null;
        if (r == null && reader != null)
            r = reader.takeResult();
        return r;
    }

    @Override
    public void cancel() {
        reply = null;
    }
}
