/*
 * Fetches the merchant's authentication status from the server and copies it into shared static
 * state for the auth screen. onPreExecute shows a progress dialog. doInBackground runs
 * loadAuthInfo, which posts an encrypted form request, then decrypts and SAX-parses the XML reply.
 * onPostExecute dismisses the dialog and then either shows the error text or asks
 * AuthInfoActivity1 to fill its fields. The result is a String that is null on success, so every
 * failure path must set a message. The reply's fields land in AppState.status and the static
 * MerchantInfo fields, which are filled before populateFields is called.
 */
package com.aldevio.aishua.task;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.aldevio.aishua.config.AppConfig;
import com.aldevio.aishua.activity.AuthInfoActivity1;
import com.aldevio.aishua.activity.MerchantInfo;
import com.aldevio.aishua.global.AppState;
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
 * 获取商户认证状态信息
 * 
 */
public final class AuthInfoTask2 extends BaseTransactionTask {

	// 交易码
	private String transCode = "P77023";

	/**
	 * Same object as the base class activity, kept with its concrete type so onPostExecute can
	 * call populateFields without a cast.
	 */
	private AuthInfoActivity1 authActivity;

	/**
	 * Created in onPreExecute and dismissed in onPostExecute, so onPostExecute relies on
	 * onPreExecute having run first.
	 */
	private ProgressDialog progressDialog;

	public AuthInfoTask2(AuthInfoActivity1 activity) {
		super(activity);
		this.authActivity = activity;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("请稍后...");
		// The user cannot dismiss the dialog while the request runs; only onPostExecute closes it.
		progressDialog.setCancelable(false);

		Window window = progressDialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			// An alpha of 0.5 makes the dialog window half transparent.
			params.alpha = 0.5f;
			window.setAttributes(params);
		progressDialog.show();
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return loadAuthInfo();
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);

		progressDialog.dismiss();

		// A non-null result is an error message from loadAuthInfo; null means the status was read
		// and the MerchantInfo flags were set.
		if (result != null) {
			Toast.makeText(activity, (CharSequence) result, Toast.LENGTH_LONG).show();
			Log.e("GetUserAuthInfoAsyncTask", (String) result);
		} else {
			authActivity.populateFields();
		}

	}

	/**
	 * 加载用户认证信息的异步任务
	 */
	private String loadAuthInfo() {
		// Stays null on the success path; each failure branch or catch block overwrites it.
		String errorMsg = null;

		// 待加密的参数Map
		Map<String, String> paramsMap = new LinkedHashMap<String, String>();
		paramsMap.put("TRANCODE", transCode);
		paramsMap.put("PHONENUMBER", AppSession.getInstance().getTerminalId());
		// The MAC is computed over a map holding only TRANCODE and PHONENUMBER. Because
		// LinkedHashMap keeps insertion order, PACKAGEMAC then comes last in the formatted string
		// that gets encrypted.
		paramsMap.put("PACKAGEMAC", HashUtil.digest(MapFormatter.format(paramsMap)));

		// 待加密参数的字符串格式
		String params = MapFormatter.format(paramsMap);

		List<NameValuePair> formparams = new ArrayList<NameValuePair>();
		// The same key expression is used again below to decrypt the response body.
		String ciphertext = AesCipher.encryptHex(params, HashUtil.digest("DYNAMIC_KEY_PLACEHOLDER"));
		formparams.add(new BasicNameValuePair("requestParam", ciphertext));

		// The path is built from the transaction code, so P77023 gives /Vpm/P77023.tranm on the
		// configured server.
		String url = AppConfig.server("http://203.0.113.10:8092") + "/Vpm/" + transCode + ".tranm";

		try {
			// 发送请求
			HttpPost httppost = new HttpPost(url);
			httppost.setEntity(new UrlEncodedFormEntity(formparams, "UTF-8"));
			HttpResponse response = new DefaultHttpClient().execute(httppost);

			// Any non-200 status skips decryption and parsing and reports the generic server error
			// text.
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
				// "00" is the success code; any other code goes to getResultMessage together with
				// the optional RSPMSG.
				if (rspCode.equals("00")) {
					// 交易成功
					// 认证状态
					AppState.status = result.get("STATUS");
					// Statuses 0, 2, 3, 5 and 7 load the merchant details and set authPending. For
					// example, "2" ends with authPending true and editable false.
					if (AppState.status.equals("0") || AppState.status.equals("2") || AppState.status.equals("5") || AppState.status.equals("7") || AppState.status.equals("3")) {
						MerchantInfo.authPending = true;

						MerchantInfo.editable = false;

						// Statuses 3 and 7 reopen editing after the details load, so "7" ends with
						// authPending true and editable true.
						if (AppState.status.equals("3") || AppState.status.equals("7")) {
							MerchantInfo.editable = true;
						}

						// 商户名称
						MerchantInfo.merName = result.get("MERCNAM");

						// ACTNAM feeds both accountName and userName.
						MerchantInfo.accountName = result.get("ACTNAM");
						
						MerchantInfo.userName = result.get("ACTNAM");

						// 行业
						MerchantInfo.merScope = result.get("SCOBUS");
						// 地址
						MerchantInfo.merAddr = result.get("ADDRESS");
						// 大额行名
						MerchantInfo.bigBankName = result.get("BIGBANKNAM");
						// 大额行联号
						MerchantInfo.bigBankCode = result.get("BIGBANKCOD");

						//开户行和结算账号
						MerchantInfo.openingBank = result.get("OPNBNK");
						MerchantInfo.accountNo = result.get("ACTNO");
						
						MerchantInfo.idNumber = result.get("CORPORATEIDENTITY");
						//<!--终端号-->
						 MerchantInfo.posNo = result.get("TERMNO");
						//<!--省市编码-->
						 MerchantInfo.bankArea = result.get("BANKAREA");
						//"<!--通道-->"
						 MerchantInfo.channelCode = result.get("PROCOD");
					} else {
						// Any other status, such as "1", leaves the detail fields as they were and
						// marks the form as not pending and editable.
						MerchantInfo.authPending = false;
						MerchantInfo.editable = true;
					}
				} else {
					// 交易失败
					String rspMsg = null;
					// When the reply has no RSPMSG key, rspMsg stays null and only rspCode is
					// passed with a value.
					if (result.containsKey("RSPMSG")) {
						rspMsg = result.get("RSPMSG");
					}
					errorMsg = getResultMessage(rspCode, rspMsg);

				}

			} else {
				errorMsg = "服务器异常";
			}

		} catch (ClientProtocolException e) {
			Log.e("GetUserAuthInfoAsyncTask", e.getMessage());
			errorMsg = e.getMessage();
		} catch (IOException e) {
			// String.valueOf turns a null exception message into "null" for the log, while the
			// user sees a fixed network error text.
			Log.e("GetUserAuthInfoAsyncTask", String.valueOf(e.getMessage()));
			errorMsg = "网络连接出错，请检查您的网络";
		} catch (ParserConfigurationException e) {
			Log.e("GetUserAuthInfoAsyncTask", e.getMessage());
			errorMsg = e.getMessage();
		} catch (SAXException e) {
			Log.e("GetUserAuthInfoAsyncTask", e.getMessage());
			errorMsg = e.getMessage();
		}
		return errorMsg;
	}

}
