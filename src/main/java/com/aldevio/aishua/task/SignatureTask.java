/*
 * Submits a signed transaction's parameters to the server and hands the outcome back to the
 * calling activity as a result intent. onPreExecute posts a "dealing" message to the caller's
 * handler. doInBackground stamps the caller's map with a MAC, encrypts and posts it, and keeps the
 * returned LOGNO when the success code comes back. onPostExecute resets SignatureView.status to 0,
 * sets RESULT_OK with either the error text or the log number, and finishes the activity. Every
 * failure is turned into a message, never thrown.
 */
package com.aldevio.aishua.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.aldevio.aishua.config.AppConfig;
import com.aldevio.aishua.sinature.SignatureView;
import com.aldevio.aishua.task.base.BaseTransactionTask;
import com.aldevio.aishua.util.crypto.AesCipher;
import com.aldevio.aishua.util.crypto.HashUtil;
import com.aldevio.aishua.xml.MapFormatter;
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class SignatureTask extends BaseTransactionTask {
    /**
     * Used only in the URL path; the request body is whatever the caller put in params.
     */
    private String transCode = "199053";
    private Handler handler;
    /**
     * Filled from the reply's LOGNO on success and returned to the caller in the result intent.
     */
    private String logNo = null;

    /**
     * The caller's own map, stored by reference; submitSignature adds PACKAGEMAC to it.
     */
    private Map params;

    public SignatureTask(Activity context, Map params, Handler handler) {
        super(context);
        this.activity = context;
        this.params = params;
        this.handler = handler;
    }

    /**
     * Returns null on success, otherwise a message; apart from the logs, exception texts never
     * reach the user, only fixed messages do.
     */
    private String submitSignature() {
        // 交易请求参数
        String dataSrc = MapFormatter.format(params);
        // The MAC covers the map as the caller built it, in the map's own iteration order.
        String mac = HashUtil.digest(dataSrc);
        params.put("PACKAGEMAC", mac);
        // Formatted again so the encrypted plaintext includes PACKAGEMAC.
        String sourceStr = MapFormatter.format(params);
        String paramsText = params.toString();
        System.out.println("map*********" + paramsText);
        List paramsList = new ArrayList();
        String key = HashUtil.digest("dynamicode");
        String encryptedParam = AesCipher.encryptHex(sourceStr, key);
        paramsList.add(new BasicNameValuePair("requestParam", encryptedParam));
        HttpPost httpRequest;
        try {
            // With AppConfig.server(...) returning B, the URL is B + "/Vpm/199053.tranm".
            String url = AppConfig.server("http://203.0.113.20:8092") + "/Vpm/" + transCode
                    + ".tranm";
            httpRequest = new HttpPost(url);
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paramsList,
                    "UTF-8");
            httpRequest.setEntity(entity);
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            // 检验状态码
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String responseBody = EntityUtils.toString(httpResponse.getEntity());
                String rspXML = AesCipher.decryptHex(responseBody, HashUtil.digest("dynamicode"));
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser parser = spf.newSAXParser();
                XMLReader reader = parser.getXMLReader();
                // 不加载外部实体
                reader.setEntityResolver(new EntityResolver() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) {
                        // Entity lookups return an empty reader, so nothing outside the reply is
                        // read during parsing.
                        return new InputSource(new StringReader(""));
                    }
                });
                XmlResponseHandler responseParser = new XmlResponseHandler();
                reader.setContentHandler(responseParser);
                reader.parse(new InputSource(new StringReader(rspXML)));

                Map responseDetail = responseParser.getResponseMap();
                String resultCode = (String) responseDetail.get("RSPCOD");
                System.out.println("result*********" + rspXML);
                // A missing RSPCOD falls into the failure branch instead of being compared
                // directly.
                if (resultCode != null && resultCode.equals("00")) {
                    // If LOGNO is absent, null is passed on in the intent.
                    logNo = (String) responseDetail.get("LOGNO");
                    return null;
                } else {

                    String rspmsg = null;
                    // A non-blank RSPMSG is shown as it is, and a missing or blank one falls back
                    // to getResultMessage; for example RSPMSG "  " trims to empty, so
                    // getResultMessage(code, "  ") decides the text.
                    if (responseDetail.get("RSPMSG") != null && !"".equals(((String) responseDetail.get("RSPMSG")).trim())) {
                        rspmsg = (String) responseDetail.get("RSPMSG");
                    } else {
                        rspmsg = getResultMessage(resultCode, responseDetail.containsKey("RSPMSG") ? (String) responseDetail.get("RSPMSG") : null);
                    }
                    return rspmsg;
                }
            } else {
                return "服务器异常";
            }
        } catch (ClientProtocolException e) {
            Log.e("SignatureAsyncTask", e.getMessage());
            // Protocol and parser failures all map to the same generic message.
            return "系统异常";
        } catch (IOException e) {
            Log.e("SignatureAsyncTask", String.valueOf(e.getMessage()));
            return "网络连接出错，请检查您的网络";
        } catch (ParserConfigurationException e) {
            Log.e("SignatureAsyncTask", e.getMessage());
            return "系统异常";
        } catch (SAXException e) {
            Log.e("SignatureAsyncTask", e.getMessage());
            return "系统异常";
        }
    }

    @Override
    protected Object doInBackground(Object... arg0) {
        // The returned String or null reaches onPostExecute.
        return submitSignature();
    }

    @Override
    protected void onPostExecute(Object obj) {
        String result = (String) obj;
        super.onPostExecute(result);
        // The static status is reset before the result is delivered, on both paths.
        SignatureView.status = 0;
        if (result != null) {
            Intent intent = new Intent();
            intent.putExtra("result", false);
            intent.putExtra("signatured", true);
            intent.putExtra("msg", result);
            // RESULT_OK is used for failure too, so the caller must read the boolean "result"
            // extra to tell the cases apart; "msg" holds the reason.
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("result", true);
            intent.putExtra("signatured", true);
            intent.putExtra("LOGNO", logNo);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Tells the caller's handler the request is in progress; obj carries the plain text
        // "dealing".
        Message msg = new Message();
        msg.obj = "dealing";
        handler.sendMessage(msg);
    }
}
