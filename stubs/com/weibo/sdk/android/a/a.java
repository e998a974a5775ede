// Stand-in for the Weibo SDK's status API (com.weibo.sdk.android.a.a): accepts a status posted with a valid token, keeps it, and answers with the new status as JSON.
package com.weibo.sdk.android.a;

import com.weibo.sdk.android.a_2;
import com.weibo.sdk.android.l;
import com.weibo.sdk.android.net.g;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class a {

	/** The statuses the service accepted. */
	public static final List<String> POSTED = new ArrayList<String>();

	private final a_2 token;

	public a(a_2 token) {
		this.token = token;
	}

	/** Posts the status text at the given latitude and longitude. */
	public void a(String content, String lat, String lon, g listener) {
		if (!token.a()) {
			listener.a(new l("invalid access token"));
			return;
		}
		if (content == null || content.length() == 0 || content.length() > 140) {
			listener.a(new l("text length must be 1..140"));
			return;
		}
		try {
			JSONObject status = new JSONObject();
			synchronized (POSTED) {
				POSTED.add(content);
				status.put("id", POSTED.size());
			}
			status.put("text", content);
			status.put("lat", lat);
			status.put("long", lon);
			listener.a(status.toString());
		} catch (JSONException e) {
			listener.a(new l(e.getMessage()));
		}
	}
}
