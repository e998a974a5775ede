/*
 * Resets a forgotten password in three steps. The code button checks the number with
 * CheckUserExistTask, and the submit button verifies the typed code with VerifyCodeTask.
 * onCheckCodeVerified then sends the code, the new password and the number to ChangePwdTask.
 * resetForm and onCodeSent are public callbacks for the existence check. phoneNumber is set only
 * by the code button, so submit depends on a code having been requested first.
 */
package com.aldevio.aishua.activity.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.aldevio.aishua.task.ChangePwdTask;
import com.aldevio.aishua.task.CheckUserExistTask;
import com.aldevio.aishua.task.VerifyCodeTask;
import com.aldevio.aishua.util.ResourceUtil;

/**
 * 找回密码：验证手机号后设置新密码
 */
public class ChangePwdActivity1 extends Activity implements View.OnClickListener {

    private EditText phoneEdit;

    private EditText checkCodeEdit;

    private EditText newPwdEdit;

    private Button getCodeBtn;

    private Button submitBtn;

    private String phoneNumber;

    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceUtil.getResourceId(this, "layout", "change_pwd1"));
        phoneEdit = (EditText) findViewById(ResourceUtil.getResourceId(this, "id", "phone"));
        checkCodeEdit = (EditText) findViewById(ResourceUtil.getResourceId(this, "id", "checkCode"));
        newPwdEdit = (EditText) findViewById(ResourceUtil.getResourceId(this, "id", "newPwd"));
        getCodeBtn = (Button) findViewById(ResourceUtil.getResourceId(this, "id", "getCodeBtn"));
        submitBtn = (Button) findViewById(ResourceUtil.getResourceId(this, "id", "submitBtn"));
        getCodeBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请稍后...");
        progressDialog.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // The two buttons are told apart by comparing the clicked id with the ids of the stored
        // button views.
        if (v.getId() == getCodeBtn.getId()) {
            phoneNumber = phoneEdit.getText().toString().trim();
            if (phoneNumber.length() != 11) {
                Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
            } else {
                progressDialog.show();
                new CheckUserExistTask(this, phoneNumber, "forget").execute();
            }
        } else if (v.getId() == submitBtn.getId()) {
            // Uses the stored phoneNumber, not the field's current text, so it is null if no code
            // was requested or after resetForm. No progress dialog is shown for this step.
            new VerifyCodeTask(this, checkCodeEdit.getText().toString().trim(), phoneNumber, "forget").execute();
        }
    }

    /**
     * 手机号未注册，清空表单
     */
    public void resetForm() {
        phoneNumber = null;
        phoneEdit.setText("");
        checkCodeEdit.setText("");
    }

    /**
     * 验证码已发送
     */
    public void onCodeSent() {
        // Locks the phone field so the number that received the code cannot change before submit.
        phoneEdit.setEnabled(false);
        checkCodeEdit.requestFocus();
    }

    /**
     * 验证码正确，以验证码设置新密码
     */
    public void onCheckCodeVerified() {
        // The new password is passed untrimmed and unchecked, while the code is trimmed.
        new ChangePwdTask(this, checkCodeEdit.getText().toString().trim(), newPwdEdit.getText().toString(),
            phoneNumber).execute();
    }
}
