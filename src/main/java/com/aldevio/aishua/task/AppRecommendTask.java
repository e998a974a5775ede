/*
 * Fetches the app recommendation list from the server and shows it in a ListView of
 * AppRecommendActivity. onPreExecute shows a half-transparent, non-cancelable progress dialog.
 * doInBackground builds an ordered request with a MAC, encrypts it, posts it, then decrypts and
 * parses the XML reply and keeps the detail list in recommendDetails. The background step returns
 * null on success or a message for the user on any failure. onPostExecute dismisses the dialog and
 * either toasts that message or binds the stored list to the view, so the dialog and list fields
 * tie the three steps together in that order.
 */
package com.aldevio.aishua.task;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.aldevio.aishua.config.AppConfig;
import com.aldevio.aishua.activity.AppRecommendActivity;
import com.aldevio.aishua.adapter.RecommendAdapter;
import com.aldevio.aishua.session.AppSession;
import com.aldevio.aishua.task.base.BaseTransactionTask;
import com.aldevio.aishua.util.ResourceUtil;
import com.aldevio.aishua.util.crypto.AesCipher;
import com.aldevio.aishua.util.crypto.HashUtil;
import com.aldevio.aishua.xml.MapFormatter;
import com.aldevio.aishua.xml.XmlResponseHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.xml.sax.SAXException;

/**
 * 应用推荐Task
 */
public final class AppRecommendTask extends BaseTransactionTask {
    /**
     * Entries from the detail parse, each a Map of share fields; this stays null until a
     * successful reply, and onPostExecute checks for that before it builds the adapter.
     */
    private List recommendDetails;

    /**
     * Transaction code, sent as TRANCODE and used as the last path segment of the request URL.
     */
    private String transCode = "199011";

    private ProgressDialog progressDialog;
    private String shareAddDate;
    private String shareOtherInfo;
    private String useStatus;
    private String shareLink;
    private String shareBak;
    private String shareIcon;
    private String shareId;
    private String shareApplicationInfo;
    private String sharePackageName;
    /**
     * Decrypted XML text of the last reply that came back with status 200.
     */
    private String responseBody;

    /**
     * activity is the field inherited from BaseTransactionTask; onPostExecute later casts it back
     * to AppRecommendActivity.
     */
    public AppRecommendTask(AppRecommendActivity context) {
        super(context);
        activity = context;
    }

