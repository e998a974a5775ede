/*
 * Lists the reader device models passed in the intent. A tap sets the global reader type and
 * Bluetooth flag in AppConfig, then opens GetDeviceIdActivity to read the terminal number. A
 * successful result from that screen is passed back to this screen's caller and the list closes.
 */
package com.aldevio.aishua.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aldevio.aishua.adapter.DeviceTypeAdapter;
import com.aldevio.aishua.config.AppConfig;
import com.aldevio.aishua.util.ResourceUtil;

import java.util.List;
import java.util.Map;

/**
 * 选择设备机型
 */
public class DeviceTypeListActivity extends Activity implements AdapterView.OnItemClickListener {

    private List<Map<String, String>> deviceTypes;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(this, "layout", "device_type_list"));
        // The list arrives as the serializable extra named map. The cast is unchecked, so a wrong
        // element type only fails later, when a row is read.
        deviceTypes = (List<Map<String, String>>) getIntent().getSerializableExtra("map");
        ListView typeList = (ListView) findViewById(ResourceUtil.getResourceId(this, "id", "typeList"));
        typeList.setAdapter(new DeviceTypeAdapter(this, deviceTypes));
        typeList.setOnItemClickListener(this);
    }

    public void back(View view) {
        this.finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String deviceType = deviceTypes.get(position).get("TRMMODNO");
        // The TRMMODNO label decides the mode. Either QPOS label gives Qpos over Bluetooth, VPOS
        // gives Vpos without Bluetooth, and the D180 label gives D180 over Bluetooth. Any other
        // label leaves both AppConfig values as they were.
        if (deviceType.equals("支付通-QPOS") || deviceType.equals("QPOS3.0")) {
            AppConfig.posType = "Qpos";
            AppConfig.bluetoothMode = true;
        } else if (deviceType.equals("VPOS")) {
            AppConfig.posType = "Vpos";
            AppConfig.bluetoothMode = false;
        } else if (deviceType.equals("D180蓝牙POS")) {
            AppConfig.posType = "D180";
            AppConfig.bluetoothMode = true;
        }
        Intent intent = new Intent();
        intent.setClass(this, GetDeviceIdActivity.class);
        intent.putExtra("from", "AuthInfoActivity1");
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 matches the launch above, so only a successful terminal-number read
        // closes this list.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            this.finish();
        }
    }
}
