/*
 * Runs a card balance inquiry as a background task. Before the work starts, a translucent "please
 * swipe" dialog is shown that the user cannot cancel. On the worker thread, queryBalance opens a
 * command session to the reader and reads the card, track, PIN block and PSAM data. It then builds
 * an ordered parameter map with a MAC computed by the device, encrypts the map, posts it to the
 * server and decodes the XML reply. It returns null on success, after storing the formatted amount
 * in balance, or returns an error text. onPostExecute then uses progressDialog, deviceManager and
 * swiper, which earlier steps must have set.
 */
package com.aldevio.aishua.balance;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.cardreader.common.util.ByteUtil;
import com.cardreader.common.log.Logger;
import com.cardreader.swiper.ConnectionManager;
import com.cardreader.command.core.ApduResponse;
import com.cardreader.command.core.CommandSession;
import com.aldevio.aishua.config.AppConfig;
import com.aldevio.aishua.activity.tools.ToolsActivity;
import com.aldevio.aishua.device.CardSwiperListener;
import com.aldevio.aishua.device.CommandStateListener;
import com.aldevio.aishua.xml.XmlResponseHandler;
import com.aldevio.aishua.xml.MapFormatter;
import com.aldevio.aishua.session.AppSession;
import com.aldevio.aishua.task.base.BaseTransactionTask;
import com.aldevio.aishua.util.crypto.AesCipher;
import com.aldevio.aishua.util.crypto.HashUtil;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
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
 * 余额查询任务
 */
public final class BalanceTask extends BaseTransactionTask {

    /**
     * Created in queryBalance and stopped in onPostExecute, so onPostExecute depends on
     * queryBalance having reached that point.
     */
    private ConnectionManager deviceManager;

    private CardSwiperListener swipeListener;

    private Logger logger;

    /**
     * A new session is assigned on every queryBalance call and released in onPostExecute.
     */
    public CommandSession swiper;

    private ProgressDialog progressDialog;

    private String balance;

    private String tranCode;

    private String appToken;
    private String cardNo;
    private String track;
    private String pinBlock;
    private Handler handler;
    private String terminalNumber;
    private String pcSim;
    private String time;
    private String date;
    private String terminalSerial;
    private String mac;

    /**
     * Copied onto swiper.key when queryBalance builds the session.
     */
    private byte[] key;
    private String psamCardNo;

    /**
     * 余额查询
     */
    public BalanceTask(Activity activity) {
        super(activity);
        // This code is sent as TRANCODE, starts the MAC input and forms the endpoint path, so
        // changing it changes all three.
        tranCode = "199039";
        logger = new Logger("BalanceTask");
        // The no-argument Handler binds to the looper of the constructing thread, so listener
        // messages are delivered there.
        handler = new Handler();
    }

