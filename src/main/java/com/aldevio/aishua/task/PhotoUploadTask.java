/*
 * Posts one photo, with the phone number and file type, to the 199021 endpoint as plain form
 * fields, and reads a JSON reply instead of the encrypted XML the other tasks use. uploadPhotos
 * saves the returned file name in a field on the background thread. onPostExecute then copies it
 * into one of four fields of AuthInfoActivity3, chosen by the static picType. The constructor
 * shows the progress dialog, so it appears as soon as the task is created and is dismissed only in
 * onPostExecute.
 */
package com.aldevio.aishua.task;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.aldevio.aishua.config.AppConfig;
import com.aldevio.aishua.activity.AuthInfoActivity3;
import com.aldevio.aishua.task.base.BaseTransactionTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads one photo of the authentication form and stores the returned file name
 * in the slot selected by {@code AuthInfoActivity3.picType}.
 */
public final class PhotoUploadTask extends BaseTransactionTask {

  private AuthInfoActivity3 authInfoActivity;
  private String transCode = "199021";
  private String photos;
  private String phoneNumber;
  private String fileType;
  /**
   * Written in the background only when the code is 00, and read later in onPostExecute; it is
   * null until then.
   */
  private String fileName ;


  public ProgressDialog progressDialog;


  public PhotoUploadTask(AuthInfoActivity3 authInfoActivity, String phoneNumber, String photoData, String fileType) {
    super(authInfoActivity);
    this.authInfoActivity = authInfoActivity;
    this.phoneNumber = phoneNumber;
    this.photos = photoData;
    this.fileType = fileType;

    // Because the dialog is shown here, the constructor must run on the UI thread, and a task that
    // is built but never executed leaves the dialog on screen.
    progressDialog = new ProgressDialog(this.authInfoActivity);
    progressDialog.setMessage("请稍候...");
    progressDialog.setCancelable(false);
    Window window = progressDialog.getWindow();
    WindowManager.LayoutParams wl = window.getAttributes();
    wl.alpha = 0.5f;
    window.setAttributes(wl);
    progressDialog.show();
  }


  @Override
  protected Object doInBackground(Object... params) {
    return uploadPhotos();
  }


  @Override
  protected void onPostExecute(Object result) {

    String errorMsg = (String) result;
    super.onPostExecute(errorMsg);
    progressDialog.dismiss();
    if (errorMsg != null) {
      Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
      Log.e("RegisterAsyncTask2", errorMsg);
    } else {
      // picType is read when the task completes, not when it is created. The values map as "1" to
      // myPicUrl, "2" to idPicUrl, "3" to cardPic2Url and "4" to cardPicUrl; any other value
      // leaves all four unchanged.
      if (AuthInfoActivity3.picType.equals("1")) {
        authInfoActivity.myPicUrl = fileName;
      } else if (AuthInfoActivity3.picType.equals("2")) {
        authInfoActivity.idPicUrl = fileName;
      } else if (AuthInfoActivity3.picType.equals("3")) {
        authInfoActivity.cardPic2Url = fileName;
      } else if (AuthInfoActivity3.picType.equals("4")) {
        authInfoActivity.cardPicUrl = fileName;
      }
    }

  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
  }

  private String uploadPhotos() {

    String result = null;
    List nvps = new ArrayList();
    nvps.add(new BasicNameValuePair("TRANCODE", transCode));
    nvps.add(new BasicNameValuePair("PHONENUMBER", phoneNumber));
    nvps.add(new BasicNameValuePair("PHOTOS", photos));
    nvps.add(new BasicNameValuePair("FILETYPE", fileType));

    // The path ends in .tran rather than .tranm, and the body is neither digested nor encrypted.
    HttpPost httpPost = new HttpPost(AppConfig.server("http://203.0.113.10:8092") + "/Vpm/" + transCode + ".tran");
    try {
      UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
      httpPost.setEntity(entity);
      DefaultHttpClient httpClient = new DefaultHttpClient();
      HttpResponse response = httpClient.execute(httpPost);
      int statusCode = response.getStatusLine().getStatusCode();
      if (statusCode == 200) {

        String responseText = EntityUtils.toString(response.getEntity());//应答内容
        try{
          JSONObject jsonObject = new JSONObject(responseText);
          // org.json getString throws JSONException when RSPCOD is missing, and the catch below
          // returns that exception's message.
          String code = jsonObject.getString("RSPCOD");
          String message = "";
          if (code.equals("00")) {
            fileName = jsonObject.getString("FILENAME");
          } else {
            // getString also throws when RSPMSG is missing, so that case ends in the JSONException
            // branch instead of passing null on.
            message = jsonObject.getString("RSPMSG") != null ? jsonObject.getString("RSPMSG") : null;
            result = getResultMessage(code, message);
          }
        } catch (JSONException e) {
          result = e.getMessage();
        }
      } else {
        result = "服务器异常";
      }
    } catch (UnsupportedEncodingException e) {
      result = e.getMessage();
    } catch (ClientProtocolException e) {
      result = e.getMessage();
    } catch (IOException e) {
      // Network failures return a fixed message and are not logged.
      result = "网络连接出错，请检查您的网络";
    }
    return result;
  }
}
