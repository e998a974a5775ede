/*
 * Asks the 199016 endpoint about one phone number and reads the reply code differently for each
 * checkType. For "register", 00 is the success case and 01 gives an already-registered message;
 * for "forget", the two codes swap meaning. checkUserExists turns this into a null-or-message
 * result. onPostExecute uses that result either to chain into SmsCodeTask or to reset the form of
 * the activity that matches checkType. Any other checkType gives null in the background step, and
 * nothing happens after it.
 */
package com.aldevio.aishua.task;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.aldevio.aishua.config.AppConfig;
import com.aldevio.aishua.activity.RegisterActivity;
import com.aldevio.aishua.activity.account.ChangePwdActivity1;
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

/**
 * Checks whether a phone number is registered; on the expected answer it goes on
 * with {@link SmsCodeTask}, otherwise it resets the calling form.
 */
public final class CheckUserExistTask extends BaseTransactionTask {

  private String transCode = "199016";
  private String phoneNumber;
  /**
   * Must be non-null, because both the background step and onPostExecute call equals on it.
   */
  private String checkType;


  /**
   * activity must be a RegisterActivity when checkType is "register" and a ChangePwdActivity1 when
   * it is "forget", because the error path casts it to that type.
   */
  public CheckUserExistTask(Activity activity, String phoneNumber, String checkType) {
    super(activity);
    this.phoneNumber = phoneNumber;
    this.checkType = checkType;
  }


  @Override
  protected Object doInBackground(Object... params) {
    return checkUserExists();
  }


  @Override
  protected void onPostExecute(Object result) {

    String errorMsg = (String) result;
    super.onPostExecute(errorMsg);
    // In the error branches the cast is chosen by checkType, so an activity of the other type
    // would throw ClassCastException there.
    if (checkType.equals("register")) { 
      if (errorMsg == null) {
        // This task does not dismiss the progress dialog on success; the same activity and phone
        // number are handed on to SmsCodeTask.
        new SmsCodeTask(activity, phoneNumber, "register").execute();
      } else {
        ((RegisterActivity) activity).resetForm();
        ((RegisterActivity) activity).progressDialog.dismiss();
        // The toast comes after the form reset and the dialog dismissal.
        Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
        Log.e("CheckUserExistAsyncTask", errorMsg);
      }
    } else if (checkType.equals("forget")) {
      if (errorMsg == null) {
        new SmsCodeTask(activity, phoneNumber, "forget").execute();
      } else {
        ((ChangePwdActivity1) activity).resetForm();
        ((ChangePwdActivity1) activity).progressDialog.dismiss();
        Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
        Log.e("CheckUserExistAsyncTask", errorMsg);
      }
    }

  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
  }

  private String checkUserExists() {

    String result = null;
    Map<String, String> map = new LinkedHashMap<String, String>();
    map.put("TRANCODE", transCode);
    map.put("PHONENUMBER", phoneNumber);
    // The digest covers only TRANCODE and PHONENUMBER, because it is computed before PACKAGEMAC is
    // put; the map is then formatted again with the digest as the last field.
    map.put("PACKAGEMAC", HashUtil.digest(MapFormatter.format(map)));
    String content = MapFormatter.format(map);


    List nvps = new ArrayList();
    // Encrypted as hex with a key from HashUtil.digest of a fixed string; the reply is decrypted
    // with the same key.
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
        // RSPCOD must be present, because equals is called on it without a null check.
        String code = (String) entries.get("RSPCOD");
        String message = "";
        // For example, a reply of 01 becomes the already-registered message under "register", but
        // becomes null, meaning go on, under "forget".
        if (checkType.equals("register")) {
          if (code.equals("00")) {
            result = null;
          } else if (code.equals("01")) {
            result = "该手机号已注册";
          } else {
            message = entries.containsKey("RSPMSG") ? (String) entries.get("RSPMSG") : null;
            result = getResultMessage(code, message);
          }
        } else if (checkType.equals("forget")) {
          if (code.equals("00")) {
            result = "该手机还未注册";
          } else if (code.equals("01")) {
            result = null;
          } else {
            message = entries.containsKey("RSPMSG") ? (String) entries.get("RSPMSG") : null;
            result = getResultMessage(code, message);
          }
        } else {
          // Unknown checkType values count as success here, and onPostExecute then does nothing
          // for them.
          result = null;
        }

      } else {
        result = "服务器异常";
      }
    } catch (ClientProtocolException e) {
      Log.e("CheckUserExistAsyncTask", e.getMessage());
      result = e.getMessage();
    } catch (IOException e) {
      // String.valueOf turns a null message into the text "null" before it reaches the log.
      Log.e("CheckUserExistAsyncTask", String.valueOf(e.getMessage()));
      result = "网络连接出错，请检查您的网络";
    } catch (ParserConfigurationException e) {
      // Parser failures are not logged in this class; only their message is returned.
      result = e.getMessage();
    } catch (SAXException e) {
      result = e.getMessage();
    }

    return result;
  }

}
