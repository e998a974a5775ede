/*
 * Submits a registration request for RegisterActivity and closes the activity once the server
 * accepts it. The caller supplies the request parameter ready to send. doInBackground posts it,
 * decrypts the hex reply and parses the XML with external entities blocked, then returns null on
 * the success code or a message otherwise. onPostExecute dismisses the progress dialog owned by
 * the activity, then shows the error or a success toast and finishes the activity.
 */
package com.aldevio.aishua.task;

import android.util.Log;
import android.widget.Toast;

import com.aldevio.aishua.config.AppConfig;
import com.aldevio.aishua.activity.RegisterActivity;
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

public final class RegisterTask extends BaseTransactionTask {
    /**
     * Transaction code placed in the URL path; it is not added to the request body here.
     */
    private String transCode = "199001";

    /**
     * Sent unchanged as the requestParam form field, so any formatting, MAC or encryption must
     * already have been applied by the caller.
     */
    private String requestParam;

    private RegisterActivity registerActivity;

    public RegisterTask(RegisterActivity context, String requestParam) {
        super(context);
        this.registerActivity = context;
        this.requestParam = requestParam;
    }


    /**
     * Returns null on success, otherwise a message; HTTP, I/O and parser exceptions are caught and
     * mapped to messages.
     */
    private String sendRegisterRequest() {
        // 交易请求参数
        List params = new ArrayList();
        params.add(new BasicNameValuePair("requestParam", requestParam));
        HttpPost httpRequest;
        try {
            // With AppConfig.server(...) returning B, the URL is B + "/Vpm/199001.tranm".
            String url = AppConfig.server("http://203.0.113.20:8092") + "/Vpm/" + transCode + ".tranm";
            httpRequest = new HttpPost(url);
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
            httpRequest.setEntity(entity);
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            //检验状态码
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String responseBody = EntityUtils.toString(httpResponse.getEntity());
                // The reply body is hex text, decrypted with a key digested from the same fixed
                // string the request side uses.
                String rspXML = AesCipher.decryptHex(responseBody, HashUtil.digest("dynamicode"));

                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser parser = spf.newSAXParser();
                XMLReader reader = parser.getXMLReader();
                // 不加载外部实体
                reader.setEntityResolver(new EntityResolver() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) {
                        // Every entity lookup gets an empty in-memory source, so nothing named by
                        // systemId is opened and the entity adds no text.
                        return new InputSource(new StringReader(""));
                    }
                });
                XmlResponseHandler responseParser = new XmlResponseHandler();
                reader.setContentHandler(responseParser);
                // The handler collects the reply's fields into the map that is read below.
                reader.parse(new InputSource(new StringReader(rspXML)));

                Map responseDetail = responseParser.getResponseMap();
                String resultCode = (String) responseDetail.get("RSPCOD");
                // "00" is the only code treated as success.
                if (resultCode.equals("00")) {
                    return null;
                } else {
                    String rspmsg = null;
                    if (responseDetail.containsKey("RSPMSG")) {
                        rspmsg = (String) responseDetail.get("RSPMSG");
                    }
                    return getResultMessage(resultCode, rspmsg);
                }
            } else {
                return "服务器异常";
            }
        } catch (ClientProtocolException e) {
            Log.e("RegisterAsyncTask2", e.getMessage());
            return e.getMessage();
        } catch (IOException e) {
            Log.e("RegisterAsyncTask2", String.valueOf(e.getMessage()));
            // I/O failures, including network errors during execute, get a fixed network message
            // instead of the exception text.
            return "网络连接出错，请检查您的网络";
        } catch (ParserConfigurationException e) {
            Log.e("RegisterAsyncTask2", e.getMessage());
            return e.getMessage();
        } catch (SAXException e) {
            Log.e("RegisterAsyncTask2", e.getMessage());
            return e.getMessage();
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The result goes to onPostExecute, where null means the registration was accepted.
        return sendRegisterRequest();
    }

    @Override
    protected void onPostExecute(Object obj) {
        String result = (String) obj;
        super.onPostExecute(result);

        // The dialog belongs to RegisterActivity, so the activity must have created it before
        // starting this task.
        registerActivity.progressDialog.dismiss();
        if (result != null) {
            Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
            Log.e("RegisterAsyncTask2", result);
        } else {
            Toast.makeText(registerActivity, "恭喜您，注册成功!", Toast.LENGTH_LONG).show();
            // Only the success path finishes the activity; after an error toast it stays open.
            registerActivity.finish();
        }
    }

    @Override
    protected void onPreExecute() {
        // Nothing is set up here because the activity owns the progress dialog.
        super.onPreExecute();
    }
}