    /**
     * Returns null when the server answers with the success code, otherwise a message for the
     * user; exceptions from the HTTP and XML steps are caught and turned into messages rather than
     * thrown.
     */
    private String fetchRecommendations() {

        Map recommendReqPoMap = new LinkedHashMap();
        recommendReqPoMap.put("TRANCODE", transCode);
        recommendReqPoMap.put("PHONENUMBER", AppSession.getInstance().getTerminalId());
        // The MAC is the digest of the map as formatted at this point, so it covers TRANCODE and
        // PHONENUMBER only; LinkedHashMap keeps insertion order, so the formatted text is the same
        // on every call.
        recommendReqPoMap.put("PACKAGEMAC", HashUtil.digest(MapFormatter.format(recommendReqPoMap)));

        // The map is formatted again after the MAC was added, so the plaintext that gets encrypted
        // carries PACKAGEMAC as its last entry.
        String sourceStr = MapFormatter.format(recommendReqPoMap);
        List params = new ArrayList();
        // The same digest-derived key encrypts this request and decrypts the reply below.
        String key = HashUtil.digest("dynamicode");
        String encryptedParam = AesCipher.encryptHex(sourceStr, key);
        params.add(new BasicNameValuePair("requestParam", encryptedParam));
        HttpPost httpRequest;
        try {
            // With AppConfig.server(...) returning B, the URL is B + "/posm/199011.tran5".
            String url = AppConfig.server("http://203.0.113.20:8092") + "/posm/" + transCode + ".tran5";
            httpRequest = new HttpPost(url);
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
            httpRequest.setEntity(entity);
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            //检验状态码
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                // Any status other than 200 skips parsing and returns the server-error text.
                responseBody = AesCipher.decryptHex(EntityUtils.toString(httpResponse.getEntity()), HashUtil.digest("dynamicode"));
                // The decrypted text is turned into UTF-8 bytes once, so two separate parses can
                // each read it.
                byte[] xml = responseBody.getBytes("UTF-8");
                XmlResponseHandler handler = new XmlResponseHandler();
                SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(xml), handler);
                Map recommendRspPoMap = handler.getResponseMap();
                Map tranDetails = new HashMap();
                // A second pass over the same bytes with AreaParser builds the detail list, which
                // is nested as TRANDETAILS then TRANDETAIL in the response map; on success only
                // this list is read back.
                tranDetails.put("TRANDETAIL", new AreaParser().parseAreas(new ByteArrayInputStream(xml)));
                recommendRspPoMap.put("TRANDETAILS", tranDetails);
                recommendRspPoMap.get("PACKAGEMAC").toString();

                // Success here is "000000", unlike the other transaction tasks, which compare with
                // "00".
                String resultCode = recommendRspPoMap.get("RSPCOD").toString();
                if (resultCode.equals("000000")) {

                    Map responsePo = (Map) recommendRspPoMap.get("TRANDETAILS");
                    recommendDetails = (List) responsePo.get("TRANDETAIL");
                    // Each pass overwrites the share fields, so after the loop they hold the last
                    // entry's values; an empty list leaves them unset.
                    for (Object o : recommendDetails) {
                        Map detail = (Map) o;
                        shareAddDate = (String) detail.get("SHAREADDDATE");
                        shareOtherInfo = (String) detail.get("SHAREOTHERINFO");
                        useStatus = (String) detail.get("USE_STATUS");
                        shareLink = (String) detail.get("SHARELINK");
                        shareBak = (String) detail.get("SHAREBAK");
                        shareIcon = (String) detail.get("SHAREICON");
                        shareId = (String) detail.get("SHAREID");
                        shareApplicationInfo = (String) detail.get("SHAREAPPLICATIONINFO");
                        sharePackageName = (String) detail.get("SHAREPACKAGENAME");
                    }
                   return null;

                } else {
                    String rspmsg = null;
                    if (recommendRspPoMap.containsKey("RSPMSG")) {
                        rspmsg = (String) recommendRspPoMap.get("RSPMSG");
                    }
                    // getResultMessage receives the code together with RSPMSG, or with null when
                    // the reply has no RSPMSG key.
                    return getResultMessage(resultCode, rspmsg);
                }

            } else {
                return "服务器异常";
            }

        } catch (ClientProtocolException e) {
            Log.e("AppRecommandAsyncTask", e.getMessage());
            return e.getMessage();
        } catch (IOException e) {
            // getMessage can be null, so String.valueOf turns it into printable text for the log;
            // the user sees a fixed network message.
            Log.e("AppRecommandAsyncTask", String.valueOf(e.getMessage()));
            return "网络连接出错，请检查您的网络";
        } catch (ParserConfigurationException e) {
            Log.e("AppRecommandAsyncTask", e.getMessage());
            return e.getMessage();
        } catch (SAXException e) {
            Log.e("AppRecommandAsyncTask", e.getMessage());
            return e.getMessage();
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Runs the whole request; the returned String or null is handed on to onPostExecute.
        return fetchRecommendations();
    }

    @Override
    protected void onPostExecute(Object obj) {
        String result = (String) obj;
        super.onPostExecute(result);

        // Relies on onPreExecute having created and shown the dialog.
        progressDialog.dismiss();

        if (result != null) {
            Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
            Log.e("AppRecommandAsyncTask", result);
        } else {
            //数据加载完毕，初始化ListView
            AppRecommendActivity  content = (AppRecommendActivity) activity;
           // Null when the detail parse produced no list; the ListView is then left as it was.
           if(recommendDetails != null){
               RecommendAdapter adapter = new RecommendAdapter(content, recommendDetails);
               //查找控件
               ListView lv = (ListView) content.findViewById(ResourceUtil.getResourceId(content,"id", "lv"));
               lv.setAdapter(adapter);
           }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("请稍后...");
        progressDialog.setCancelable(false);
        Window window = progressDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // An alpha of 0.5 makes the dialog window half transparent.
        lp.alpha = 0.5f;
        window.setAttributes(lp);
        progressDialog.show();
    }
}
