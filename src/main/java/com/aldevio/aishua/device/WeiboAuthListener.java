/*
 * Reacts to the Weibo authorization result. On success it reads access_token and expires_in from
 * the bundle and wraps them in an a_2. It passes that to com.weibo.sdk.android.a.a, whose a is
 * called with fixed text, two "90.00" values and a WeiboRequestListener, and then shows a toast.
 * The other callbacks only log.
 */
package com.aldevio.aishua.device;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.aldevio.aishua.util.ResourceUtil;
import com.weibo.sdk.android.a_2;
import com.weibo.sdk.android.g;
import com.weibo.sdk.android.k;
import com.weibo.sdk.android.l;

/**
 * Weibo监听器
 */
public final class WeiboAuthListener implements g {
    private Context context;

    public WeiboAuthListener(Context context) {
        this.context = context;
    }

    @Override
    public final void a(Bundle values) {
        String token = values.getString("access_token");
        String expiresIn = values.getString("expires_in");
        a_2 accessToken = new a_2(token, expiresIn);
        com.weibo.sdk.android.a.a statusApi = new com.weibo.sdk.android.a.a(accessToken);
        statusApi.a("我在用测试，见证移动互联网刷卡时代的到来", "90.00", "90.00",
                new WeiboRequestListener(this));
        // share_success is looked up by name through ResourceUtil on the application context, then
        // shown as a short toast.
        String success = ResourceUtil.getString(context.getApplicationContext(), "string", "share_success");
        Toast.makeText(context, success, Toast.LENGTH_SHORT).show();
        Log.e("ToolsActivity", "weibo share success");
    }

    @Override
    public final void a() {
        Log.e("AuthDialogListener", "weibo cancel?");
    }

    @Override
    public final void a(k e) {
        Log.e("AuthDialogListener", e.getMessage());
    }

    @Override
    public final void a(l e) {
        Log.e("AuthDialogListener", e.getMessage());
    }
}
