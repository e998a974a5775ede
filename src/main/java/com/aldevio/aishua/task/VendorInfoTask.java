/*
 * Queries merchant information for the session terminal id, using the same encrypted, MAC-tagged
 * POST and XML reply handling as the balance and login tasks. It stores merchant name, account
 * number, account name and bank name in fields, and STATUS in the shared AppState. onPostExecute
 * either shows an error toast or, on success, fills views in the activity that started it, chosen
 * by callerTag. VendorActivity gets a status sentence, a label colour and the two name fields. Any
 * other tag is treated as MyAccountActivity, which also gets account, bank and terminal number
 * views.
 */
package com.aldevio.aishua.task;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevio.aishua.config.AppConfig;
import com.aldevio.aishua.activity.MyAccountActivity;
import com.aldevio.aishua.activity.VendorActivity;
import com.aldevio.aishua.global.AppState;
import com.aldevio.aishua.task.base.BaseTransactionTask;
import com.aldevio.aishua.util.ResourceUtil;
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
 * 商铺信息查询异步类
 */
public final class VendorInfoTask extends BaseTransactionTask {

	private String merchantName;
	private String accountNo;
	private String accountName;
	private String bankName;
	private String tranCode = "199022";
	private Activity activity;
	/**
	 * Only the exact value "vendorActivity" selects the VendorActivity branch. Any other value
	 * casts the activity to MyAccountActivity.
	 */
	private String callerTag;


	public VendorInfoTask(Activity activity, String callerTag) {
		super(activity);
		this.activity = activity;
		this.callerTag = callerTag;
	}

