/*
 * Sends a request parameter built by the caller to the P77025 endpoint on a background thread,
 * then decrypts the reply and parses its XML into a field map. requestAuthInfo returns null on
 * success or a message for the user on any failure. onPostExecute branches on that one value: a
 * message is toasted and logged, while null opens AuthInfoActivity3. The progress dialog belongs
 * to the AuthInfoActivity2 passed in, and this task only dismisses it, so the activity must have
 * created it before execute.
 */
package com.aldevio.aishua.task;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.aldevio.aishua.config.AppConfig;
import com.aldevio.aishua.activity.AuthInfoActivity2;
import com.aldevio.aishua.activity.AuthInfoActivity3;
import com.aldevio.aishua.task.base.BaseTransactionTask;
import com.aldevio.aishua.util.crypto.AesCipher;
import com.aldevio.aishua.util.crypto.HashUtil;
import com.aldevio.aishua.xml.XmlResponseHandler;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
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

public final class AuthInfoTask extends BaseTransactionTask {
  /**
   * Kept with its concrete type so that onPostExecute can reach its progressDialog field and start
   * the next screen from it.
   */
  private AuthInfoActivity2 authInfoActivity;

private String termType;
private String requestParam;
  private String transCode = "P77025";

  /**
   * requestParam is posted unchanged under the form key requestParam; this class adds no other
   * fields, digest or encryption to the request.
   */
  public AuthInfoTask(AuthInfoActivity2 authInfoActivity, String requestParam) {
    super(authInfoActivity);
    this.authInfoActivity = authInfoActivity;
    this.requestParam = requestParam;


  }


  @Override
  protected Object doInBackground(Object... params) {
    return requestAuthInfo();
  }


  @Override
  protected void onPostExecute(Object result) {

    // A null result means the reply code was 00; every other outcome arrives here as a message
    // string.
    String errorMsg = (String) result;
    super.onPostExecute(errorMsg);
    authInfoActivity.progressDialog.dismiss();
    if (errorMsg != null) {
      Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
      Log.e("RegisterAsyncTask2", errorMsg);
    } else {

      Intent intent = new Intent();
      intent.setClass(authInfoActivity, AuthInfoActivity3.class);
      // Request code 1 is the code the result of AuthInfoActivity3 returns with to this activity.
      authInfoActivity.startActivityForResult(intent, 1);
    }

  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
  }

  private String requestAuthInfo() {

    String result = null;
    List nvps = new ArrayList();
    nvps.add(new BasicNameValuePair("requestParam", requestParam));


    try {
      HttpPost httpPost = new HttpPost(AppConfig.server("http://203.0.113.10:8092") + "/Vpm/" + transCode + ".tranm");
      UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
      httpPost.setEntity(entity);
      DefaultHttpClient httpClient = new DefaultHttpClient();
      HttpResponse response = httpClient.execute(httpPost);
      int statusCode = response.getStatusLine().getStatusCode();
      if (statusCode == 200) {
        // The body is passed to AesCipher.decryptHex with a key from HashUtil.digest of a fixed
        // string, the same key the other tasks in this package pass to encryptHex.
        String encryptedContent = EntityUtils.toString(response.getEntity());//应答内容
        // unmarshal
        String rawContent = AesCipher.decryptHex(encryptedContent, HashUtil
            .digest("dynamicode"));

        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
        XMLReader reader = parser.getXMLReader();
        // refuse external entities in the reply
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

        XmlResponseHandler handler = new XmlResponseHandler();
        reader.setContentHandler(handler);
        StringReader sr = new StringReader(rawContent);
        reader.parse(new InputSource(sr));
        // Reply fields are looked up by name in this map; RSPCOD must be present, because equals
        // is called on it with no null check.
        Map entries = handler.getResponseMap();
          String code = (String) entries.get("RSPCOD");
          String message = "";
          if (code.equals("00")) {
            // On 00 the result stays null, which is what makes onPostExecute move on; TERMTYPE is
            // only stored.
            termType = (String) entries.get("TERMTYPE");

          } else {
            // If RSPMSG is absent, null goes to getResultMessage together with the code.
            message =entries.containsKey("RSPMSG")?(String) entries.get("RSPMSG"):null;
            result = getResultMessage(code, message);
          }
      } else {
        // Any status other than 200 returns a fixed server-error message, and the body is not
        // read.
        result = "服务器异常";
      }
    } catch (ClientProtocolException e) {
      Log.e("RegisterAsyncTask2", e.getMessage());
      result = e.getMessage();
    } catch (IOException e) {
      // String.valueOf turns a null exception message into the text "null" for the log; the user
      // sees a fixed network-error text instead.
      Log.e("RegisterAsyncTask2", String.valueOf(e.getMessage()));
      result = "网络连接出错，请检查您的网络";
    } catch (ParserConfigurationException e) {
      Log.e("RegisterAsyncTask2", e.getMessage());
      result = e.getMessage();
    } catch (SAXException e) {
      Log.e("RegisterAsyncTask2", e.getMessage());
      result = e.getMessage();
    }

    return result;
  }

}
