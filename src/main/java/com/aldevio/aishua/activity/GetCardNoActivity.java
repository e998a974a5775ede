package com.aldevio.aishua.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.aldevio.aishua.config.AppConfig;
import com.aldevio.aishua.task.base.TransactionFactory;
import com.aldevio.aishua.util.ResourceUtil;

/**
 * 通过刷卡器读取卡号，返回给调用者（"cardNo"）
 */
public class GetCardNoActivity extends Activity {

    private TextView promptView;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if ("OnWaitingOper".equals(msg.obj)) {
                promptView.setText("请刷卡");
            }
        }
    };

    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceUtil.getResourceId(this, "layout", "get_card_no"));
        promptView = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "prompt"));
        TransactionFactory.createTransaction(this, handler, null, AppConfig.posManager, null)
                .execute(new Void[0]);
    }
}
