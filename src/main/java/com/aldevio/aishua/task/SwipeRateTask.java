/*
 * Loads the merchant's card-swipe rate list before a swipe. onPreExecute shows a half-transparent
 * progress dialog that cannot be cancelled. loadRates posts an encrypted request and hands the
 * decrypted reply to IdfParser. onPostExecute closes the dialog and then either toasts an error or
 * calls onRatesLoaded. The list is stored in SwipeCardActivity.rateList during the background
 * step, so it is already set when onRatesLoaded runs.
 */
package com.aldevio.aishua.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.aldevio.aishua.config.AppConfig;
import com.aldevio.aishua.activity.vpos.SwipeCardActivity;
import com.aldevio.aishua.xml.MapFormatter;
import com.aldevio.aishua.session.AppSession;
import com.aldevio.aishua.task.base.BaseTransactionTask;
import com.aldevio.aishua.util.crypto.AesCipher;
import com.aldevio.aishua.util.crypto.HashUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.xml.sax.SAXException;

/**
 * 刷卡时获取费率信息的异步任务
 * 
 */
public final class SwipeRateTask extends BaseTransactionTask {

	/**
	 * Must be a SwipeCardActivity, because both loadRates and onPostExecute cast it to that type.
	 */
	private Activity hostActivity;
	// 交易码
	private String transCode = "199038";

	/**
	 * Created in onPreExecute and dismissed in onPostExecute.
	 */
	private ProgressDialog progressDialog;

	public SwipeRateTask(Activity activity) {
		super(activity);
		this.hostActivity = activity;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("请稍后...");
		progressDialog.setCancelable(false);

		Window window = progressDialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.alpha = 0.5f;
			window.setAttributes(params);
		progressDialog.show();
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return loadRates();
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((String) result);

		progressDialog.dismiss();

		// Errors use a short toast. Null means rateList was set to a non-empty list.
		if (result != null) {
			Toast.makeText(hostActivity, (CharSequence) result, Toast.LENGTH_SHORT).show();
		} else {
			((SwipeCardActivity) hostActivity).onRatesLoaded();
		}

	}

	/**
	 * 获取商户费率
	 */
	private String loadRates() {
		String errorMsg = null;

		// 待加密的参数Map
		Map<String, String> paramsMap = new LinkedHashMap<String, String>();
		paramsMap.put("TRANCODE", transCode);
		paramsMap.put("PHONENUMBER", AppSession.getInstance().getTerminalId());
		// The MAC covers TRANCODE and PHONENUMBER only and is then appended last in insertion
		// order.
		paramsMap.put("PACKAGEMAC", HashUtil.digest(MapFormatter.format(paramsMap)));

		// 待加密参数的字符串格式
		String params = MapFormatter.format(paramsMap);

		List<NameValuePair> formparams = new ArrayList<NameValuePair>();
		String ciphertext = AesCipher.encryptHex(params, HashUtil.digest("DYNAMIC_KEY_PLACEHOLDER"));
		formparams.add(new BasicNameValuePair("requestParam", ciphertext));

		// With code 199038 the path becomes /Vpm/199038.tranm on the configured server.
		String url = AppConfig.server("http://203.0.113.10:8092") + "/Vpm/" + transCode + ".tranm";

		try {
			// 发送请求
			HttpPost httppost = new HttpPost(url);
			httppost.setEntity(new UrlEncodedFormEntity(formparams, "UTF-8"));
			HttpResponse response = new DefaultHttpClient().execute(httppost);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 服务器正常响应
				String entityStr = AesCipher.decryptHex(EntityUtils.toString(response.getEntity()), HashUtil.digest("DYNAMIC_KEY_PLACEHOLDER"));
				// The decrypted text is turned back into UTF-8 bytes because IdfParser reads from
				// a stream.
				ByteArrayInputStream is = new ByteArrayInputStream(entityStr.getBytes("UTF-8"));

				IdfParser parser = new IdfParser();
				List<String> rateList = parser.parseIdf(is);
				// An empty list counts as a failure, so onRatesLoaded is never reached without at
				// least one rate.
				if (rateList.isEmpty()) {
					errorMsg = "该商户尚未配置扣率，请联系客服!";
				} else {
					((SwipeCardActivity) hostActivity).rateList = rateList;
				}

			} else {
				errorMsg = "服务器异常";
			}

		} catch (ClientProtocolException e) {
			Log.e("RepayCreditCardActivity2",e.getMessage());
			errorMsg = e.getMessage();
		} catch (IOException e) {
			Log.e("RepayCreditCardActivity2",String.valueOf(e.getMessage()));
			// This catch also covers the UnsupportedEncodingException that getBytes can throw,
			// since it is an IOException.
			errorMsg = "网络连接出错，请检查您的网络";
		} catch (ParserConfigurationException e) {
			Log.e("RepayCreditCardActivity2",e.getMessage());
			errorMsg = e.getMessage();
		} catch (SAXException e) {
			Log.e("RepayCreditCardActivity2",e.getMessage());
			errorMsg = e.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
			errorMsg = "系统异常";
		}

		return errorMsg;
	}

}
