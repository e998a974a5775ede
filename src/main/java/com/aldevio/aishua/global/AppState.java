package com.aldevio.aishua.global;

/**
 * 登录后的商户状态
 */
public final class AppState {
	/** 认证状态：3 审核未通过，5 审核中，6 未认证 */
	public static String status;
	/** 登录返回的终端号 */
	public static String termNo;
	/** 从刷卡器读取的终端号 */
	public static String posNo;
}
