/*
 * Base for the card transaction tasks; it holds the activity they report to and a shared rule for
 * error text.
 */
package com.aldevio.aishua.task.base;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * 交易异步任务基类
 */
public abstract class BaseTransactionTask extends AsyncTask {

	protected Activity activity;

	protected BaseTransactionTask(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 根据应答码取得提示信息，服务器有应答信息时以其为准
	 */
	protected final String getResultMessage(String code, String message) {
		// Non-empty server text wins. Otherwise a code such as 51 yields 交易失败，应答码：51, and a null
		// code is printed as "null".
		if (message != null && message.length() > 0)
			return message;
		return "交易失败，应答码：" + code;
	}
}
