// Stand-in for the Weibo SDK's authorisation dialog error (com.weibo.sdk.android.k).
package com.weibo.sdk.android;

public class k extends Exception {

	public k(String message) {
		super(message);
	}
}
