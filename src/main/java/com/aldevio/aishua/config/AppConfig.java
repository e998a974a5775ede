/*
 * Process-wide mutable settings shared through static fields. LoginActivity sets the reader type
 * and bluetooth mode, and TransactionTask reads posType and d180Reader to choose how to read a
 * card.
 */
package com.aldevio.aishua.config;

import zenmeza.qpos.core.PosManager;

/**
 * 全局配置：刷卡器类型、连接方式和服务器地址
 */
public final class AppConfig {

	/** 刷卡器类型：Qpos、Vpos、D180 */
	public static String posType;
	/** 是否蓝牙刷卡器 */
	public static boolean bluetoothMode;
	public static PosManager posManager;
	public static com.pos.reader.D180Reader d180Reader;
	public static String deviceAddress;
	public static boolean needChooseDevice = true;
	public static boolean deviceCheckMode;
	public static String swipeFrom;

	/** 服务器地址，如 http://127.0.0.1:8092；为空时使用代码中的地址 */
	public static String serverAddress = System.getProperty("aishua.server");

	/**
	 * Uses the aishua.server system property, read once when the class loads; when that property
	 * is unset, the caller's default is returned.
	 */
	public static String server(String codeDefault) {
		return serverAddress == null ? codeDefault : serverAddress;
	}
}
