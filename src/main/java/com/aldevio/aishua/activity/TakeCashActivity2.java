/*
 * Withdrawal step two, which collects the amount, password and withdrawal mode and passes them
 * straight to WithdrawTask.
 */
package com.aldevio.aishua.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.aldevio.aishua.task.WithdrawTask;
import com.aldevio.aishua.util.ResourceUtil;

/**
 * 提现第二步：金额、提现方式和密码
 */
public class TakeCashActivity2 extends Activity implements View.OnClickListener {

    private EditText amountEdit;

    private EditText pwdEdit;

    /**
     * 快速提现
     */
    private RadioButton fastRadio;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceUtil.getResourceId(this, "layout", "take_cash2"));
        amountEdit = (EditText) findViewById(ResourceUtil.getResourceId(this, "id", "amountEdit"));
        pwdEdit = (EditText) findViewById(ResourceUtil.getResourceId(this, "id", "pwdEdit"));
        fastRadio = (RadioButton) findViewById(ResourceUtil.getResourceId(this, "id", "fastRadio"));
        findViewById(ResourceUtil.getResourceId(this, "id", "submitBtn")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // No input is checked here. The amount is trimmed but the password is passed exactly as
        // typed, and the mode is 1 when the fast option is checked and 0 otherwise.
        String amount = amountEdit.getText().toString().trim();
        String password = pwdEdit.getText().toString();
        new WithdrawTask(this, amount, fastRadio.isChecked() ? "1" : "0", password).execute();
    }
}
