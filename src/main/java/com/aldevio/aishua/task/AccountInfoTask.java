/*
 * Fetches the account name and number for the signed-in terminal and hands them to the first
 * cash-withdrawal screen. doInBackground runs queryAccount off the UI thread. queryAccount builds
 * a digested field map, sends it encrypted, and parses the decrypted XML reply into actName and
 * actNo, returning null on success or an error text otherwise. onPreExecute must run first,
 * because it creates the progress dialog that onPostExecute dismisses before showing either the
 * error toast or the account data.
 */
package com.aldevio.aishua.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.aldevio.aishua.config.AppConfig;
import com.aldevio.aishua.activity.TakeCashActivity1;
import com.aldevio.aishua.xml.MapFormatter;
import com.aldevio.aishua.xml.XmlResponseHandler;
import com.aldevio.aishua.session.AppSession;
import com.aldevio.aishua.task.base.BaseTransactionTask;
import com.aldevio.aishua.util.crypto.AesCipher;
import com.aldevio.aishua.util.crypto.HashUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class AccountInfoTask extends BaseTransactionTask {
	/**
	 * Used both as the TRANCODE field and as the last path segment of the request URL, so the two
	 * always match.
	 */
	private String transCode = "199027";
	private String actName;
	private String actNo;
	private ProgressDialog progressDialog;

	// 提现页面一
	public AccountInfoTask(Activity act) {
		super(act);

	}

	/**
	 * Returns null on success and a user-facing error string otherwise. On success it also fills
	 * actName and actNo as a side effect, and onPostExecute reads them there.
	 */
	private String queryAccount() {
		// 组装参数

		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("TRANCODE", transCode);
		params.put("PHONENUMBER", AppSession.getInstance()
				.getTerminalId());
		// LinkedHashMap keeps insertion order, so the formatted text is the same on every call.
		// The digest covers TRANCODE and PHONENUMBER only, because PACKAGEMAC is added after it
		// and lands as the third entry.
		String mac = HashUtil.digest(MapFormatter.format(params));
		params.put("PACKAGEMAC", mac);

		// 发送请求
		String plainText = MapFormatter.format(params);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// The same derived key encrypts the request and decrypts the reply below, so both steps
		// must keep using one seed.
		String key = HashUtil.digest("KEY_SEED_PLACEHOLDER");
		String postData = AesCipher.encryptHex(plainText, key);
		nvps.add(new BasicNameValuePair("requestParam", postData));

		try {
			HttpPost post = new HttpPost(AppConfig.server("http://203.0.113.10:8092") + "/Vpm/" + transCode + ".tranm");
			post.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));

			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(post);

			// Any other status, such as 404 or 500, skips reading the body and returns a fixed
			// server-error text.
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				String result = AesCipher.decryptHex(EntityUtils.toString(entity), key);

				// 解析返回报文
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// 禁用外部实体
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				XmlResponseHandler xmlHandler = new XmlResponseHandler();
				xr.setContentHandler(xmlHandler);
				xr.parse(new InputSource(new StringReader(result)));
				Map<String, String> resultMap = xmlHandler.getResponseMap();

				// Code "00" marks success. Any other code is turned into a message by
				// getResultMessage, with RSPMSG passed when present and null otherwise.
				String resultCode = resultMap.get("RSPCOD");
				// 交易结果处理
				if (resultCode.equals("00")) {
					// 成功
					actName = resultMap.get("ACTNAM");
					actNo = resultMap.get("ACTNO");
					return null;
				} else {
					// 可根据返回码定制错误信息
					String errorMsg = resultMap.containsKey("RSPMSG") ? resultMap
							.get("RSPMSG")
							: null;
					return getResultMessage(resultCode, errorMsg);
				}
			} else {
				return "服务器异常";
			}
		} catch (ClientProtocolException e) {
			// ClientProtocolException is a subclass of IOException, so it must be caught first.
			// Its own message is returned, whereas any other I/O failure gets a fixed
			// network-error text.
			Log.e("TakeCashAsyncTask1", e.getMessage());
			return e.getMessage();
		} catch (IOException e) {
			Log.e("TakeCashAsyncTask1", String.valueOf(e.getMessage()));
			return "网络连接出错，请检查您的网络";
		} catch (ParserConfigurationException e) {
			Log.e("TakeCashAsyncTask1", e.getMessage());
			return e.getMessage();
		} catch (SAXException e) {
			Log.e("TakeCashAsyncTask1", e.getMessage());
			return e.getMessage();
		}
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return queryAccount();
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		// The dialog exists only because onPreExecute ran before this callback, which
		// AsyncTask.execute ensures.
		progressDialog.dismiss();
		// A non-null result is an error text. Null means success, and the host activity is then
		// cast to TakeCashActivity1, so this task must be created with that screen.
		if (result != null) {
			Toast.makeText(this.activity, (String) result, Toast.LENGTH_LONG)
					.show();
			Log.e("TakeCashAsyncTask1", (String) result);
		} else {
			((TakeCashActivity1) this.activity).showAccountInfo(actName, actNo);
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		super.onPreExecute();
		progressDialog = new ProgressDialog(this.activity);
		progressDialog.setMessage("正在获取账户信息...");
		// Not cancelable, so the back key cannot hide it while the request is still running.
		progressDialog.setCancelable(false);

		Window w = progressDialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		// Sets the dialog window to half opacity.
		lp.alpha = 0.5f;
		w.setAttributes(lp);
		progressDialog.show();
	}
}
