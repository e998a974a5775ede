// Stand-in for the Weibo SDK's access token (com.weibo.sdk.android.a_2): the token and its lifetime in seconds.
package com.weibo.sdk.android;

public class a_2 {

	final String token;

	final long expiresAt;

	public a_2(String token, String expiresIn) {
		this.token = token;
		this.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	/** Whether the token is set and not expired. */
	public boolean a() {
		return token != null && token.length() > 0 && System.currentTimeMillis() < expiresAt;
	}
}
