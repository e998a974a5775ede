/*
 * Loads the details of one transaction receipt by log number and shows them in
 * SmallTicketAcitivity. The constructor shows a half-transparent, non-cancelable progress dialog.
 * doInBackground posts an encrypted request with a MAC and, on the success code, copies merchant
 * and transaction fields from the parsed reply into instance fields. onPostExecute dismisses the
 * dialog and either toasts the error message or passes those fields to showTicketDetail, so the
 * fields mean something only after a null result.
 */
package com.aldevio.aishua.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.aldevio.aishua.config.AppConfig;
import com.aldevio.aishua.activity.SmallTicketAcitivity;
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

public final class SmallTicketDetailTask extends BaseTransactionTask {
    /**
     * Sent as TRANCODE and used as the URL path segment.
     */
    private String transCode = "199036";

    private ProgressDialog progressDialog;

    private String logNo;

    /**
     * The merchant and transaction fields are filled only on success, from MERCNAM, MERCID,
     * TXNAMT, TXNTYP and TXNDATE; a tag the reply lacks leaves its field null.
     */
    private String merchantName;

    private String merchantId;

    private String txnAmount;

    private String txnType;

    private String txnDate;

    /**
     * Must be a SmallTicketAcitivity, because onPostExecute casts it to one on success.
     */
    private Activity hostActivity;

    /**
     * The dialog is shown as soon as the task is built, before execute.
     */
    public SmallTicketDetailTask(Activity context, String logNo) {
        super(context);
        hostActivity = context;
        this.logNo = logNo;
        progressDialog = new ProgressDialog(hostActivity);
        progressDialog.setMessage("请稍后...");
        progressDialog.setCancelable(false);
        Window window = progressDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.5f;
        window.setAttributes(lp);
        progressDialog.show();
    }

    /**
     * Returns null on success, otherwise a message for the user; exceptions are caught and mapped
     * to messages.
     */
    private String fetchTicketDetail() {
        // 交易请求参数
        Map ticketReqPoMap = new LinkedHashMap();
        ticketReqPoMap.put("TRANCODE", transCode);
        ticketReqPoMap.put("LOGNO", logNo);
        // Only TRANCODE and LOGNO are in the map when the MAC is taken, in that insertion order.
        ticketReqPoMap.put("PACKAGEMAC", HashUtil.digest(MapFormatter.format(ticketReqPoMap)));

        // Formatted again so the encrypted text includes PACKAGEMAC after the two request fields.
        String sourceStr = MapFormatter.format(ticketReqPoMap);
        List params = new ArrayList();
        String key = HashUtil.digest("dynamicode");
        String encryptedParam = AesCipher.encryptHex(sourceStr, key);
        params.add(new BasicNameValuePair("requestParam", encryptedParam));
        HttpPost httpRequest;
        try {
            // With AppConfig.server(...) returning B, the URL is B + "/Vpm/199036.tranm".
            String url = AppConfig.server("http://203.0.113.20:8092") + "/Vpm/" + transCode + ".tranm";
            httpRequest = new HttpPost(url);
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
            httpRequest.setEntity(entity);
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            //检验状态码
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String responseBody = EntityUtils.toString(httpResponse.getEntity());
                // The hex reply is decrypted with the same digest-derived key as the request.
                String rspXML = AesCipher.decryptHex(responseBody, HashUtil.digest("dynamicode"));

                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser parser = spf.newSAXParser();
                XMLReader reader = parser.getXMLReader();
                // 不加载外部实体
                reader.setEntityResolver(new EntityResolver() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) {
                        // Each external entity yields an empty reader, so only the reply text
                        // itself is parsed.
                        return new InputSource(new StringReader(""));
                    }
                });
                XmlResponseHandler responseParser = new XmlResponseHandler();
                reader.setContentHandler(responseParser);
                reader.parse(new InputSource(new StringReader(rspXML)));

                Map responseDetail = responseParser.getResponseMap();
                String resultCode = (String) responseDetail.get("RSPCOD");
                // Only "00" is success, and the field values are copied out before null is
                // returned.
                if (resultCode.equals("00")) {
                    merchantName = (String) responseDetail.get("MERCNAM");
                    merchantId = (String) responseDetail.get("MERCID");
                    txnType = (String) responseDetail.get("TXNTYP");
                    txnDate = (String) responseDetail.get("TXNDATE");
                    txnAmount = (String) responseDetail.get("TXNAMT");
                    return null;
                } else {
                    String rspmsg = null;
                    if (responseDetail.containsKey("RSPMSG")) {
                        rspmsg = (String) responseDetail.get("RSPMSG");
                    }
                    // The message comes from getResultMessage with the code and RSPMSG, or with
                    // null when RSPMSG is absent.
                    return getResultMessage(resultCode, rspmsg);
                }
            } else {
                // Any HTTP status other than 200 is reported without reading the body.
                return "服务器异常";
            }

        } catch (ClientProtocolException e) {
            Log.e("SmallTicketDetailAsyncTask", e.getMessage());
            return e.getMessage();
        } catch (IOException e) {
            Log.e("SmallTicketDetailAsyncTask", String.valueOf(e.getMessage()));
            // Network and I/O failures get a fixed message; getMessage may be null, which is why
            // String.valueOf is used for the log.
            return "网络连接出错，请检查您的网络";
        } catch (ParserConfigurationException e) {
            Log.e("SmallTicketDetailAsyncTask", e.getMessage());
            return e.getMessage();
        } catch (SAXException e) {
            Log.e("SmallTicketDetailAsyncTask", e.getMessage());
            return e.getMessage();
        }
    }


    @Override
    protected Object doInBackground(Object[] params) {
        // The result reaches onPostExecute, where null selects the detail display.
        return fetchTicketDetail();
    }

    @Override
    protected void onPostExecute(Object obj) {
        String result = (String) obj;
        super.onPostExecute(result);

        // Dismissed first, so it closes whether or not the request succeeded.
        progressDialog.dismiss();

        if (result != null) {
            Toast.makeText(hostActivity, result, Toast.LENGTH_LONG).show();
            Log.e("SmallTicketDetailAsyncTask", result);
        } else {
            SmallTicketAcitivity ticketActivity = (SmallTicketAcitivity) hostActivity;
            // The argument order is name, id, type, date, amount, which differs from the order the
            // fields are declared in.
            ticketActivity.showTicketDetail(merchantName, merchantId, txnType, txnDate, txnAmount);
        }
    }

    @Override
    protected void onPreExecute() {
        // Nothing to do here; the constructor already showed the dialog.
        super.onPreExecute();
    }
}
