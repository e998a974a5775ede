/*
 * Shows merchant information. The status views are public so that VendorInfoTask, started with the
 * vendorActivity tag, can fill them.
 */
package com.aldevio.aishua.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.aldevio.aishua.task.VendorInfoTask;
import com.aldevio.aishua.util.ResourceUtil;

/**
 * 商户信息
 */
public class VendorActivity extends Activity {

    /**
     * 认证状态说明
     */
    public TextView statusText;

    public TextView statusLabel;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceUtil.getResourceId(this, "layout", "vendor"));
        statusText = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "statusText"));
        statusLabel = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "statusLabel"));
        new VendorInfoTask(this, "vendorActivity").execute();
    }
}
