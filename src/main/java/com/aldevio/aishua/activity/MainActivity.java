/*
 * Main menu that wires each named button to open its screen, using two parallel arrays in which
 * BUTTONS[i] launches SCREENS[i].
 */
package com.aldevio.aishua.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aldevio.aishua.activity.tools.ToolsActivity;
import com.aldevio.aishua.activity.vpos.SwipeCardActivity;
import com.aldevio.aishua.util.ResourceUtil;

/**
 * 主界面：收取押金、刷卡收款、我的账户、商户信息、提现、历史信息、实名认证、工具
 */
public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * Must stay the same length and order as SCREENS. A button added here without a matching class
     * would index past the end of SCREENS.
     */
    private static final String[] BUTTONS = { "collectBtn", "swipeBtn", "accountBtn", "vendorBtn", "cashBtn",
            "historyBtn", "authBtn", "toolsBtn" };

    private static final Class<?>[] SCREENS = { CollectDepositeActivity.class, SwipeCardActivity.class,
            MyAccountActivity.class, VendorActivity.class, TakeCashActivity1.class, HistoryActivity.class,
            AuthInfoActivity1.class, ToolsActivity.class };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceUtil.getResourceId(this, "layout", "main"));
        for (String button : BUTTONS) {
            findViewById(ResourceUtil.getResourceId(this, "id", button)).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Each button name is resolved to an id on every click and compared. For example,
        // historyBtn at index 5 starts HistoryActivity. The loop does not stop at the first match.
        for (int i = 0; i < BUTTONS.length; i++) {
            if (v.getId() == ResourceUtil.getResourceId(this, "id", BUTTONS[i])) {
                startActivity(new Intent(this, SCREENS[i]));
            }
        }
    }
}
