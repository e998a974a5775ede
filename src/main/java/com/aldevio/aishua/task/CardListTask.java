/*
 * Runs one background request that fetches an area list for AuthInfoActivity2 and reports the
 * outcome as an error string, where null means success. queryCards builds an ordered parameter map
 * and appends a digest of it. It encrypts the formatted text into a single requestParam form field
 * and posts it. On HTTP 200 it decrypts the body, parses it with AreaParser and stores a non-empty
 * list in the activity's areas field. onPreExecute shows the activity's own progress dialog, and
 * onPostExecute either shows the error or calls showCards.
 */
package com.aldevio.aishua.task;

import android.util.Log;
import android.widget.Toast;

import com.aldevio.aishua.config.AppConfig;
import com.aldevio.aishua.activity.AuthInfoActivity2;
import com.aldevio.aishua.task.base.BaseTransactionTask;
import com.aldevio.aishua.util.crypto.AesCipher;
import com.aldevio.aishua.util.crypto.HashUtil;
import com.aldevio.aishua.xml.MapFormatter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.xml.sax.SAXException;

public final class CardListTask extends BaseTransactionTask {

	/**
	 * Sent as TRANCODE and also used as the last path segment of the request URL, so the two
	 * always match.
	 */
	private String transCode = "199031";
	private AuthInfoActivity2 authInfoActivity;

	public CardListTask(AuthInfoActivity2 authInfoActivity) {
		super(authInfoActivity);
		this.authInfoActivity = authInfoActivity;
	}

	/**
	 * 查询卡列表
	 * 
	 * @return 错误消息
	 */
	@SuppressWarnings("unused")
	private String queryCards() {

		// 请求参数
		Map<String, String> reqParams = new LinkedHashMap<String, String>();
		// PACKAGEMAC is computed over the map while it holds only TRANCODE and is then appended
		// last. The LinkedHashMap keeps that insertion order, so the digest covers every field
		// sent before it.
		reqParams.put("TRANCODE", transCode);
		reqParams.put("PACKAGEMAC",
				HashUtil.digest(MapFormatter.format(reqParams)));
		String params = MapFormatter.format(reqParams);

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();

		String encryptData = AesCipher.encryptHex(params, HashUtil.digest("DYNAMIC_KEY_PLACEHOLDER"));
		nvps.add(new BasicNameValuePair("requestParam", encryptData));

		// 未取得列表时返回提示信息
		String errMsg = "暂无地区信息";

		try {
			// 路由
			HttpPost httpRequest = new HttpPost(
					AppConfig.server("http://203.0.113.10:8092") + "/Vpm/" + transCode
							+ ".tranm");
			httpRequest.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				// The response is decrypted with the same digested key used for the request, so
				// the two calls must change together.
				result =  AesCipher.decryptHex(result, HashUtil.digest("DYNAMIC_KEY_PLACEHOLDER"));

				InputStream stream = new ByteArrayInputStream(result.getBytes("UTF-8"));
				AreaParser parser = new AreaParser();
				List<Map<String, String>> areaList = parser.parseAreas(stream);

				// An empty list keeps the initial no-area message as the result, so areas is left
				// unchanged and onPostExecute shows that message as a toast.
				if (!areaList.isEmpty()) {
					authInfoActivity.areas = areaList;
					errMsg = null;
				}
			} else {
				errMsg = "服务器异常";
			}
		} catch (ClientProtocolException e) {
			// ClientProtocolException extends IOException, so this clause must stay before the
			// IOException one to keep its own message.
			Log.e("RepayCreditCardActivity2", e.getMessage());
			errMsg = e.getMessage();
		} catch (IOException e) {
			// The exception message may be null, hence String.valueOf for the log; the user always
			// sees a fixed network message instead.
			Log.e("RepayCreditCardActivity2", String.valueOf(e.getMessage()));
			errMsg = "网络连接出错，请检查您的网络";
		} catch (ParserConfigurationException e) {
			Log.e("RepayCreditCardActivity2", e.getMessage());
			errMsg = e.getMessage();
		} catch (SAXException e) {
			Log.e("RepayCreditCardActivity2", e.getMessage());
			errMsg = e.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
			errMsg = "系统异常";
		}
		return errMsg;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return queryCards();
	}

	@Override
	protected void onPostExecute(Object result) {
		String errorMsg = (String) result;
		super.onPostExecute(errorMsg);

		if (errorMsg != null) {
			// Only the error path dismisses the activity's dialog in this method; the success path
			// hands control to showCards.
			authInfoActivity.progressDialog.dismiss();
			// 提示错误信息
			Toast.makeText(this.authInfoActivity, errorMsg, Toast.LENGTH_SHORT).show();
		} else {
			authInfoActivity.showCards();
		}
	}

	@Override
	protected void onPreExecute() {
		authInfoActivity.progressDialog.show();
		super.onPreExecute();
	}
}
