package com.aldevio.aishua.util;

/**
 * 服务器返回的最新版本信息
 */
public final class UpdateInfo {
	public static String versionName;
	public static String versionDetail;
	public static String downloadUrl;
}
