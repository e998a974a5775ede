/*
 * Runs the reader connection and the terminal-number read on a worker thread and turns the outcome
 * into a message for handler, which finishes the screen either way. connectReader is static and
 * shared with GetCardNoActivity. It and readTerminalNo both branch on AppConfig.posType and
 * bluetoothMode, which must be set before this screen starts, and both use the PosManager instance
 * stored in onCreate. Qpos and D180 use their own reader APIs. Any other type goes through a
 * CommandSession whose listener reports to this same handler.
 */
package com.aldevio.aishua.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevio.aishua.config.AppConfig;
import com.aldevio.aishua.device.CommandStateListener;
import com.aldevio.aishua.global.AppState;
import com.aldevio.aishua.util.ResourceUtil;
import com.cardreader.command.core.ApduResponse;
import com.cardreader.command.core.CommandSession;
import com.cardreader.common.log.Logger;
import com.cardreader.common.util.ByteUtil;
import com.pos.reader.D180Reader;
import com.pos.reader.ReaderException;

import java.util.ArrayList;

import zenmeza.qpos.core.PosManager;
import zenmeza.qpos.model.DeviceInfo;

/**
 * 从刷卡器读取终端号（实名认证第一步），读到后存入 AppState.posNo 并返回 RESULT_OK。
 */
public class GetDeviceIdActivity extends Activity {

    /** what 2：读到的终端号（与 CommandStateListener 的 KSN 消息相同）；what 4：出错信息 */
    private Handler handler = new Handler() {
        // The handler is created in a field initializer, so the no-argument Handler binds to the
        // main thread that constructs the activity. Both branches finish the screen, and any other
        // what value is ignored.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                AppState.posNo = (String) msg.obj;
                setResult(RESULT_OK);
                finish();
            } else if (msg.what == 4) {
                Toast.makeText(GetDeviceIdActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(this, "layout", "detect_device"));
        ((TextView) findViewById(ResourceUtil.getResourceId(this, "id", "dialog_data_load_txt")))
                .setText("正在读取终端号...");
        AppConfig.posManager = PosManager.getInstance(); // 在主线程创建，刷卡器的回调才在主线程
        new Thread() {
            @Override
            public void run() {
                // Any ReaderException from connecting or reading is only printed. ksn then stays
                // null, and the generic read-failure message is sent.
                String ksn = null;
                try {
                    String error = connectReader(GetDeviceIdActivity.this);
                    // A non-null return is a user prompt about pairing. It is sent as-is and ends
                    // the thread before any read is tried.
                    if (error != null) {
                        handler.obtainMessage(4, error).sendToTarget();
                        return;
                    }
                    ksn = readTerminalNo();
                } catch (ReaderException e) {
                    e.printStackTrace();
                }
                if (ksn != null)
                    handler.obtainMessage(2, ksn).sendToTarget();
                else
                    handler.obtainMessage(4, "读取终端号失败，请检查刷卡器").sendToTarget();
            }
        }.start();
    }

    /**
     * 在后台线程用 AppConfig.posManager 连接 Qpos、D180 刷卡器（蓝牙为 AppConfig.deviceAddress 或第一个已配对的设备）；
     * 没有已配对的设备时返回提示信息，连接失败时抛出异常
     */
    static String connectReader(Context context) throws ReaderException {
        // Only Qpos and D180 are connected here. Any other type returns null at once and is left
        // to readTerminalNo.
        if (!AppConfig.posType.equals("Qpos") && !AppConfig.posType.equals("D180"))
            return null;
        String address = AppConfig.deviceAddress;
        if (AppConfig.bluetoothMode) {
            // Bluetooth and non-Bluetooth modes select different device kinds on posManager before
            // any connection is made.
            AppConfig.posManager.selectDevice(177);
            ArrayList paired = PosManager.listDevices();
            // A configured deviceAddress wins. Otherwise the first paired device is used, and with
            // neither the prompt is returned instead of an exception.
            if (address == null && paired.size() > 0)
                address = ((DeviceInfo) paired.get(0)).getAddress();
            if (address == null)
                return "请先打开蓝牙并与刷卡器配对";
        } else {
            AppConfig.posManager.selectDevice(162);
        }
        // D180 gets its own reader instance connected to the address. Qpos over Bluetooth must
        // pass PosManager.checkCode for the address or a ReaderException names it. Qpos without
        // Bluetooth returns null with no check.
        if (AppConfig.posType.equals("D180")) {
            AppConfig.d180Reader = D180Reader.getInstance(context);
            AppConfig.d180Reader.connect(address);
        } else if (AppConfig.bluetoothMode && !PosManager.checkCode(address)) {
            throw new ReaderException("未找到刷卡器：" + address);
        }
        return null;
    }

    /** 终端号即刷卡器的 KSN；读不到为 null */
    private String readTerminalNo() throws ReaderException {
        if (AppConfig.posType.equals("D180"))
            return AppConfig.d180Reader.getKsn();
        if (AppConfig.posType.equals("Qpos")) {
            // For Qpos a nonzero queryKeyStatus counts as unreadable, so no KSN is requested.
            if (AppConfig.posManager.queryKeyStatus() != 0)
                return null;
            return AppConfig.posManager.getKsn();
        }
        // Other types read a card through CommandSession and take the terminal number from the
        // APDU response as hex. No connection or no response gives null.
        CommandSession swiper = new CommandSession(this, new CommandStateListener(new Logger("GetDeviceIdActivity"), handler));
        if (!swiper.isDeviceConnected())
            return null;
        ApduResponse response = swiper.readCard(null);
        return response == null ? null : ByteUtil.toHex(response.terminalNo);
    }

    public void back(View view) {
        finish();
    }
}
