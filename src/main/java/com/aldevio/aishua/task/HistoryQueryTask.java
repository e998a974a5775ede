/*
 * Loads transaction records for HistoryActivity in the background, choosing the query from an
 * integer type fixed at construction. The constructor maps the type to a transaction code and, for
 * the category queries, a one-letter TXNTYP. queryHistory sends these with the terminal id, signed
 * with a trailing digest and encrypted. It then decrypts the reply and parses it with
 * TypedTranParser, which also receives the type. A non-empty result is stored in records and
 * passed by onPostExecute to showRecords; otherwise the error text is shown as a toast and logged.
 */
package com.aldevio.aishua.task;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.aldevio.aishua.config.AppConfig;
import com.aldevio.aishua.activity.HistoryActivity;
import com.aldevio.aishua.session.AppSession;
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
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.xml.sax.SAXException;

/**
 * 交易当天和历史类别查询任务
 */
public final class HistoryQueryTask extends BaseTransactionTask {

	private String transCode;
	private ProgressDialog progressDialog;
	private HistoryActivity historyActivity;
	/**
	 * Selects transCode and txnType in the constructor and is also passed unchanged to
	 * TypedTranParser.
	 */
	private int historyType;
	private String txnType;

	public HistoryQueryTask(HistoryActivity historyActivity, int type) {
		super(historyActivity);
		this.historyActivity = historyActivity;
		this.historyType = type;

		// The type must be 1 to 5. Type 1 uses 199041 without TXNTYP, while 2 to 5 share 199040
		// with C, P, T or S. Any other value leaves transCode null, and queryHistory needs it to
		// be set.
		if (historyType == 1) {
			transCode = "199041";
		} else if (historyType == 2) {
			transCode = "199040";
			txnType = "C";
		} else if (historyType == 3) {
			transCode = "199040";
			txnType = "P"; 
		} else if (historyType == 4) {
			transCode = "199040";
			txnType = "T"; 
		} else if (historyType == 5) {
			transCode = "199040";
			txnType = "S";
		}
	}

	/**
	 * 查询交易当天和历史类别
	 * 
	 * @return 错误消息
	 */
	@SuppressWarnings("unused")
	private String queryHistory() {
		String errMsg = "暂无历史信息";

		// 请求参数
		Map<String, String> reqParams = new LinkedHashMap<String, String>();
		reqParams.put("TRANCODE", transCode);
		// PHONENUMBER is filled from the session's terminal id.
		reqParams.put("PHONENUMBER", AppSession.getInstance().getTerminalId());

		// For example, type 3 sends TRANCODE 199040, PHONENUMBER, TXNTYP P and then PACKAGEMAC,
		// while type 1 omits TXNTYP entirely.
		if (transCode.equals("199040")) {
			reqParams.put("TXNTYP", txnType);
		}

		// The digest is taken before PACKAGEMAC is inserted, so it covers only the fields above,
		// in insertion order.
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
				InputStream stream = new ByteArrayInputStream(result.getBytes("UTF-8"));
				TypedTranParser tranParser = new TypedTranParser(historyType);
				List<Map<String, String>> results = tranParser.parseTranDetails(stream);

				// An empty list keeps the no-history message and leaves records untouched.
				if (results.isEmpty()){
					errMsg = "暂无历史信息";
				}else{
					historyActivity.records = results;
					errMsg = null;
				}

			} else {
				errMsg = "服务器异常";
			}
		} catch (ClientProtocolException e) {
			// Kept before the IOException clause because ClientProtocolException is its subclass.
			Log.e("Day2DayAsyncTask", e.getMessage());
			errMsg = e.getMessage();
		} catch (IOException e) {
			Log.e("Day2DayAsyncTask", String.valueOf(e.getMessage()));
			errMsg = "网络连接出错，请检查您的网络";
		} catch (ParserConfigurationException e) {
			Log.e("Day2DayAsyncTask", e.getMessage());
			errMsg = e.getMessage();
		} catch (SAXException e) {
			Log.e("Day2DayAsyncTask", e.getMessage());
			errMsg = e.getMessage();
		} catch (Exception e) {
			// Any other exception is reported with a generic message and is not logged.
			errMsg = "系统异常";
		}
		return errMsg;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return queryHistory();
	}

	@Override
	protected void onPostExecute(Object result) {
		String errorMsg = (String) result;
		super.onPostExecute(errorMsg);

		// progressDialog is created in onPreExecute, which AsyncTask runs before this method.
		progressDialog.dismiss();

		if (errorMsg != null) {
			// 提示错误信息
			Toast.makeText(this.activity, errorMsg, Toast.LENGTH_LONG).show();
			Log.e("Day2DayAsyncTask", errorMsg);
		} else {
			// showRecords receives the same list just stored in records.
			historyActivity.showRecords(historyActivity.records);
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
		lp.alpha = 0.5f;
		dialogWindow.setAttributes(lp);
		progressDialog.show();
	}
}
