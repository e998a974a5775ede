/*
 * Login screen: sends the phone number and password to LoginTask, and on success stores the card
 * reader type and connection mode before opening the main screen. The layout and every view are
 * looked up by resource name through ResourceUtil, so the login layout must define phone,
 * password, loginBtn, registerBtn and forgetPwdBtn. onLoginSuccess is public so the task can call
 * back into this activity. It writes the preferences first and then copies them into AppConfig,
 * which the transaction tasks read later.
 */
package com.aldevio.aishua.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.aldevio.aishua.activity.MainActivity;
import com.aldevio.aishua.activity.RegisterActivity;
import com.aldevio.aishua.config.AppConfig;
import com.aldevio.aishua.task.LoginTask;
import com.aldevio.aishua.util.ResourceUtil;

/**
 * 登录
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    private EditText phoneEdit;

    private EditText pwdEdit;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceUtil.getResourceId(this, "layout", "login"));
        phoneEdit = (EditText) findViewById(ResourceUtil.getResourceId(this, "id", "phone"));
        pwdEdit = (EditText) findViewById(ResourceUtil.getResourceId(this, "id", "password"));
        findViewById(ResourceUtil.getResourceId(this, "id", "loginBtn")).setOnClickListener(this);
        findViewById(ResourceUtil.getResourceId(this, "id", "registerBtn")).setOnClickListener(this);
        findViewById(ResourceUtil.getResourceId(this, "id", "forgetPwdBtn")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only three views register this listener, so the final else branch is reached only by
        // loginBtn.
        if (v.getId() == ResourceUtil.getResourceId(this, "id", "registerBtn")) {
            startActivity(new Intent(this, RegisterActivity.class));
        } else if (v.getId() == ResourceUtil.getResourceId(this, "id", "forgetPwdBtn")) {
            startActivity(new Intent(this, ChangePwdActivity1.class));
        } else {
            // The phone number is trimmed but the password is passed as typed, so leading or
            // trailing spaces stay part of the password.
            String phoneNumber = phoneEdit.getText().toString().trim();
            String password = pwdEdit.getText().toString();
            new LoginTask(this, phoneNumber, password).execute();
        }
    }

    /**
     * 登录成功：记录刷卡器类型，进入主界面
     */
    public void onLoginSuccess(String termType) {
        SharedPreferences sharedPreferences = getSharedPreferences("aishua", 0);
        if ("支付通-QPOS".equals(termType) || "QPOS3.0".equals(termType)) {
            sharedPreferences.edit().putBoolean("ISbuue", true).putString("posType", "Qpos").commit();
        } else if ("VPOS".equals(termType)) {
            sharedPreferences.edit().putBoolean("ISbuue", false).putString("posType", "Vpos").commit();
        } else if ("D180蓝牙POS".equals(termType)) {
            sharedPreferences.edit().putBoolean("ISbuue", true).putString("posType", "D180").commit();
        }
        // These values are read back from preferences rather than set directly. An unrecognised
        // terminal type therefore keeps the choice stored by an earlier login. On a first login
        // with no match, posType stays null and bluetoothMode falls back to true.
        AppConfig.posType = sharedPreferences.getString("posType", null);
        AppConfig.bluetoothMode = sharedPreferences.getBoolean("ISbuue", true);
        startActivity(new Intent(this, MainActivity.class));
        // finish removes the login screen, so Back from the main screen does not return here.
        finish();
    }
}
