/*
 * Shows the account balance and status. onCreate starts AccountBalanceTask and VendorInfoTask with
 * the myAccount tag together, and setBalance is the public entry point for the balance result.
 */
package com.aldevio.aishua.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.aldevio.aishua.task.AccountBalanceTask;
import com.aldevio.aishua.task.VendorInfoTask;
import com.aldevio.aishua.util.ResourceUtil;

/**
 * 我的账户：余额和结算账户
 */
public class MyAccountActivity extends Activity {

    private TextView balanceTxt;

    private TextView accountStatusTxt;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceUtil.getResourceId(this, "layout", "my_account"));
        balanceTxt = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "balanceTxt"));
        accountStatusTxt = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "accountStatusTxt"));
        new AccountBalanceTask(this).execute();
        new VendorInfoTask(this, "myAccount").execute();
    }

    /**
     * 显示账户余额
     */
    public void setBalance(String balance, String status) {
        balanceTxt.setText("￥" + balance + "元");
        // Only status 2 shows the frozen text. Any other value, including null, shows the normal
        // text. The balance string is shown as given, between the currency sign and the unit.
        if ("2".equals(status)) {
            accountStatusTxt.setText("账户已冻结");
        } else {
            accountStatusTxt.setText("账户正常");
        }
    }
}
