/*
 * Signature step of a sale: shows the amount and the masked card number passed by TransactionTask
 * and lets the cardholder sign on SignatureView. It then adds the signature as Base64 PNG under
 * SIGNATURE to the sale parameters and submits them with SignatureTask. The handler is given to
 * the task so the task can switch this screen to the dealing layout while the request runs.
 */
package com.aldevio.aishua.sinature;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevio.aishua.task.SignatureTask;
import com.aldevio.aishua.util.ResourceUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 签名界面：持卡人签名后提交交易，结果返回给刷卡界面
 */
public class SignatureActivity extends Activity {

    private SignatureView signatureView;

    /** 交易提交时显示"处理中"界面 */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The handler is bound to the main looper, so the layout change runs on the UI thread
            // whichever thread sends the message. Any other message object is ignored.
            if ("dealing".equals(msg.obj)) {
                setContentView(ResourceUtil.getResourceId(SignatureActivity.this, "layout", "dealing"));
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceUtil.getResourceId(this, "layout", "signature"));
        signatureView = (SignatureView) findViewById(ResourceUtil.getResourceId(this, "id", "sign_view"));
        // status is static and shared by every SignatureView, so it is reset here to stop a
        // signature from an earlier sale from counting.
        SignatureView.status = 0;
        ((TextView) findViewById(ResourceUtil.getResourceId(this, "id", "amount")))
                .setText("消费金额：" + getIntent().getStringExtra("amount") + "元");
        // Masking keeps the first and last four digits, so 6222021234567890 shows as
        // 6222******7890. The card number must therefore have at least four characters.
        String cardNo = getIntent().getStringExtra("cardNo");
        ((TextView) findViewById(ResourceUtil.getResourceId(this, "id", "cardno")))
                .setText("卡号：" + cardNo.substring(0, 4) + "******" + cardNo.substring(cardNo.length() - 4));
    }

    public void clear(View view) {
        signatureView.clear();
    }

    public void sure(View view) {
        if (SignatureView.status != 1) {
            Toast.makeText(this, "请持卡人签名", Toast.LENGTH_SHORT).show();
            return;
        }
        // The parameters are copied into a LinkedHashMap so SIGNATURE is appended after the fields
        // already present, keeping their order when the extra is itself an ordered map.
        Map params = new LinkedHashMap((Map) getIntent().getSerializableExtra("params"));
        params.put("SIGNATURE", Base64.encodeToString(signatureView.getSignature(), Base64.NO_WRAP));
        new SignatureTask(this, params, handler).execute();
    }
}
