/*
 * Connects the reader configured in AppConfig on a background thread, then starts a card-reading
 * transaction on the main thread. The connection step reuses GetDeviceIdActivity.connectReader,
 * and its outcome is posted back through handler. The same handler receives the transaction's
 * messages and switches the prompt when the reader waits for a swipe. A connection error or
 * exception ends the screen with result code 101 and the message in the result extra.
 */
package com.aldevio.aishua.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.aldevio.aishua.config.AppConfig;
import com.aldevio.aishua.task.base.TransactionFactory;
import com.aldevio.aishua.util.ResourceUtil;
import com.pos.reader.ReaderException;

import zenmeza.qpos.core.PosManager;

/**
 * 连接刷卡器后读取卡号，返回给调用者（"cardNo"）
 */
public class GetCardNoActivity extends Activity {

    private TextView promptView;

    /**
     * Bound to the main looper, so its messages run on the UI thread whichever thread posts them.
     * Only messages whose obj equals OnWaitingOper change the prompt.
     */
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
        AppConfig.posManager = PosManager.getInstance(); // 在主线程创建，刷卡器的回调才在主线程
        new Thread() {
            @Override
            public void run() {
                // A null error means the reader is connected. A ReaderException is turned into
                // error text, so both kinds of failure take the same path below.
                String error;
                try {
                    error = GetDeviceIdActivity.connectReader(GetCardNoActivity.this);
                } catch (ReaderException e) {
                    error = "刷卡失败：" + e.getMessage();
                }
                final String message = error;
                // Switches back to the main thread before starting the transaction or finishing
                // the activity.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (message == null) {
                            TransactionFactory.createTransaction(GetCardNoActivity.this, handler, null,
                                    AppConfig.posManager, null).execute(new Void[0]);
                        } else {
                            setResult(101, new Intent().putExtra("result", message));
                            finish();
                        }
                    }
                });
            }
        }.start();
    }
}
