/*
 * Extends DeviceBase with headset-jack tracking. init registers a receiver for the headset plug
 * broadcast and reads its sticky intent for the current state. The receiver flips available and
 * reports each change through onMessage, and reset unregisters it. available is volatile because
 * the receiver runs on the main thread while isConnected may be polled from others.
 */
package zenmeza.qpos.PosAudio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import zenmeza.qpos.core.DeviceBase;
import zenmeza.qpos.core.MessageListener;
import zenmeza.qpos.log.Logger;

/**
 * 音频口刷卡器的公共部分：监听耳机口的插拔，available 表示耳机口上插着设备。
 */
public class AudioDevice extends DeviceBase {
    protected volatile boolean available = false;
    private Context plugContext;
    private final BroadcastReceiver plugReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean plugged = intent.getIntExtra("state", 0) == 1;
            // Repeated broadcasts with the same state are ignored, so listeners hear only real
            // changes.
            if (plugged == available)
                return;
            available = plugged;
            Logger.log(plugged ? "设备插入" : "设备拔出");
            onMessage(0xc04, plugged);
        }
    };

    @Override
    public boolean init(Context ctx, MessageListener ml) {
        // Unregistering first keeps a second init from leaving the old registration behind.
        unregister();
        if (!super.init(ctx, ml))
            return false;
        // The application context is preferred, so the registration is not tied to an activity's
        // lifetime.
        plugContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        Intent sticky = plugContext.registerReceiver(plugReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        // The headset plug broadcast is sticky, so registerReceiver returns the last one and gives
        // the state before any new event; null means none has been sent yet.
        available = sticky != null && sticky.getIntExtra("state", 0) == 1;
        return true;
    }

    @Override
    public void reset() {
        unregister();
        super.reset();
    }

    @Override
    public boolean isConnected() {
        return available;
    }

    private void unregister() {
        if (plugContext != null) {
            try {
                plugContext.unregisterReceiver(plugReceiver);
            } catch (IllegalArgumentException e) {
                Logger.log("耳机插拔监听未注册");
            }
            plugContext = null;
        }
    }
}
