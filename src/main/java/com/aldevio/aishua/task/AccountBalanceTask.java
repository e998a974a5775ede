/*
 * Fetches the account balance by posting an encrypted, MAC-tagged request built from the session
 * terminal id, then decrypting and parsing the XML reply into balance, account number and status
 * fields. queryAccount returns null when everything succeeds and a user-facing message otherwise.
 * onPostExecute relies on that null check, together with the stored accountStatus, to decide
 * whether to hand cashAcBalance to MyAccountActivity and whether to show a toast. The fields are
 * written in the doInBackground step and read in onPostExecute, so they describe only the latest
 * run of this task.
 */
package com.aldevio.aishua.task;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.aldevio.aishua.config.AppConfig;
import com.aldevio.aishua.activity.MyAccountActivity;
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
 * 账户余额异步类
 */
public final class AccountBalanceTask extends BaseTransactionTask {

	/**
	 * Filled from CASHBAL whenever the reply code is 00 or 980911.
	 */
	private String cashBalance;
	/**
	 * Filled from CASHACBAL; this is the balance passed to MyAccountActivity.setBalance.
	 */
	private String cashAcBalance;
	private String accountNo;
	/**
	 * Filled from ACSTATUS. queryAccount treats "0" as success, and onPostExecute compares it with
	 * "2" on the error path.
	 */
	private String accountStatus;
	/**
	 * Sent as TRANCODE and also used as the URL path segment, giving /Vpm/199026.tranm.
	 */
	private String tranCode = "199026";

	public AccountBalanceTask(Activity activity) {
		super(activity);
	}

	/**
	 * Returns null only when RSPCOD is 00 or 980911 and ACSTATUS is "0". Otherwise it returns the
	 * mapped response message, a fixed server or network text, or the exception message.
	 */
	private String queryAccount() {
		String result = null;

		// LinkedHashMap keeps insertion order, so PACKAGEMAC, put last, is computed over a map
		// that holds only TRANCODE and PHONENUMBER.
		Map map = new LinkedHashMap();
		map.put("TRANCODE", tranCode);
		map.put("PHONENUMBER", com.aldevio.aishua.session.AppSession.getInstance().getTerminalId());
		// The MAC is a digest of the map formatted before PACKAGEMAC is added. The map is then
		// formatted a second time, now including the MAC, to form the request that is sent.
		map.put("PACKAGEMAC", HashUtil.digest(MapFormatter.format(map)));

		String requestParameter = MapFormatter.format(map);

		List<NameValuePair> request = new ArrayList<NameValuePair>();
		// The whole formatted request is encrypted under a key taken from a digest of a literal
		// seed, and sent as the single form field requestParam.
		String encryptedRequestParameter = AesCipher.encryptHex(
				requestParameter, HashUtil.digest("KEY_SEED_PLACEHOLDER"));
		request.add(new BasicNameValuePair("requestParam",
				encryptedRequestParameter));

		HttpResponse response;
		try {
			HttpPost post = new HttpPost(AppConfig.server("http://203.0.113.20:8092") + "/Vpm/" + tranCode + ".tranm");
			post.setEntity(new UrlEncodedFormEntity(request, HTTP.UTF_8));
			DefaultHttpClient httpClient = new DefaultHttpClient();
			response = httpClient.execute(post);
			// Only HTTP 200 is decrypted and parsed; any other status yields the generic
			// server-error text.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String responseEntity = EntityUtils.toString(response
						.getEntity());
				// The reply body is decrypted with the same derived key used for the request
				// before it is given to the SAX parser.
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
				// 980911 is handled exactly like 00: both store the balance fields and then move
				// on to the account status check.
				if (responseCode.equals("00")
						|| responseCode.equals("980911")) {
					
					cashBalance = (String) responseParameter.get("CASHBAL");
					cashAcBalance = (String) responseParameter
							.get("CASHACBAL");
					accountNo = (String) responseParameter.get("ACTNO");
					accountStatus = (String) responseParameter
							.get("ACSTATUS");
					// Status "0" leaves result null, which onPostExecute treats as success. Any
					// other status turns the response code and the optional RSPMSG into the
					// returned message, even though the balance fields are already set.
					if (accountStatus.equals("0"))
						;
					else {
						String responseMessage = null;
						if (responseParameter.containsKey("RSPMSG"))
							responseMessage = (String) responseParameter
									.get("RSPMSG");
						result = getResultMessage(responseCode,
								responseMessage);
					}
				} else {
					String responseMessage = null;
					if (responseParameter.containsKey("RSPMSG"))
						responseMessage = (String) responseParameter.get("RSPMSG");
					result = getResultMessage(responseCode,
							responseMessage);
				}
			} else {
				result = "服务器异常";
			}

		} catch (ClientProtocolException e) {
			Log.e("MyAcountAsyncTask", e.getMessage());
			result = e.getMessage();
		} catch (IOException e) {
			Log.e("MyAcountAsyncTask", String.valueOf(e.getMessage()));
			// The user sees a fixed network-error text rather than the exception text.
			result = "网络连接出错，请检查您的网络";
		} catch (ParserConfigurationException e) {
			Log.e("MyAcountAsyncTask", e.getMessage());
			result = e.getMessage();
		} catch (SAXException e) {
			Log.e("MyAcountAsyncTask", e.getMessage());
			result = e.getMessage();
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Object... arg) {
		return queryAccount();
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		// A non-null result is an error message and is always shown as a long toast. When
		// accountStatus is "2", the balance is still passed to the activity before the toast
		// appears.
		if (result != null) {
			if (accountStatus != null && !accountStatus.equals("")) {
				if (accountStatus.equals("2")) {
					// This cast requires the task to have been created with a MyAccountActivity.
					MyAccountActivity myAccountActivity = (MyAccountActivity) activity;
					myAccountActivity.setBalance(cashAcBalance, accountStatus);
				}
			}

			Toast.makeText(activity, (String) result, Toast.LENGTH_LONG).show();
			Log.e("MyAcountAsyncTask", (String) result);
		} else {
			// A null result means code 00/980911 with status "0", so cashAcBalance and
			// accountStatus were both set in this run.
			MyAccountActivity myAccountActivity = (MyAccountActivity) activity;
			myAccountActivity.setBalance(cashAcBalance, accountStatus);
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
