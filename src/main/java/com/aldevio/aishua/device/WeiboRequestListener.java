/*
 * Logs the reply text or error message for the request whose call received it; the owner reference
 * is kept but never read.
 */
package com.aldevio.aishua.device;

import android.util.Log;

import com.weibo.sdk.android.l;
import com.weibo.sdk.android.net.g;

final class WeiboRequestListener implements g {

    final WeiboAuthListener owner;

    WeiboRequestListener(WeiboAuthListener owner) {
        this.owner = owner;
    }

    @Override
    public final void a(String response) {
        Log.e("AuthDialogListener", "weibo request complete" + response);

    }

    @Override
    public final void a(l e) {
        Log.e("AuthDialogListener", e.getMessage());
    }
}
