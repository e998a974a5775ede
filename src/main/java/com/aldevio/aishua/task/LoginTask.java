/*
 * Performs login by sending the phone number, password and a fixed SIM text as an encrypted,
 * MAC-tagged request, then decrypting and parsing the XML reply. On RSPCOD 00 it keeps TERMTYPE in
 * the task, stores TERMNO and STATUS in AppState, and the first time copies the bundled raw
 * database into private storage as aishua.db. onPreExecute shows a progress dialog that
 * onPostExecute dismisses, so the two must run as a pair. A null result then saves the credentials
 * in AppSession and calls LoginActivity.onLoginSuccess; a non-null result is shown as a toast.
 */
package com.aldevio.aishua.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.aldevio.aishua.config.AppConfig;
import com.aldevio.aishua.activity.account.LoginActivity;
import com.aldevio.aishua.global.AppState;
import com.aldevio.aishua.session.AppSession;
import com.aldevio.aishua.task.base.BaseTransactionTask;
import com.aldevio.aishua.util.crypto.AesCipher;
import com.aldevio.aishua.util.crypto.HashUtil;
import com.aldevio.aishua.xml.MapFormatter;
import com.aldevio.aishua.xml.XmlResponseHandler;
import com.hf.pos.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 登录异步类
 */
public final class LoginTask extends BaseTransactionTask {

	private String phoneNumber;
	private String password;
	/**
	 * Set from TERMTYPE only on success and passed to onLoginSuccess.
	 */
	private String termType;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute, so it must already exist when
	 * onPostExecute runs.
	 */
	private ProgressDialog progressDialog;
	private String simInfo;
	/**
	 * Used for file access, raw resources, the dialog and the cast to LoginActivity.
	 */
	private Activity activity;
	private String tranCode = "199002";
	/**
	 * Size in bytes of the copy buffer used for the raw database.
	 */
	private final int bufferSize = 400000;

	public LoginTask(Activity activity, String phoneNumber,
			String password) {
		super(activity);
		this.phoneNumber = phoneNumber;
		this.password = password;
		this.activity = activity;
	}

	/**
	 * Returns null on success and a user-facing message otherwise. On code 00 it also updates
	 * AppState and may create the database file.
	 */
	private String doLogin() {
		String result = null;

		Map map = new LinkedHashMap();
		map.put("TRANCODE", tranCode);
		map.put("PHONENUMBER", phoneNumber);
		map.put("PASSWORD", password);
		// PCSIM is always this fixed text; it is not read from the device.
		simInfo = "获取不到";
		map.put("PCSIM", simInfo);
		// The MAC covers TRANCODE, PHONENUMBER, PASSWORD and PCSIM in that insertion order,
		// computed before PACKAGEMAC itself is added.
		map.put("PACKAGEMAC", HashUtil.digest(MapFormatter.format(map)));

		String requestParameter = MapFormatter.format(map);

		List<NameValuePair> request = new ArrayList<NameValuePair>();
		String encryptedRequestParameter = AesCipher.encryptHex(
				requestParameter, HashUtil.digest("KEY_SEED_PLACEHOLDER"));
		request.add(new BasicNameValuePair("requestParam",
				encryptedRequestParameter));

		HttpResponse response;
		try {
			String s = "a814fd982946c998af0ba9da18e7db4a";
			String responseData = null;

			HttpPost post = new HttpPost(AppConfig.server("http://203.0.113.20:8092") + "/Vpm/" + tranCode + ".tranm");
			post.setEntity(new UrlEncodedFormEntity(request, HTTP.UTF_8));
			DefaultHttpClient httpClient = new DefaultHttpClient();
			response = httpClient.execute(post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String responseEntity = EntityUtils.toString(response
						.getEntity());
				responseData = AesCipher.decryptHex(responseEntity,
						HashUtil.digest("KEY_SEED_PLACEHOLDER"));
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				XmlResponseHandler xmlResponseHandler = new XmlResponseHandler();
				xr.setContentHandler(xmlResponseHandler);
				xr.parse(new InputSource(new StringReader(responseData)));
				Map responseParameter = xmlResponseHandler.getResponseMap();
				String responsePackageMac = (String) responseParameter
						.get("PACKAGEMAC");
				String responseCode = (String) responseParameter.get("RSPCOD");
				// Only 00 counts as success here; no other code is accepted.
				if (responseCode.equals("00")) {
					this.termType = (String) responseParameter.get("TERMTYPE");
					AppState.termNo = (String) responseParameter.get("TERMNO");
					AppState.status = (String) responseParameter.get("STATUS");

					// openFileOutput writes into the same files directory under the same name, so
					// this exists check keeps the database from being copied again on later
					// logins.
					String path = activity.getFilesDir()
							+ java.io.File.separator + "aishua.db";
					if (!new File(path).exists()) {
						InputStream is = activity.getResources()
								.openRawResource(R.raw.aishua);
						FileOutputStream fileOutputStream = activity
								.openFileOutput("aishua.db", Context.MODE_PRIVATE);
						byte[] buf = new byte[bufferSize];
						int read;
						// read returns -1 at end of stream, which ends the loop. Each chunk writes
						// only the bytes actually read.
						while ((read = is.read(buf)) > 0)
							fileOutputStream.write(buf, 0, read);
						// An IOException during the copy falls to the IOException handler below,
						// so the login is reported with the network-error text.
						fileOutputStream.close();
						is.close();
					}
				} else {
					String responseMessage = null;
					if (responseParameter.containsKey("RSPMSG"))
						responseMessage = (String) responseParameter.get("RSPMSG");
					result = getResultMessage(responseCode,
							responseMessage);
				}
			} else
				result = "服务器异常";
		} catch (ClientProtocolException e) {
			Log.e("LoginAsyncTask2", e.getMessage());
			result = e.getMessage();
		} catch (IOException e) {
			Log.e("LoginAsyncTask2", String.valueOf(e.getMessage()));
			result = "网络连接出错，请检查您的网络";
		} catch (ParserConfigurationException e) {
			Log.e("LoginAsyncTask2", e.getMessage());
			result = e.getMessage();
		} catch (SAXException e) {
			Log.e("LoginAsyncTask2", e.getMessage());
			result = e.getMessage();
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Object... arg) {
		return doLogin();
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		// The dialog is dismissed before either outcome is handled.
		progressDialog.dismiss();
		if (result != null) {
			Toast.makeText(activity, (String) result, Toast.LENGTH_LONG).show();
			Log.e("LoginAsyncTask2", (String) result);
		} else {
			// Credentials are stored in the session only after a successful login.
			AppSession.getInstance().setSession(phoneNumber, password);
			LoginActivity loginActivity = (LoginActivity) activity;
			loginActivity.onLoginSuccess(termType);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("正在登陆...");
		// The dialog cannot be cancelled, so it stays on screen until onPostExecute dismisses it.
		progressDialog.setCancelable(false);

		Window window = progressDialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.alpha = 0.5f; // 这里可以设置透明度
		window.setAttributes(wl);

		progressDialog.show();
	}
}
