/*
 * Shows a deposit payment whose amount, receiver, card number and phone come from string
 * resources. Confirming the payment hands these values to DectectDeviceActivity for the card
 * transaction. Before that, the click handler checks for a network connection and checks the
 * real-name status in AppState. onActivityResult handles request 100: it reports success or
 * failure, and on success it sends an app broadcast. A receiver registered in onCreate and removed
 * in onDestroy shows a toast on headset events.
 */
package com.aldevio.aishua.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevio.aishua.activity.devicecheck.DectectDeviceActivity;
import com.aldevio.aishua.config.AppConfig;
import com.aldevio.aishua.global.AppState;
import com.aldevio.aishua.util.NetworkUtil;
import com.aldevio.aishua.util.ResourceUtil;

public class CollectDepositeActivity extends Activity implements View.OnClickListener {

    private TextView amountView;
    private TextView receiverView;
    private Button sureButton;
    /**
     * Reset to false when a result-101 dialog is dismissed.
     */
    boolean dealing = false;

    /**
     * Filled once in onCreate from string resources and passed unchanged to the device screen.
     */
    String depCardNo;
    String amount;
    String depPhone;

    public void back(View view) {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceUtil.getResourceId(this, "layout", "collect_deposite"));
        SharedPreferences sharedPreferences = getSharedPreferences("aishua",
            MODE_PRIVATE);
        // Loads the saved POS type from the "aishua" preferences into the shared AppConfig field.
        // It is null if nothing has been saved.
        AppConfig.posType = sharedPreferences.getString("posType", null);
        // Registration errors are swallowed. onDestroy still calls unregisterReceiver, which
        // expects this registration to have succeeded.
        try {
            // 注册广播
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.media.AUDIO_BECOMING_NOISY");
            filter.addAction("android.intent.action.HEADSET_PLUG");
            registerReceiver(receiver, filter);
        } catch (Exception e) {
        }
        depCardNo = getString(ResourceUtil.getResourceId(this.getApplication(),
            "string", "depCardNo"));
        amount = getString(ResourceUtil.getResourceId(this.getApplication(),
            "string", "depAmount"));
        depPhone = getString(ResourceUtil.getResourceId(this.getApplication(),
            "string", "depPhone"));
        amountView = (TextView) findViewById(ResourceUtil.getResourceId(this, "id",
            "amount"));
        receiverView = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "receiver"));
        receiverView.setText(getString(ResourceUtil.getResourceId(this.getApplication(),
            "string", "depReceiver")));
        amountView.setText(amount + "元");

        sureButton = (Button) findViewById(ResourceUtil.getResourceId(this, "id",
            "sureBtn"));
        sureButton.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("requestCode****" + requestCode);
        System.out.println("resultCode****" + resultCode);
        // Request 100 is the DectectDeviceActivity launch. RESULT_OK ends the flow: the dialog's
        // button closes this screen whether the deal succeeded or not.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // A missing "result" extra defaults to true, so an OK result with no flag is reported
            // as success.
            boolean success = data.getBooleanExtra("result", true);
            final String lognum = data.getStringExtra("LOGNO");
            if (success) {
                // 发送交易成功广播
                Intent intent = new Intent();
                // Announces the completed deal through a broadcast with this action so that other
                // components can react.
                intent.setAction("com.aldevio.aishua.dealsuccessful");
                sendBroadcast(intent);

            }
            AlertDialog.Builder adBuilder = new AlertDialog.Builder(CollectDepositeActivity.this);
            adBuilder.setTitle("提示");
            adBuilder.setMessage(success ? "收取成功" : data.getStringExtra("msg"));
            adBuilder.setCancelable(false);
            adBuilder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            adBuilder.show();
        } else if (requestCode == 100 && resultCode == 101) {
            String result = data.getStringExtra("result");
            AlertDialog.Builder adBuilder = new AlertDialog.Builder(CollectDepositeActivity.this);
            adBuilder.setTitle("提示");
            adBuilder.setMessage(result);
            adBuilder.setCancelable(false);
            adBuilder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dealing = false;
                    }
                });
            adBuilder.show();
        }

    }

    @Override
    public void onClick(View v) {
        // Only the getNoBtn id is handled separately, opening GetCardNoActivity with request 103.
        // Every other click, including sureBtn, takes the payment path.
        if (v.getId() == ResourceUtil.getResourceId(this, "id", "getNoBtn")) {
            Intent intent = new Intent();
            intent.setClass(this, GetCardNoActivity.class);
            startActivityForResult(intent, 103);
        } else {
            if (NetworkUtil.isNetworkAvailable(this)) {
                // Status "6", "3" and "5" each block payment with their own message, in that
                // order. Any other value falls through to the confirmation dialog.
                if (AppState.status.equals("6")) {
                    Toast.makeText(CollectDepositeActivity.this, "请先实名认证",
                        Toast.LENGTH_SHORT).show();
                    return;
                }
                if (AppState.status.equals("3")) {
                    Toast.makeText(CollectDepositeActivity.this, "实名认证未通过，请重新实名认证",
                        Toast.LENGTH_SHORT).show();
                    return;
                }
                if (AppState.status.equals("5")) {
                    Toast.makeText(CollectDepositeActivity.this, "实名认证正在审核中",
                        Toast.LENGTH_SHORT).show();
                    return;
                }
                String msg = "收款金额为" + amount + "元";
                new AlertDialog.Builder(CollectDepositeActivity.this)
                    .setTitle("提示").setMessage(msg)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent();
                            // paybank and deposit are sent as empty strings. The amount, card
                            // number and phone come from the resource values read in onCreate.
                            intent.putExtra("amount", amount);
                            intent.putExtra("paybank", "");
                            intent.putExtra("deposit", "");
                            intent.putExtra("depCardNo", depCardNo);
                            intent.putExtra("depPhone", depPhone);
                            intent.setClass(CollectDepositeActivity.this,
                                DectectDeviceActivity.class);
                            startActivityForResult(intent, 100);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
            } else {
                // Without a network connection the user gets a dialog that cannot be dismissed.
                // Its only button opens the system wireless settings.
                AlertDialog.Builder ab = new AlertDialog.Builder(
                    CollectDepositeActivity.this);
                ab.setMessage("请检查网络设置");
                ab.setCancelable(false);
                ab.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            Intent intent = new Intent(
                                Settings.ACTION_WIRELESS_SETTINGS);
                            startActivity(intent);
                        }
                    });
                ab.show();
            }
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // Reacts only to the two actions registered in onCreate by showing a plain toast.
            if (action.equals("android.media.AUDIO_BECOMING_NOISY")
                || action.equals("android.intent.action.HEADSET_PLUG")) {
                Toast.makeText(context, "AUDIO_BECOMING_NOISY",
                    Toast.LENGTH_SHORT).show();
            }
        }
    };
}