    /**
     * 向服务器发送查询余额请求
     *
     * @return null if succeed, else errmsg
     */
    private String queryBalance() {
        logger.info("初始化commandtest");
        CommandStateListener commandStateListener = new CommandStateListener(logger, handler);
        // The key must be set on the session before readCard and calculateMac run, which is why
        // the assignment follows straight after.
        swiper = new CommandSession(activity, commandStateListener);
        swiper.key = key;

        // Returned when no terminal number comes back or when hex-encoding the track throws.
        String result = "查询取消";

        /**
         * 监听刷卡器状态
         */
        swipeListener = new CardSwiperListener(logger, handler);
        // Creating the manager registers swipeListener for reader events for the whole task.
        deviceManager = ConnectionManager.create(activity, swipeListener);
        // Nested checks give distinct errors: no device gives "请检查设备是否插入正确", a null read gives
        // "读取外设失败", and a missing terminal number gives the default result.
        if (swiper.isDeviceConnected()) {
            ApduResponse response = swiper.readCard(null);
            if (response != null) {
                // LinkedHashMap keeps insertion order, so MapFormatter output and the PACKAGEMAC
                // digest follow the order of the put calls; reordering them changes the signed
                // text.
                Map<String, String> params = new LinkedHashMap<String, String>();
                params.put("TRANCODE", tranCode);
                params.put("PHONENUMBER", AppSession.getInstance().getTerminalId());
                if (response.terminalNo != null) {
                    terminalNumber = ByteUtil.toHex(response.terminalNo);
                    params.put("TERMINALNUMBER", terminalNumber);
                    // PCSIM and APPTOKEN are fixed strings, not values read from the device.
                    pcSim = "获取不到";
                    params.put("PCSIM", pcSim);
                    appToken = "apptoken";
                    params.put("APPTOKEN", appToken);
                    cardNo = ByteUtil.toHex(response.cardNo);
                    params.put("CRDNO", cardNo);
                    // If the track cannot be hex-encoded, the task ends with the default message
                    // before anything is signed or sent.
                    try {
                        track = ByteUtil.toHex(response.track);
                    } catch (Exception e) {
                        return result;
                    }

                    track = ByteUtil.toHex(response.track);
                    params.put("TRACK", track);
                    psamCardNo = ByteUtil.toHex(response.psamNo);

                    // The PSAM hex must hold at least two bytes or substring throws. The first two
                    // bytes become characters and the rest stays hex; for example "41423031"
                    // becomes "AB3031".
                    String firstHex = psamCardNo.substring(0, 2);
                    String secondHex = psamCardNo.substring(2, 4);
                    String rest = psamCardNo.substring(4);


                    int firstChar = Integer.parseInt(firstHex, 16);
                    int secondChar = Integer.parseInt(secondHex, 16);
                    psamCardNo = String.valueOf((char) firstChar) + String.valueOf((char) secondChar) + rest;

                    // Re-encodes every character after the first two as hex code points, so
                    // "AB3031" gives "33303331", the hex of the ASCII text "3031".
                    char[] ch = psamCardNo.toCharArray();
                    StringBuffer sb = new StringBuffer();
                    for (int i2 = 2; i2 < ch.length; i2++) {
                        sb.append(Integer.toHexString(ch[i2]));
                    }

                    String psamHex = sb.toString().toUpperCase();

                    // Pads to an even length so fromHex receives whole bytes.
                    if (psamHex.length() % 2 != 0) {
                        psamHex = "0" + psamHex;
                    }

                    // A missing PIN block stops the task with "密码不能为空" before any MAC or network
                    // call.
                    byte[] pinBlock = response.pinBlock;
                    if (pinBlock == null) {
                        return "密码不能为空";
                    }
                    this.pinBlock = ByteUtil.toHex(pinBlock);
                    params.put("TPINBLK", this.pinBlock);
                    final SharedPreferences sp = PreferenceManager
                            .getDefaultSharedPreferences(activity);
                    // A stored TerminalSerialNo preference wins; otherwise AppSession's value is
                    // used, which falls back to "000001".
                    terminalSerial = sp.getString("TerminalSerialNo", AppSession.getInstance().getTerminalSerialNo());
                    params.put("TSEQNO", terminalSerial);

                    // Both formats use one Date, so TTXNDT and TTXNTM describe the same instant
                    // and always have 4 and 6 digits.
                    SimpleDateFormat sdf1 = new SimpleDateFormat("MMdd");
                    SimpleDateFormat sdf2 = new SimpleDateFormat("HHmmss");
                    final Date date = new Date();

                    time = sdf2.format(date);
                    this.date = sdf1.format(date);

                    String paddedCardNo = cardNo;
                    if (cardNo.length() % 2 != 0) {
                        paddedCardNo = "0" + cardNo;
                    }
                    String code = tranCode;
                    if (code.length() % 2 != 0) {
                        code = "0" + code;
                    }

                    String tseqno = terminalSerial;
                    if (tseqno.length() % 2 != 0) {
                        tseqno = "0" + tseqno;
                    }

                    String stime = time;
                    if (stime.length() % 2 != 0) {
                        stime = "0" + stime;
                    }

                    String sdate = this.date;
                    if (sdate.length() % 2 != 0) {
                        sdate = "0" + sdate;
                    }


                    // The MAC input is code, serial, time, date and psamHex joined in that order,
                    // for example "199039" + "000001" + "153012" + "0612" + psamHex.
                    String macString = "";
                    macString += code;
                    macString += tseqno;
                    macString += stime;
                    macString += sdate;
                    macString += psamHex;

                    // The reader computes the MAC. Its bytes are hex-encoded, then hexToString
                    // turns them back into bytes and decodes them as UTF-8 text.
                    this.mac = ByteUtil.toHex(swiper.calculateMac(ByteUtil.fromHex(macString)).macData);
                    this.mac = hexToString(this.mac);
                    // Appends '0' characters up to a multiple of 8; a length of 5 gets three zeros
                    // and becomes 8.
                    int remainder = this.mac.length() % 8;
                    if (remainder != 0) {
                        for (int i2 = 0; i2 < 8 - remainder; i2++) {
                            this.mac += 0;
                        }
                    }

                    params.put("MAC", this.mac);

                    // These entries are outside the MAC input but are covered by PACKAGEMAC, which
                    // digests every entry put before it.
                    params.put("PSAMCARDNO", psamCardNo);
                    params.put("TTXNTM", time);
                    params.put("TTXNDT", this.date);
                    // Anything put after this line would be left out of PACKAGEMAC but still sent.
                    params.put("PACKAGEMAC", HashUtil.digest(MapFormatter.format(params)));

                    String dataString = MapFormatter.format(params);
                    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                    // The whole formatted map is AES-encrypted as hex under a key digested from a
                    // constant string; the reply is decrypted with the same key.
                    String data = AesCipher.encryptHex(dataString, HashUtil.digest("DYNAMIC_CODE_PLACEHOLDER"));
                    pairs.add(new BasicNameValuePair("requestParam", data));
                    try {
                        // The path is /Vpm/ plus the transaction code plus .tranm, for example
                        // /Vpm/199039.tranm, appended to the base from AppConfig.server.
                        HttpPost request = new HttpPost(AppConfig.server("http://203.0.113.10:8092") + "/Vpm/" + tranCode + ".tranm");
                        request.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
                        HttpResponse httpResponse = new DefaultHttpClient().execute(request);
                        // Only a 200 reply is decrypted and parsed; any other status gives
                        // "服务器异常".
                        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                            String responseBody = EntityUtils.toString(httpResponse.getEntity());
                            String responseData = AesCipher.decryptHex(responseBody, HashUtil.digest("DYNAMIC_CODE_PLACEHOLDER"));
                            XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                            try {
                                // Turns off external entity resolution where the parser allows it;
                                // a parser that rejects these features still parses with its
                                // defaults.
                                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                            } catch (SAXException ignored) {
                                // parser does not support these features
                            }
                            XmlResponseHandler xmlResponseHandler = new XmlResponseHandler();
                            xmlReader.setContentHandler(xmlResponseHandler);
                            xmlReader.parse(new InputSource(new StringReader(responseData)));
                            // RSPCOD "00" stores BALINF, formatted by ByteUtil.formatAmount, and
                            // the method falls through to return null; any other code returns a
                            // message built from RSPCOD and the optional RSPMSG.
                            Map<String, Object> resultMap = xmlResponseHandler.getResponseMap();
                            String replyPackageMac = (String) resultMap.get("PACKAGEMAC");
                            String rspCode = (String) resultMap.get("RSPCOD");
                            if (rspCode.equals("00")) {
                                balance = ByteUtil.formatAmount((String) resultMap.get("BALINF"));
                            } else {
                                String rspMsg = null;
                                if (resultMap.containsKey("RSPMSG")) {
                                    rspMsg = (String) resultMap.get("RSPMSG");
                                }
                                return getResultMessage(rspCode, rspMsg);
                            }
                        } else {
                            return "服务器异常";
                        }
                    } catch (ClientProtocolException e) {
                        Log.e("BalanceAsyncTask", e.getMessage());
                        return e.getMessage();
                    } catch (IOException e) {
                        // String.valueOf turns a null exception message into "null" for the log.
                        Log.e("BalanceAsyncTask", String.valueOf(e.getMessage()));
                        return "网络连接出错，请检查您的网络";
                    } catch (SAXException e) {
                        Log.e("BalanceAsyncTask", e.getMessage());
                        return e.getMessage();
                    } catch (ParserConfigurationException e) {
                        Log.e("BalanceAsyncTask", e.getMessage());
                        return e.getMessage();
                    }
                } else {
                    return result;
                }
            } else {
                return "读取外设失败";
            }
        } else {
            return "请检查设备是否插入正确";
        }
        // Reached only after RSPCOD "00"; the null tells onPostExecute to show the balance.
        return null;
    }

    /**
     * Turns each pair of hex digits into a byte and decodes the bytes as UTF-8, so "4142" becomes
     * "AB". An odd final digit is dropped, a pair that fails to parse leaves a zero byte, and a
     * decoding failure returns the input unchanged.
     */
    private static String hexToString(String hexString) {
        byte bytes[] = new byte[hexString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            try {
                bytes[i] = (byte) (0xff & Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            hexString = new String(bytes, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hexString;
    }

    @Override
    protected Object doInBackground(Object... parames) {
        // Runs off the UI thread; the null or message returned becomes the argument of
        // onPostExecute.
        return queryBalance();
    }

    @Override
    protected void onPostExecute(Object result) {
        // The cast holds because doInBackground returns only a String or null.
        String errmsg = (String) result;
        super.onPostExecute(errmsg);
        // The dialog is closed and the reader connection and session are freed before any result
        // is shown.
        progressDialog.dismiss();
        deviceManager.stop();
        swiper.release();
        // A message is shown as a long toast. On null, activity is cast to ToolsActivity to show
        // the balance, so the task must be started from that activity.
        if (errmsg != null) {
            Toast.makeText(activity, errmsg, Toast.LENGTH_LONG).show();
            Log.e("BalanceAsyncTask", errmsg);
        } else {
            ((ToolsActivity) activity).showMessage("当前余额：" + balance);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // setCancelable(false) keeps the dialog up until onPostExecute dismisses it.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("请刷卡...");
        progressDialog.setCancelable(false);
        Window dialogWindow = progressDialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // Sets alpha 0.5 on the window attributes; writing them back with setAttributes makes the
        // dialog half transparent.
        layoutParams.alpha = 0.5f;
        dialogWindow.setAttributes(layoutParams);
        progressDialog.show();
    }
}
