/*
 * Shows a transaction ticket and can send it to a phone number. The log number from the intent is
 * the key for both the SmallTicketDetailTask query and the send request.
 */
package com.aldevio.aishua.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldevio.aishua.task.SendTicketToPhoneTask;
import com.aldevio.aishua.task.SmallTicketDetailTask;
import com.aldevio.aishua.util.ResourceUtil;

/**
 * 交易小票
 */
public class SmallTicketAcitivity extends Activity implements View.OnClickListener {

    private String logNo;

    private EditText phoneEdit;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceUtil.getResourceId(this, "layout", "small_ticket"));
        // Read from the extra named logoNo. If the caller did not set it, logNo is null and both
        // tasks receive null.
        logNo = getIntent().getStringExtra("logoNo");
        phoneEdit = (EditText) findViewById(ResourceUtil.getResourceId(this, "id", "phone"));
        findViewById(ResourceUtil.getResourceId(this, "id", "sendBtn")).setOnClickListener(this);
        new SmallTicketDetailTask(this, logNo).execute();
    }

    /**
     * 显示小票信息
     */
    public void showTicketDetail(String merchant, String id, String type, String date, String amount) {
        setText("merchantName", "商户名称：" + merchant);
        setText("merchantId", "商户编号：" + id);
        setText("txnType", "交易类型：" + type);
        setText("txnDate", "交易时间：" + date);
        // The amount goes through com.a.a.d.a.a before display, while the other fields are shown
        // exactly as received.
        setText("txnAmount", "交易金额：" + com.a.a.d.a.a(amount));
    }

    /**
     * Looks up the TextView by its resource name on every call, so ids are resolved at runtime
     * rather than through R.
     */
    private void setText(String id, String text) {
        ((TextView) findViewById(ResourceUtil.getResourceId(this, "id", id))).setText(text);
    }

    @Override
    public void onClick(View v) {
        // 发送小票到手机
        new SendTicketToPhoneTask(this, logNo, phoneEdit.getText().toString().trim()).execute();
    }
}
