/*
 * Withdrawal step one. AccountInfoTask fills in the settlement account through showAccountInfo,
 * and the next button opens TakeCashActivity2 for the amount.
 */
package com.aldevio.aishua.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aldevio.aishua.task.AccountInfoTask;
import com.aldevio.aishua.util.ResourceUtil;

/**
 * 提现第一步：结算账户
 */
public class TakeCashActivity1 extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceUtil.getResourceId(this, "layout", "take_cash1"));
        findViewById(ResourceUtil.getResourceId(this, "id", "nextBtn")).setOnClickListener(this);
        new AccountInfoTask(this).execute();
    }

    /**
     * 显示结算账户
     */
    public void showAccountInfo(String name, String no) {
        ((TextView) findViewById(ResourceUtil.getResourceId(this, "id", "actNameTxt"))).setText(name);
        ((TextView) findViewById(ResourceUtil.getResourceId(this, "id", "actNoTxt"))).setText(no);
    }

    @Override
    public void onClick(View v) {
        // Request code 1 ties the result handled below to this launch.
        startActivityForResult(new Intent(this, TakeCashActivity2.class), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_FIRST_USER from step two closes this screen. RESULT_OK, a cancel or a back
        // press leaves step one open.
        if (requestCode == 1 && resultCode == RESULT_FIRST_USER) {
            // 提现成功
            this.finish();
        }
    }
}
