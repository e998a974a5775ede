/*
 * Tools screen that wires five buttons, named in BUTTONS, to a balance query, Weibo share
 * authorisation, an update check, the feedback form and app recommendations. The balance query,
 * share and update check run asynchronously through tasks or the SDK, while feedback and
 * recommendations just open activities. The update check passes the installed versionCode and an
 * UpdateInfo bound to this activity, which shows the outcome. showMessage is public so callers can
 * show a simple alert over this screen.
 */
package com.aldevio.aishua.activity.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.aldevio.aishua.activity.AppRecommendActivity;
import com.aldevio.aishua.balance.BalanceTask;
import com.aldevio.aishua.device.WeiboAuthListener;
import com.aldevio.aishua.task.CheckVersionTask;
import com.aldevio.aishua.util.ResourceUtil;
import com.aldevio.aishua.util.UpdateInfo;

/**
 * 工具：余额查询、分享、检查更新、意见反馈、应用推荐
 */
public class ToolsActivity extends Activity implements View.OnClickListener {

    /**
     * Each name must match an id in the tools layout, because onCreate attaches the listener
     * through these names and onClick compares view ids against the same names.
     */
    private static final String[] BUTTONS = { "balanceBtn", "shareBtn", "updateBtn", "feedbackBtn", "recommendBtn" };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceUtil.getResourceId(this, "layout", "tools"));
        for (String button : BUTTONS) {
            findViewById(ResourceUtil.getResourceId(this, "id", button)).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtil.getResourceId(this, "id", "balanceBtn")) {
            new BalanceTask(this).execute();
        } else if (id == ResourceUtil.getResourceId(this, "id", "shareBtn")) {
            com.weibo.sdk.android.WeiboAuth.authorize(this, new WeiboAuthListener(this));
        } else if (id == ResourceUtil.getResourceId(this, "id", "updateBtn")) {
            new CheckVersionTask(this, versionCode(), new UpdateInfo(this)).execute();
        } else if (id == ResourceUtil.getResourceId(this, "id", "feedbackBtn")) {
            startActivity(new Intent(this, SubmitFeedbackActivity.class));
        } else if (id == ResourceUtil.getResourceId(this, "id", "recommendBtn")) {
            startActivity(new Intent(this, AppRecommendActivity.class));
        }
    }

    /**
     * The installed version code is turned into a string for CheckVersionTask. If the package
     * lookup fails, "0" is passed instead.
     */
    private String versionCode() {
        try {
            return String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    /**
     * 显示提示信息
     */
    public void showMessage(String message) {
        // The dialog uses this activity as its context, so it must be shown on the UI thread while
        // the activity is alive.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton("确定", null);
        builder.show();
    }
}
