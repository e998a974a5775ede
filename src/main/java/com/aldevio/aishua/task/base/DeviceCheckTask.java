/*
 * Polls the audio reader every 500 ms until it answers, for up to 30 seconds, then starts the
 * sale. Progress goes to the handler as Message objects holding strings: an unplug notice when
 * polling first fails, a plug notice once the reader answers, or an error text. On success,
 * onPostExecute builds a TransactionTask through TransactionFactory and runs it with the same
 * activity, handler and amount.
 */
package com.aldevio.aishua.task.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import zenmeza.qpos.core.PosManager;

/**
 * 音频刷卡器检测：查询刷卡器直到其应答，插拔时切换界面
 */
final class DeviceCheckTask extends BaseTransactionTask {

	/** 等待刷卡器的时间（毫秒） */
	private static final long WAIT_MILLIS = 30000;

	private Handler handler;
	private String amount;
	private PosManager posManager;
	private boolean plugged = true;

	DeviceCheckTask(Activity activity, Handler handler, String amount,
			PosManager posManager) {
		super(activity);
		this.handler = handler;
		this.amount = amount;
		this.posManager = posManager;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The deadline is fixed before the first query, so time spent inside queryKeyStatus counts
		// toward the 30 seconds.
		long end = System.currentTimeMillis() + WAIT_MILLIS;
		while (!isCancelled()) {
			int code = posManager.queryKeyStatus();
			if (code == 0)
				return null;
			// 9990：刷卡器没有应答，8196：耳机口未插设备，均视为未插入
			if (code != 9990 && code != 8196)
				return "设备异常";
			// plugged starts true, so the unplug notice is sent once, on the first failed poll,
			// and not every 500 ms.
			if (plugged) {
				plugged = false;
				send("OnDeviceUnPlug");
			}
			if (System.currentTimeMillis() > end)
				return "操作超时";
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				return "操作超时";
			}
		}
		// Reached only after cancellation. AsyncTask then calls onCancelled instead of
		// onPostExecute, so no sale starts.
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (result != null) {
			send((String) result);
			return;
		}
		// A plug notice is sent only if an unplug notice went out earlier, so the two always come
		// in pairs.
		if (!plugged)
			send("OnDevicePlug");
		TransactionFactory.createTransaction(activity, handler, this,
				posManager, amount).execute(new Void[0]);
	}

	private void send(String text) {
		Message msg = new Message();
		msg.obj = text;
		handler.sendMessage(msg);
	}
}