	/**
	 * Returns null when RSPCOD is 00 and a user-facing message otherwise. On 00 the reply's STATUS
	 * overwrites AppState.status, which other tasks also write.
	 */
	private String queryVendorInfo() {
		String result = null;

		Map map = new LinkedHashMap();
		map.put("TRANCODE", tranCode);
		map.put("PHONENUMBER", com.aldevio.aishua.session.AppSession.getInstance().getTerminalId());
		// The MAC is a digest of the map while it holds only TRANCODE and PHONENUMBER; the map is
		// formatted again afterwards to include it.
		map.put("PACKAGEMAC", HashUtil.digest(MapFormatter.format(map)));

		String requestParameter = MapFormatter.format(map);

		List<NameValuePair> request = new ArrayList<NameValuePair>();
		// The request is encrypted under the same derived key as the other tasks and sent as the
		// single form field requestParam.
		String encryptedRequestParameter = AesCipher.encryptHex(
				requestParameter, HashUtil.digest("KEY_SEED_PLACEHOLDER"));
		request.add(new BasicNameValuePair("requestParam",
				encryptedRequestParameter));

		HttpResponse response;
		try {
			// Posts to /Vpm/199022.tranm on the configured server.
			HttpPost post = new HttpPost(AppConfig.server("http://203.0.113.20:8092") + "/Vpm/" + tranCode + ".tranm");
			post.setEntity(new UrlEncodedFormEntity(request, HTTP.UTF_8));
			DefaultHttpClient httpClient = new DefaultHttpClient();
			response = httpClient.execute(post);
			// Only HTTP 200 is decrypted and parsed; any other status yields the generic
			// server-error text.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String responseEntity = EntityUtils.toString(response
						.getEntity());
				String responseData = AesCipher.decryptHex(responseEntity,
						HashUtil.digest("KEY_SEED_PLACEHOLDER"));
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				XmlResponseHandler xmlResponseHandler = new XmlResponseHandler();
				xr.setContentHandler(xmlResponseHandler);
				xr.parse(new InputSource(new StringReader(responseData)));
				Map responseParameter = xmlResponseHandler.getResponseMap();
				String responseCode = (String) responseParameter.get("RSPCOD");
				// Only 00 fills the fields; on any other code a new task leaves them null.
				if (responseCode.equals("00")) {
					this.merchantName = (String) responseParameter
							.get("MERNAM");
					this.accountNo = (String) responseParameter.get("ACTNO");
					this.accountName = (String) responseParameter.get("ACTNAM");
					this.bankName = (String) responseParameter.get("OPNBNK");
					// STATUS goes to the shared AppState, where onPostExecute reads it back to
					// pick the status sentence and label colour.
					AppState.status = (String) responseParameter.get("STATUS");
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
			Log.e("InfoOfVendorAsyncTask", e.getMessage());
			result = e.getMessage();
		} catch (IOException e) {
			Log.e("InfoOfVendorAsyncTask", String.valueOf(e.getMessage()));
			// The user sees a fixed network-error text rather than the exception text.
			result = "网络连接出错，请检查您的网络";
		} catch (ParserConfigurationException e) {
			Log.e("InfoOfVendorAsyncTask", e.getMessage());
			result = e.getMessage();
		} catch (SAXException e) {
			Log.e("InfoOfVendorAsyncTask", e.getMessage());
			result = e.getMessage();
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Object... arg) {
		return queryVendorInfo();
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (result != null) {
			Toast.makeText(activity, (String) result, Toast.LENGTH_LONG).show();
			Log.e("InfoOfVendorAsyncTask", (String) result);
		} else {
			// callerTag decides both which activity class the task casts to and which views it
			// fills.
			if (callerTag.equals("vendorActivity")) {
				VendorActivity vendorActivity = (VendorActivity) activity;

				// Each status code from "0" to "7" maps to one sentence; any other value leaves
				// statusText unchanged.
				if (AppState.status.equals("0")) {
					vendorActivity.statusText.setText("恭喜您已经是实名认证商户,终端已开通!");
				} else if (AppState.status.equals("1")) {
					vendorActivity.statusText.setText("抱歉,当前商户已关闭！");
				} else if (AppState.status.equals("2")) {
					vendorActivity.statusText.setText("恭喜您已经是实名认证商户,终端还未开通!");
				} else if (AppState.status.equals("3")) {
					vendorActivity.statusText.setText("实名认证被驳回，请您重新提交资料！");
				} else if (AppState.status.equals("4")) {
					vendorActivity.statusText.setText("终端被冻结，请联系客服！");
				} else if (AppState.status.equals("5")) {
					vendorActivity.statusText.setText("实名认证正在审核中！");
				} else if (AppState.status.equals("6")) {
					vendorActivity.statusText.setText("您尚未进行认证，请尽快提交实名资料！");
				} else if (AppState.status.equals("7")) {
					vendorActivity.statusText.setText("您尚未完成认证，请尽快完善实名资料！");
				}

				VendorActivity at = (VendorActivity) activity;
				String _merchantName = merchantName;
				String _accountNo = accountNo;
				String _accountName = accountName;
				String _bankName = bankName;

				// Views are filled only when all four fields are non-null and non-empty, even
				// though this branch shows just the merchant and account names.
				if (_merchantName != null && !_merchantName.equals("")
						&& _accountNo != null && !_accountNo.equals("")
						&& _accountName != null && !_accountName.equals("")
						&& _bankName != null && !_bankName.equals("")) {

					// View ids are resolved through ResourceUtil from the names MERNAM and ACTNAM,
					// so the layout must contain those ids.
					TextView tv_merchantName = (TextView) at.findViewById(ResourceUtil
							.getResourceId(at, "id", "MERNAM"));
					tv_merchantName.setText(_merchantName);
					TextView tv_accountName = (TextView) at.findViewById(ResourceUtil
							.getResourceId(at, "id", "ACTNAM"));
					tv_accountName.setText(_accountName);

				}

				// Status "6" (not yet certified) and "3" (certification rejected) turn the label
				// red; every other value, including unknown ones, makes it black.
				if (AppState.status.equals("6")
						|| AppState.status.equals("3")) {
					((VendorActivity) activity).statusLabel.setTextColor(Color.RED);
				} else {
					((VendorActivity) activity).statusLabel.setTextColor(Color.BLACK);
				}
			} else {
				// Any callerTag other than "vendorActivity" leads here, so the activity must be a
				// MyAccountActivity.
				MyAccountActivity myAccountActivity = (MyAccountActivity) activity;
				String _merchantName = merchantName;
				String _accountNo = accountNo;
				String _accountName = accountName;
				String _bankName = bankName;

				// The same all-four-fields check applies, and here all four values are shown.
				if (_merchantName != null && !_merchantName.equals("")
						&& _accountNo != null && !_accountNo.equals("")
						&& _accountName != null && !_accountName.equals("")
						&& _bankName != null && !_bankName.equals("")) {

					TextView tv_merchantName = (TextView) myAccountActivity
							.findViewById(ResourceUtil.getResourceId(myAccountActivity, "id",
									"MERNAM"));
					tv_merchantName.setText(_merchantName);
					TextView tv_accountName = (TextView) myAccountActivity
							.findViewById(ResourceUtil.getResourceId(myAccountActivity, "id",
									"ACTNAM"));
					tv_accountName.setText(_accountName);
					TextView tv_accountNo = (TextView) myAccountActivity
							.findViewById(ResourceUtil.getResourceId(myAccountActivity, "id",
									"bankNoTxt"));
					tv_accountNo.setText(_accountNo);
					// The account name is written to two views, ACTNAM and actNameTxt.
					TextView tv_accountName2 = (TextView) myAccountActivity
							.findViewById(ResourceUtil.getResourceId(myAccountActivity, "id",
									"actNameTxt"));
					tv_accountName2.setText(_accountName);
					TextView tv_bankName = (TextView) myAccountActivity
							.findViewById(ResourceUtil.getResourceId(myAccountActivity, "id",
									"bankNameTxt"));
					tv_bankName.setText(_bankName);

					TextView posIDTxt = (TextView) myAccountActivity
							.findViewById(ResourceUtil.getResourceId(myAccountActivity,
									"id", "posIDTxt"));
					// The terminal number comes from AppState.termNo, which the login task sets on
					// success, not from this reply.
					posIDTxt.setText(AppState.termNo);
				}

			}
		}
	}
}
