/*
 * Changes the account password through the 199003 endpoint. changePassword builds an ordered field
 * map and appends a digest over those fields as PACKAGEMAC. It then encrypts the formatted text,
 * posts it, and decrypts and parses the XML reply. The progress dialog is created in onPreExecute
 * and dismissed in onPostExecute, so the task must be started with execute for the dialog to
 * exist. A null result from the background step means success: it shows a toast, sets RESULT_OK
 * and finishes the calling activity, while any other value is shown as the error.
 */
package com.aldevio.aishua.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.aldevio.aishua.config.AppConfig;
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

public final class ChangePwdTask extends BaseTransactionTask {

  private String transCode = "199003";
  private String password;
  private String newPassword;
  private String phoneNumber;


  /**
   * Built on the UI thread in onPreExecute; onPostExecute dismisses it without a null check.
   */
  private ProgressDialog progressDialog;


  /**
   * newPwd and phone are sent in the PASSWORDNEW and PHONENUMBER fields.
   */
  public ChangePwdTask(Activity activity, String password, String newPwd, String phone) {
    super(activity);
    this.password = password;
    this.newPassword = newPwd;
    this.phoneNumber = phone;
    this.activity = activity;
  }

  @Override
  protected Object doInBackground(Object... params) {
    return changePassword();
  }


  @Override
  protected void onPostExecute(Object result) {

    String errorMsg = (String) result;
    super.onPostExecute(errorMsg);
    progressDialog.dismiss();
    if (errorMsg != null) {
      Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
      Log.e("ChangePwdAsyncTask", errorMsg);
    } else {
      Toast.makeText(activity, "密码修改成功", Toast.LENGTH_LONG).show();
      Intent intent = new Intent();
      // The empty intent carries no data; the caller learns of success only through RESULT_OK.
      activity.setResult(Activity.RESULT_OK, intent);
      activity.finish();
    }

  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    progressDialog = new ProgressDialog(activity);
    progressDialog.setMessage("请稍后...");
    progressDialog.setCancelable(false);
    Window window = progressDialog.getWindow();
    WindowManager.LayoutParams wl = window.getAttributes();
    // An alpha of 0.5 draws the whole dialog window at half opacity.
    wl.alpha = 0.5f;
    window.setAttributes(wl);
    progressDialog.show();
  }

  private String changePassword() {

    String result = null;
    // LinkedHashMap keeps insertion order, so MapFormatter lists the fields in the same sequence
    // each time this map is formatted.
    Map<String, String> map = new LinkedHashMap<String, String>();
    map.put("TRANCODE", transCode);
    map.put("PHONENUMBER", phoneNumber);
    map.put("PASSWORD", password);
    map.put("PASSWORDNEW", newPassword);
    // The digest is taken over the four fields before PACKAGEMAC exists, and the map is then
    // formatted a second time with the digest as the last field. Swapping these two steps would
    // change what the digest covers.
    map.put("PACKAGEMAC", HashUtil.digest(MapFormatter.format(map)));


    String content = MapFormatter.format(map);

    List nvps = new ArrayList();
    // The formatted text goes through AesCipher.encryptHex with a key from HashUtil.digest of a
    // fixed string, and the reply below is decrypted with the same key.
    String encryptedParam = AesCipher.encryptHex(content, HashUtil.digest("dynamicode"));
    nvps.add(new BasicNameValuePair("requestParam", encryptedParam));


    try {
      HttpPost httpPost = new HttpPost(AppConfig.server("http://203.0.113.10:8092") + "/Vpm/" + transCode + ".tranm");
      UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
      httpPost.setEntity(entity);
      DefaultHttpClient httpClient = new DefaultHttpClient();
      HttpResponse response = httpClient.execute(httpPost);
      int statusCode = response.getStatusLine().getStatusCode();
      if (statusCode == 200) {
        String encryptedContent = EntityUtils.toString(response.getEntity());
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
        Map entries = handler.getResponseMap();

        // the reply MAC is read but not verified
        entries.get("PACKAGEMAC");

        // RSPCOD must be present, since equals is called on it directly.
        String code = (String) entries.get("RSPCOD");
        String message = "";
        if (code.equals("00")) {
          result = null;
        } else {
          // When RSPMSG is absent, null is passed to getResultMessage with the code.
          message = entries.containsKey("RSPMSG") ? (String) entries.get("RSPMSG") : null;
          result = getResultMessage(code, message);
        }
      } else {
        // A status other than 200 returns a fixed server-error message without reading the body.
        result = "服务器异常";
      }
    } catch (ClientProtocolException e) {
      Log.e("ChangePwdAsyncTask", e.getMessage());
      result = e.getMessage();
    } catch (IOException e) {
      // String.valueOf keeps a null exception message from reaching the log as null; the user gets
      // a fixed network-error text instead of the exception message.
      Log.e("ChangePwdAsyncTask", String.valueOf(e.getMessage()));
      result = "网络连接出错，请检查您的网络";
    } catch (ParserConfigurationException e) {
      Log.e("ChangePwdAsyncTask", e.getMessage());
      result = e.getMessage();
    } catch (SAXException e) {
      Log.e("ChangePwdAsyncTask", e.getMessage());
      result = e.getMessage();
    }

    return result;
  }

}
