/*
 * Holds merchant authentication data in static fields shared by the authentication screens. Values
 * live as long as the process, start as null or false, and are read and overwritten directly by
 * each screen.
 */
package com.aldevio.aishua.activity;

/**
 * 实名认证填写和查询到的商户信息
 */
public final class MerchantInfo {
	/** 已提交过认证信息 */
	public static boolean authPending;
	/** 信息可修改 */
	public static boolean editable;
	public static String userName;
	public static String idNumber;
	public static String merName;
	public static String merAddr;
	public static String merScope;
	public static String posNo;
	public static String accountName;
	public static String accountNo;
	public static String openingBank;
	public static String bankArea;
	public static String bigBankName;
	public static String bigBankCode;
	public static String channelCode;
}
