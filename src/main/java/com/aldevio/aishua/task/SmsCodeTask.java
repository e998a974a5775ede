/*
 * Requests an SMS verification code for a phone number, either for registration or for password
 * recovery. The constructor maps the action to a TYPE code. sendSmsCode posts an encrypted request
 * and checks the response code in the decrypted XML reply. onPostExecute then notifies the calling
 * screen and shows a toast. The background step returns null on success or an error message
 * otherwise, and that choice decides the toast text. The progress dialog belongs to the calling
 * activity, so it is closed here through a cast chosen by the action.
 */
package com.aldevio.aishua.task;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.aldevio.aishua.config.AppConfig;
import com.aldevio.aishua.activity.RegisterActivity;
import com.aldevio.aishua.activity.account.ChangePwdActivity1;
import com.aldevio.aishua.xml.MapFormatter;
import com.aldevio.aishua.xml.XmlResponseHandler;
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

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 获取短信验证码
 * 
 */
public final class SmsCodeTask extends BaseTransactionTask {

	// 交易码
	private String transCode = "199018";

	// 手机号码
	private String phoneNumber;

	// 操作
	private String action;

	// 验证码类型
	private String type;

	/**
	 * action picks both the request TYPE and the activity class onPostExecute casts to, so it must
	 * match the activity passed in: "register" goes with RegisterActivity, "forget" with
	 * ChangePwdActivity1.
	 */
	public SmsCodeTask(Activity activity, String phoneNumber, String action) {
		super(activity);

		this.phoneNumber = phoneNumber;
		this.action = action;

		// "register" maps to type 100001 and "forget" to 100002; any other action leaves type
		// null.
		if (this.action.equals("register")) {
			type = "100001";
		} else if (this.action.equals("forget")) {
			type = "100002";
		}

	}

	@Override
	protected final Object doInBackground(Object... params) {
		return sendSmsCode();
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((String) result);

		// The callback and the dialog dismissal run on success and on failure alike, before the
		// toast. An action other than the two known ones skips both.
		if (action.equals("register")) {
			((RegisterActivity) activity).onCodeSent();
			((RegisterActivity) activity).progressDialog.dismiss();
		} else if (action.equals("forget")) {
			((ChangePwdActivity1) activity).onCodeSent();
			((ChangePwdActivity1) activity).progressDialog.dismiss();
		}

		// Null means the server answered with code 00; otherwise the message from sendSmsCode is
		// shown.
		if (result != null) {
			Toast.makeText(activity, (CharSequence) result, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(activity, "验证码已发送，请查看信息", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 发送验证码
	 */
	private String sendSmsCode() {
		String errorMsg = null;

		// 待加密的参数Map
		Map<String, String> paramsMap = new LinkedHashMap<String, String>();
		paramsMap.put("TRANCODE", transCode);
		paramsMap.put("PHONENUMBER", phoneNumber);
		// The same number is sent as both PHONENUMBER and TOPHONENUMBER.
		paramsMap.put("TOPHONENUMBER", phoneNumber);
		paramsMap.put("TYPE", type);
		// The MAC covers the four fields already in the map; LinkedHashMap insertion order then
		// puts PACKAGEMAC last in the formatted text.
		paramsMap.put("PACKAGEMAC", HashUtil.digest(MapFormatter.format(paramsMap)));

		// 待加密参数的字符串格式
		String params = MapFormatter.format(paramsMap);

		List<NameValuePair> formparams = new ArrayList<NameValuePair>();
		String ciphertext = AesCipher.encryptHex(params, HashUtil.digest("DYNAMIC_KEY_PLACEHOLDER"));
		formparams.add(new BasicNameValuePair("requestParam", ciphertext));

		// For transaction 199018 the path is /Vpm/199018.tranm on the configured server.
		String url = AppConfig.server("http://203.0.113.10:8092") + "/Vpm/" + transCode + ".tranm";

		try {
			// 发送请求
			HttpPost httppost = new HttpPost(url);
			httppost.setEntity(new UrlEncodedFormEntity(formparams, "UTF-8"));
			HttpResponse response = new DefaultHttpClient().execute(httppost);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 服务器正常响应
				String entityStr = AesCipher.decryptHex(EntityUtils.toString(response.getEntity()), HashUtil.digest("DYNAMIC_KEY_PLACEHOLDER"));
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// 不解析外部实体
				xr.setEntityResolver(new EntityResolver() {
					@Override
					public InputSource resolveEntity(String publicId, String systemId) {
						return new InputSource(new StringReader(""));
					}
				});
				XmlResponseHandler handler = new XmlResponseHandler();
				xr.setContentHandler(handler);
				xr.parse(new InputSource(new StringReader(entityStr)));
				Map<String, String> result = handler.getResponseMap();

				String rspCode = result.get("RSPCOD");
				// A successful reply has no data to store; only a failing code produces a message
				// through getResultMessage.
				if (rspCode.equals("00")) {
					// 交易成功
				} else {
					// 交易失败
					String rspMsg = null;
					if (result.containsKey("RSPMSG")) {
						rspMsg = result.get("RSPMSG");
					}
					errorMsg = getResultMessage(rspCode, rspMsg);

				}

			} else {
				errorMsg = "服务器异常";
			}

		} catch (ClientProtocolException e) {
			Log.e("MyAcountAsyncTask", e.getMessage());
			errorMsg = e.getMessage();
		} catch (IOException e) {
			// A network failure shows the user a fixed text instead of the exception message.
			Log.e("MyAcountAsyncTask", String.valueOf(e.getMessage()));
			errorMsg = "网络连接出错，请检查您的网络";
		} catch (ParserConfigurationException e) {
			Log.e("MyAcountAsyncTask", e.getMessage());
			errorMsg = e.getMessage();
		} catch (SAXException e) {
			Log.e("MyAcountAsyncTask", e.getMessage());
			errorMsg = e.getMessage();
		}
		return errorMsg;
	}

	/**
	 * No dialog is created here; onPostExecute dismisses the calling activity's own progressDialog
	 * instead.
	 */
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

	}

}
