/*
 * Collection screen: loads the merchant's rates through SwipeRateTask, lets the user pick one and
 * enter an amount, then starts DectectDeviceActivity with both as extras under request code 100.
 * SwipeRateTask fills the public rateList and then calls onRatesLoaded to bind it to the spinner.
 * The outcome returns in onActivityResult, either as RESULT_OK with a boolean flag or as code 101
 * with an error text, and is shown in an alert.
 */
package com.aldevio.aishua.activity.vpos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.aldevio.aishua.activity.devicecheck.DectectDeviceActivity;
import com.aldevio.aishua.task.SwipeRateTask;
import com.aldevio.aishua.util.ResourceUtil;

import java.util.List;

/**
 * 刷卡收款：选择扣率，输入金额后刷卡
 */
public class SwipeCardActivity extends Activity {

    /** 商户扣率，由SwipeRateTask载入 */
    public List<String> rateList;

    private Spinner rateSpinner;
    private EditText amountEdit;

    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceUtil.getResourceId(this, "layout", "swipe_card"));
        rateSpinner = (Spinner) findViewById(ResourceUtil.getResourceId(this, "id", "rate"));
        amountEdit = (EditText) findViewById(ResourceUtil.getResourceId(this, "id", "amount"));
        new SwipeRateTask(this).execute();
    }

    /** 扣率载入后供商户选择 */
    public void onRatesLoaded() {
        rateSpinner.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, rateList));
    }

    public void swipe(View view) {
        String amount = amountEdit.getText().toString().trim();
        // rateList stays null until the rate task delivers, which blocks swiping before rates
        // arrive. An empty list passes this check, and getSelectedItem then gives a null rate.
        if (rateList == null) {
            Toast.makeText(this, "请选择扣率", Toast.LENGTH_SHORT).show();
            return;
        }
        // Accepts digits with at most two decimals and rejects zero. For example, "12.5" and
        // "0.01" pass, while "0", "0.00", ".5" and "1.234" fail. The regex runs first, so
        // parseDouble never sees malformed text.
        if (!amount.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(amount) <= 0) {
            Toast.makeText(this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, DectectDeviceActivity.class);
        intent.putExtra("amount", amount);
        intent.putExtra("rate", (String) rateSpinner.getSelectedItem());
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String message;
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // On RESULT_OK, the boolean extra "result" chooses between a success message carrying
            // the LOGNO serial number and the "msg" error text.
            message = data.getBooleanExtra("result", false)
                    ? "交易成功，流水号：" + data.getStringExtra("LOGNO") : data.getStringExtra("msg");
        } else if (requestCode == 100 && resultCode == 101) {
            // With code 101, "result" holds the error text as a string rather than the boolean
            // used with RESULT_OK.
            message = data.getStringExtra("result");
        } else {
            // Other request codes, cancellations and other result codes show nothing.
            return;
        }
        new AlertDialog.Builder(this).setTitle("提示").setMessage(message)
                .setPositiveButton("确定", null).show();
    }
}
