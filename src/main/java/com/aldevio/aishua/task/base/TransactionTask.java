/*
 * Reads a card in the background on the reader named by AppConfig.posType, collecting track, PIN
 * block, terminal number and MAC as strings, and derives the card number from the track.
 * onPostExecute then does one of three things. On error it finishes the host activity with code
 * 101. With no amount it returns the card number. Otherwise it builds the sale request map and
 * opens SignatureActivity with it. The read methods fill the shared fields, and onPostExecute uses
 * them only when doInBackground returned null.
 */
package com.aldevio.aishua.task.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.aldevio.aishua.config.AppConfig;
import com.aldevio.aishua.device.CardSwiperListener;
import com.aldevio.aishua.device.CommandStateListener;
import com.aldevio.aishua.session.AppSession;
import com.aldevio.aishua.sinature.SignatureActivity;
import com.cardreader.command.core.ApduResponse;
import com.cardreader.command.core.CommandSession;
import com.cardreader.common.log.Logger;
import com.cardreader.common.util.ByteUtil;
import com.cardreader.swiper.ConnectionManager;
import com.pos.reader.ReaderException;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import zenmeza.qpos.core.PosManager;

/**
 * 刷卡交易：通过当前刷卡器读卡，然后由持卡人签名，签名后提交交易（SignatureTask）
 */
final class TransactionTask extends BaseTransactionTask {

	private Handler handler;
	private PosManager posManager;
	private String amount;
	private String track;
	private String pinBlock;
	private String terminalNo;
	private String mac;
	private String cardNo;

	TransactionTask(Activity activity, Handler handler, PosManager posManager,
			String amount) {
		super(activity);
		this.handler = handler;
		this.posManager = posManager;
		this.amount = amount;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Each read method returns null on success, or the error text to show.
		String error;
		if ("Vpos".equals(AppConfig.posType)) {
			error = readVpos();
		} else {
			// Qpos and D180 reads post OnWaitingOper to the handler before their blocking read.
			// The Vpos path reports its state through its own listeners instead.
			Message msg = new Message();
			msg.obj = "OnWaitingOper";
			handler.sendMessage(msg);
			error = "D180".equals(AppConfig.posType) ? readD180() : readQpos();
		}
		if (error == null)
			cardNo = new String(ByteUtil.fromHex(track)).split("=")[0];
		return error;
	}

	private String readQpos() {
		// A non-zero code from sendRecord skips queryStatus, and whichever code ended the chain is
		// reported below.
		int code = posManager.sendRecord(amount, 1, null);
		if (code == 0)
			code = posManager.queryStatus();
		// 9990 is shown as a timeout; any other non-zero code is shown with its number.
		if (code != 0)
			return code == 9990 ? "操作超时" : "刷卡失败，错误码：" + code;
		// substring(2) needs a track of at least two characters. The remainder is the hex track
		// later decoded for the card number.
		track = posManager.getTrack().substring(2);
		pinBlock = posManager.getPinBlock();
		terminalNo = posManager.getKsn();
		mac = posManager.getMac();
		return null;
	}

	private String readD180() {
		String data;
		try {
			data = ByteUtil.toHex(AppConfig.d180Reader.readCard(amount));
		} catch (ReaderException e) {
			return "刷卡失败：" + e.getMessage();
		}
		// 卡数据：[磁道长度n][二磁道][金额12][PIN块8][KSN10][MAC8][计数4]
		int n = Integer.parseInt(data.substring(0, 2), 16) * 2;
		// The first byte gives the track length in bytes, and n counts hex digits, so a leading 13
		// means 19 bytes and n = 38. The 12-byte amount takes 24 digits after the track, so the
		// PIN block spans n + 26 to n + 42. KSN runs to n + 62 and MAC to n + 78.
		track = data.substring(2, 2 + n);
		pinBlock = data.substring(n + 26, n + 42);
		terminalNo = data.substring(n + 42, n + 62);
		mac = data.substring(n + 62, n + 78);
		return null;
	}

	private String readVpos() {
		Logger logger = new Logger("TransactionTask");
		CommandStateListener stateListener = new CommandStateListener(logger, handler);
		CommandSession swiper = new CommandSession(activity, stateListener);
		// The listener is handed the session after construction, because the session needs the
		// listener when it is built.
		stateListener.setCommand(swiper);
		ConnectionManager deviceManager = ConnectionManager.create(activity,
				new CardSwiperListener(logger, handler));
		try {
			// Every exit, including these early error returns, passes through the finally block,
			// which stops the connection manager and releases the session.
			if (!swiper.isDeviceConnected())
				return "请检查设备是否插入正确";
			ApduResponse response = swiper.readCard(amount);
			if (response == null)
				return "读取外设失败";
			track = ByteUtil.toHex(response.track);
			pinBlock = ByteUtil.toHex(response.pinBlock);
			terminalNo = ByteUtil.toHex(response.terminalNo);
			// The MAC is computed over the track and PIN block hex joined and converted back to
			// bytes. Its macData is kept as text, not hex.
			mac = new String(swiper.calculateMac(ByteUtil.fromHex(track + pinBlock)).macData);
			return null;
		} finally {
			deviceManager.stop();
			swiper.release();
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		Intent intent = new Intent();
		// An error finishes the host with result code 101 and the text under "result".
		// SwipeCardActivity handles that code for request 100.
		if (result != null) {
			intent.putExtra("result", (String) result);
			activity.setResult(101, intent);
			activity.finish();
		} else if (amount == null) {
			intent.putExtra("cardNo", cardNo);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		} else {
			Date now = new Date();
			Map<String, String> sale = new LinkedHashMap<String, String>();
			sale.put("TRANCODE", "199053");
			sale.put("PHONENUMBER", AppSession.getInstance().getTerminalId());
			sale.put("TERMINALNUMBER", terminalNo);
			sale.put("CRDNO", cardNo);
			sale.put("TRACK", track);
			sale.put("TPINBLK", pinBlock);
			// The amount is converted to cents and zero-padded to 12 digits, so "12.5" becomes
			// 1250 and then 000000001250. BigDecimal keeps the shift exact, with no binary
			// rounding.
			sale.put("TXNAMT", String.format("%012d", new BigDecimal(amount).movePointRight(2).longValue()));
			sale.put("TSEQNO", AppSession.getInstance().getTerminalSerialNo());
			// Both time fields come from the same Date, so time and date agree even across
			// midnight.
			sale.put("TTXNTM", new SimpleDateFormat("HHmmss").format(now));
			sale.put("TTXNDT", new SimpleDateFormat("MMdd").format(now));
			sale.put("MAC", mac);
			// The rate is taken from the host activity's intent, where it arrived as the "rate"
			// extra, and the field is left out when it is absent.
			String rate = activity.getIntent().getStringExtra("rate");
			if (rate != null)
				sale.put("IDFRATE", rate);
			intent.setClass(activity, SignatureActivity.class);
			intent.putExtra("params", (Serializable) sale);
			intent.putExtra("amount", amount);
			intent.putExtra("cardNo", cardNo);
			// Started for result with code 100 on the host activity, so SignatureActivity's
			// outcome returns to that activity.
			activity.startActivityForResult(intent, 100);
		}
	}
}
