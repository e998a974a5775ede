/*
 * Looks up the type of a given terminal id in the background and, on success, saves the matching
 * POS settings and opens AuthInfoActivity2. queryTermType sends TRANCODE and TermId, signed with a
 * trailing digest and encrypted. It decrypts the reply and parses it into a map with
 * XmlResponseHandler. RSPCOD 00 stores TERMTYPE in termType; any other code becomes an error text
 * from getResultMessage. The returned string is null on success, and onPostExecute reads termType
 * only in that case. onPreExecute creates the dialog that onPostExecute dismisses.
 */
package com.aldevio.aishua.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.aldevio.aishua.config.AppConfig;
import com.aldevio.aishua.activity.AuthInfoActivity1;
import com.aldevio.aishua.activity.AuthInfoActivity2;
import com.aldevio.aishua.task.base.BaseTransactionTask;
import com.aldevio.aishua.util.crypto.AesCipher;
import com.aldevio.aishua.util.crypto.HashUtil;
import com.aldevio.aishua.xml.MapFormatter;
import com.aldevio.aishua.xml.XmlResponseHandler;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 查询终端类型任务
 */
public final class TerminalTypeTask extends BaseTransactionTask {

	private String transCode = "P77024";
	/**
	 * Sent as TermId exactly as the constructor received it.
	 */
	private String termId;
	private ProgressDialog progressDialog;
	/**
	 * Declared as any Activity, but the success path in onPostExecute casts it to
	 * AuthInfoActivity1, so callers that can succeed must pass that class.
	 */
	private Activity hostActivity;
	/**
	 * Set only when the response code is 00, and read in onPostExecute only when no error string
	 * was returned.
	 */
	private String termType;

	public TerminalTypeTask(Activity hostActivity, String termId) {
		super(hostActivity);
		this.termId = termId;
		this.hostActivity = hostActivity;
	}

	/**
	 * 查询终端类型
	 * 
	 * @return 错误消息
	 */
	@SuppressWarnings("unused")
	private String queryTermType() {
		// Starts as null because success is reported by returning null; every failure branch below
		// overwrites it.
		String errMsg = null;

		// 请求参数
		Map<String, String> reqParams = new LinkedHashMap<String, String>();
		reqParams.put("TRANCODE", transCode);
		reqParams.put("TermId", this.termId);
		reqParams.put("PACKAGEMAC",
				HashUtil.digest(MapFormatter.format(reqParams)));
		String params = MapFormatter.format(reqParams);

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();

		String encryptData = AesCipher.encryptHex(params,
				HashUtil.digest("DYNAMIC_KEY_PLACEHOLDER"));
		nvps.add(new BasicNameValuePair("requestParam", encryptData));

		try {
			// 路由
			HttpPost httpRequest = new HttpPost(AppConfig.server("http://203.0.113.10:8092") + "/Vpm/"
					+ transCode + ".tranm");
			httpRequest.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				result = AesCipher.decryptHex(result, HashUtil.digest("DYNAMIC_KEY_PLACEHOLDER"));

				// 解析响应结果
				SAXParserFactory factory = SAXParserFactory.newInstance();
				// The decrypted text is parsed with SAX, and the handler then supplies the
				// response fields as a string map.
				XMLReader reader = factory.newSAXParser().getXMLReader();
				XmlResponseHandler handler = new XmlResponseHandler();
				reader.setContentHandler(handler);
				InputSource is = new InputSource(new StringReader(result));
				reader.parse(is);
				Map<String, String> results = handler.getResponseMap();

				// 应答码
				String rspCod = results.get("RSPCOD");
				// Only 00 counts as success; the terminal type comes from the TERMTYPE field.
				if (rspCod.equals("00")) { // This transaction has been
											// successful
					termType = results.get("TERMTYPE");
				} else {
					// RSPMSG is optional, so getResultMessage receives the response code together
					// with null when the reply carries no message.
					String rspMsg = null;
					if (results.containsKey("RSPMSG")) { // 获取响应信息
						rspMsg = results.get("RSPMSG");
					}
					errMsg = getResultMessage(rspCod, rspMsg); // 获取错误信息
				}
			} else {
				errMsg = "服务器异常";
			}
		} catch (ClientProtocolException e) {
			// Must stay before the IOException clause because ClientProtocolException is its
			// subclass.
			Log.e("ChangePwdAsyncTask", e.getMessage());
			errMsg = e.getMessage();
		} catch (IOException e) {
			Log.e("ChangePwdAsyncTask", String.valueOf(e.getMessage()));
			errMsg = "网络连接出错，请检查您的网络";
		} catch (ParserConfigurationException e) {
			Log.e("ChangePwdAsyncTask", e.getMessage());
			errMsg = e.getMessage();
		} catch (SAXException e) {
			Log.e("ChangePwdAsyncTask", e.getMessage());
			errMsg = e.getMessage();
		}
		return errMsg;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return queryTermType();
	}

	@Override
	protected void onPostExecute(Object result) {
		String errorMsg = (String) result;
		super.onPostExecute(errorMsg);
		progressDialog.dismiss();

		if (errorMsg != null) {
			// 提示错误信息
			Toast.makeText(this.hostActivity, errorMsg, Toast.LENGTH_LONG).show();
			Log.e("ChangePwdAsyncTask", errorMsg);
		} else {
			AuthInfoActivity1 authInfoActivity = (AuthInfoActivity1) this.hostActivity;
			SharedPreferences sharedPreferences = authInfoActivity.getSharedPreferences("aishua", 0);
			// Each supported model writes a Bluetooth flag and a posType; for example, VPOS stores
			// false and Vpos. Every put is committed on its own, so each branch makes two separate
			// writes.
			if (termType.equals("支付通-QPOS") || termType.equals("QPOS3.0")) {
				sharedPreferences.edit().putBoolean("ISbuue", true).commit();
				sharedPreferences.edit().putString("posType", "Qpos").commit();
			} else if (termType.equals("VPOS")) {
				sharedPreferences.edit().putBoolean("ISbuue", false).commit();
				sharedPreferences.edit().putString("posType", "Vpos").commit();
			} else if (termType.equals("D180蓝牙POS")) {
				sharedPreferences.edit().putBoolean("ISbuue", true).commit();
				sharedPreferences.edit().putString("posType", "D180").commit();
			} else {
				// 不支持的终端类型
				Toast.makeText(authInfoActivity, "抱歉,测试不支持此设备", Toast.LENGTH_LONG).show();
				// An unsupported type shows a toast and stops here. Neither AppConfig nor the next
				// screen is touched, and the stored preferences keep their earlier values.
				return;
			}
			// AppConfig is filled from the values just committed, so the global settings and the
			// stored preferences agree.
			AppConfig.posType = sharedPreferences.getString("posType", null);
			AppConfig.bluetoothMode = sharedPreferences.getBoolean("ISbuue", true);
			Intent intent = new Intent();
			intent.putExtras(new Bundle());
			intent.setClass(authInfoActivity, AuthInfoActivity2.class);
			// Opens AuthInfoActivity2 with request code 1 and an empty extras bundle.
			authInfoActivity.startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(this.hostActivity); // 进度框
		progressDialog.setMessage("请稍后...");
		progressDialog.setCancelable(false);
		Window dialogWindow = progressDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.alpha = 0.5f;
		dialogWindow.setAttributes(lp);
		progressDialog.show();
	}
}
