// Stand-in for the Weibo SDK's service error (com.weibo.sdk.android.l).
package com.weibo.sdk.android;

public class l extends Exception {

	public l(String message) {
		super(message);
	}
}
