/*
 * Fetches the list of device types for AuthInfoActivity1 in the background and routes the user
 * based on how many come back. queryDeviceTypes sends the transaction code and the app name,
 * signed with a trailing digest and encrypted into one form field. It then decrypts the reply,
 * parses it with TerminalDetailParser and stores a non-empty list in the activity's deviceTypes
 * field. onPreExecute creates the progress dialog that onPostExecute dismisses, relying on
 * AsyncTask calling them in that order. With exactly one type, onPostExecute sets the global POS
 * settings and goes straight to reading a device id; with several, it opens a picker.
 */
package com.aldevio.aishua.task;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.aldevio.aishua.config.AppConfig;
import com.aldevio.aishua.activity.AuthInfoActivity1;
import com.aldevio.aishua.activity.DeviceTypeListActivity;
import com.aldevio.aishua.activity.GetDeviceIdActivity;
import com.aldevio.aishua.task.base.BaseTransactionTask;
import com.aldevio.aishua.util.ResourceUtil;
import com.aldevio.aishua.util.crypto.AesCipher;
import com.aldevio.aishua.util.crypto.HashUtil;
import com.aldevio.aishua.xml.MapFormatter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParserException;

public final class DeviceTypeTask extends BaseTransactionTask {

	/**
	 * Used both as TRANCODE and to build the request URL path.
	 */
	private String transCode = "300143";
	private ProgressDialog progressDialog;
	private AuthInfoActivity1 authInfoActivity;

	public DeviceTypeTask(AuthInfoActivity1 authInfoActivity) {
		super(authInfoActivity);
		this.authInfoActivity = authInfoActivity;
	}

	/**
	 * 查询机型
	 * 
	 * @return 错误消息
	 */
	@SuppressWarnings("unused")
	private String queryDeviceTypes() {
		String errMsg = "暂无设备信息";
		

		// 请求参数
		Map<String, String> reqParams = new LinkedHashMap<String, String>();
		reqParams.put("TRANCODE", transCode);
		// The app_name string is looked up by name through ResourceUtil and sent in the name
		// field, ahead of PACKAGEMAC.
		reqParams.put("name", authInfoActivity.getString(ResourceUtil.getResourceId(authInfoActivity, "string", "app_name")));
		// The digest covers TRANCODE and name only, because PACKAGEMAC is inserted after the
		// digest is computed.
		reqParams.put("PACKAGEMAC",
				HashUtil.digest(MapFormatter.format(reqParams)));
		String params = MapFormatter.format(reqParams);

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		
		String encryptData = AesCipher.encryptHex(
		        params, HashUtil.digest("DYNAMIC_KEY_PLACEHOLDER"));
		nvps.add(new BasicNameValuePair("requestParam", encryptData));
		
		try {
			// 路由
			HttpPost httpRequest = new HttpPost(AppConfig.server("http://203.0.113.10:8092") + "/Vpm/" + transCode + ".tranm");
			httpRequest.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				result =  AesCipher.decryptHex(result, HashUtil.digest("DYNAMIC_KEY_PLACEHOLDER"));

				InputStream stream = new ByteArrayInputStream(result.getBytes("UTF-8"));
				TerminalDetailParser parser = new TerminalDetailParser();
				List<Map<String, String>> terminalList = parser.parseTerminalDetails(stream);

				// An empty parsed list keeps the no-device message, and deviceTypes is left as it
				// was.
				if (terminalList.isEmpty()) {
					errMsg = "暂无设备信息";
				} else {
					authInfoActivity.deviceTypes = terminalList;
					errMsg = null;
				}
			} else {
				errMsg = "服务器异常";
			}
		} catch (ClientProtocolException e) {
			// This catch must precede the IOException one because ClientProtocolException is a
			// subclass of IOException.
			Log.e("Day2DayAsyncTask", e.getMessage());
			errMsg = e.getMessage();
		} catch (IOException e) {
			Log.e("Day2DayAsyncTask", String.valueOf(e.getMessage()));
			errMsg = "网络连接出错，请检查您的网络";
		} catch (XmlPullParserException e) {
			Log.e("Day2DayAsyncTask", e.getMessage());
			errMsg = e.getMessage();
		}  catch (Exception e) {
			errMsg = "系统异常";
		}

		return errMsg;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return queryDeviceTypes();

	}

	@Override
	protected void onPostExecute(Object result) {
		String errorMsg = (String) result;
		super.onPostExecute(errorMsg);
		progressDialog.dismiss();

		if (errorMsg != null) {
			// 提示错误信息

			Toast.makeText(this.activity, errorMsg, Toast.LENGTH_LONG).show();
			Log.e("Day2DayAsyncTask", errorMsg);
		} else {
			// Exactly one type skips the picker, and its TRMMODNO decides posType and
			// bluetoothMode. For example, VPOS gives Vpos with bluetooth off. A model matching
			// none of the three branches leaves both AppConfig values unchanged and still
			// navigates.
			if (authInfoActivity.deviceTypes.size() == 1) {

				Map<String, String> deviceTypesMap = authInfoActivity.deviceTypes.get(0);
				String deviceType = deviceTypesMap.get("TRMMODNO");

				if (deviceType.equals("支付通-QPOS") || deviceType.equals("QPOS3.0")) {
					AppConfig.posType="Qpos";
					AppConfig.bluetoothMode=true;
				} else if (deviceType.equals("VPOS")) {
					AppConfig.posType="Vpos";
					AppConfig.bluetoothMode=false;
				}else if (deviceType.equals("D180蓝牙POS")) {
					AppConfig.posType="D180";
					AppConfig.bluetoothMode=true;
				}

				// Both paths use request code 2, so the activity's result handler receives either
				// outcome under the same code.
				Intent intent = new Intent();
				intent.setClass(authInfoActivity, GetDeviceIdActivity.class);
				intent.putExtra("from", "AuthInfoActivity1");
				authInfoActivity.startActivityForResult(intent, 2);
			} else {
				Intent intent = new Intent();
				intent.setClass(authInfoActivity, DeviceTypeListActivity.class);
				// The list travels through the Intent as a Serializable extra under the key map,
				// so the list object must be serializable at runtime.
				intent.putExtra("map", (Serializable) authInfoActivity.deviceTypes);
				authInfoActivity.startActivityForResult(intent, 2);
			}
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(this.activity); // 进度框
		progressDialog.setMessage("请稍后...");
		progressDialog.setCancelable(false);
		Window dialogWindow = progressDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Half alpha makes the whole dialog window semi-transparent.
		lp.alpha = 0.5f;
		dialogWindow.setAttributes(lp);
		progressDialog.show();
	}

}
