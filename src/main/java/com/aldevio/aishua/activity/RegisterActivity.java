/*
 * Registers a new user in steps. onClick validates the form and starts CheckUserExistTask, and
 * resetForm and onCodeSent are public callbacks for its outcome. onCodeSent opens a dialog whose
 * confirm button starts VerifyCodeTask, and onCheckCodePassed sends the registration through
 * RegisterTask. The phone number and password captured in onClick are kept in fields, so the later
 * steps use the form values from the moment of submission.
 */
package com.aldevio.aishua.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.aldevio.aishua.task.CheckUserExistTask;
import com.aldevio.aishua.task.RegisterTask;
import com.aldevio.aishua.task.VerifyCodeTask;
import com.aldevio.aishua.util.ResourceUtil;
import com.aldevio.aishua.util.crypto.AesCipher;
import com.aldevio.aishua.util.crypto.HashUtil;
import com.aldevio.aishua.xml.MapFormatter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 注册
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

    private EditText phoneEdit;

    private EditText pwdEdit;

    /**
     * 验证码输入框
     */
    private EditText checkCodeEdit;

    private String phoneNumber;

    private String password;

    public ProgressDialog progressDialog;

    /**
     * 输入验证码的对话框
     */
    public AlertDialog verifyDialog;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceUtil.getResourceId(this, "layout", "register"));
        phoneEdit = (EditText) findViewById(ResourceUtil.getResourceId(this, "id", "phone"));
        pwdEdit = (EditText) findViewById(ResourceUtil.getResourceId(this, "id", "password"));
        findViewById(ResourceUtil.getResourceId(this, "id", "registerBtn")).setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请稍后...");
        progressDialog.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        phoneNumber = phoneEdit.getText().toString().trim();
        // Unlike the phone number, the password is not trimmed, so spaces count as part of it.
        // Only an empty password is rejected.
        password = pwdEdit.getText().toString();
        // The phone check looks only at length, so any 11 characters pass.
        if (phoneNumber.length() != 11) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
        } else if (password.equals("")) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
        } else {
            progressDialog.show();
            new CheckUserExistTask(this, phoneNumber, "register").execute();
        }
    }

    /**
     * 手机号已注册，清空表单
     */
    public void resetForm() {
        phoneEdit.setText("");
        pwdEdit.setText("");
    }

    /**
     * 验证码已发送，输入验证码
     */
    public void onCodeSent() {
        // The input view is inflated fresh for each dialog, so checkCodeEdit always refers to the
        // edit in the dialog currently shown.
        View view = getLayoutInflater().inflate(ResourceUtil.getResourceId(this, "layout", "register_verify"), null);
        checkCodeEdit = (EditText) view.findViewById(ResourceUtil.getResourceId(this, "id", "checkCode"));
        verifyDialog = new AlertDialog.Builder(this).setTitle("请输入短信验证码").setView(view)
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    new VerifyCodeTask(RegisterActivity.this, checkCodeEdit.getText().toString().trim(),
                        phoneNumber, "register").execute();
                }
            }).setNegativeButton("取消", null).create();
        verifyDialog.show();
    }

    /**
     * 验证码正确，提交注册
     */
    public void onCheckCodePassed() {
        progressDialog.show();
        // Fields are put in insertion order and a digest over them is appended as PACKAGEMAC. The
        // whole map is then formatted again and encrypted before RegisterTask sends it.
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("TRANCODE", "199001");
        map.put("PHONENUMBER", phoneNumber);
        map.put("PASSWORD", password);
        map.put("PACKAGEMAC", HashUtil.digest(MapFormatter.format(map)));
        String requestParam = AesCipher.encryptHex(MapFormatter.format(map), HashUtil.digest("dynamicode"));
        new RegisterTask(this, requestParam).execute();
    }
}
