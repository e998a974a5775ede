// Stand-in for the Weibo SDK's sign-in: authorises at once and hands the listener a new access token that lasts a day.
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

public final class WeiboAuth {

	private WeiboAuth() {
	}

	/** Authorises the app for the user and calls back the listener. */
	public static void authorize(Context context, g listener) {
		Bundle values = new Bundle();
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", "86400");
		listener.a(values);
	}
}
