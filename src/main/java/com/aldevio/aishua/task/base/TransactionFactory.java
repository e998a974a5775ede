/*
 * Builds the transaction tasks so callers outside the package never construct them directly. The
 * DeviceCheckTask returned by createDeviceTask calls createTransaction itself once the reader
 * answers.
 */
package com.aldevio.aishua.task.base;

import android.app.Activity;
import android.os.Handler;

import zenmeza.qpos.core.PosManager;

/**
 * 按刷卡器类型创建交易任务和设备检测任务
 */
public final class TransactionFactory {

	/**
	 * 刷卡交易：读卡后进入签名界面；amount为空时只读取卡号
	 */
	public static BaseTransactionTask createTransaction(Activity activity,
			Handler handler, BaseTransactionTask scanTask,
			PosManager posManager, String amount) {
		// Every reader type gets the same task class, and TransactionTask picks its read method
		// from AppConfig.posType when it runs.
		return new TransactionTask(activity, handler, posManager, amount);
	}

	/**
	 * 设备检测：刷卡器应答后开始交易
	 */
	public static BaseTransactionTask createDeviceTask(Activity activity,
			Handler handler, String amount, PosManager posManager) {
		return new DeviceCheckTask(activity, handler, amount, posManager);
	}
}
