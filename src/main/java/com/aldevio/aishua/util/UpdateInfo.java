/*
 * Shows the result of a version check in a dialog. versionName, versionDetail and downloadUrl are
 * static and so shared by every instance, while state belongs to each instance. Only state "1"
 * offers a download, which opens downloadUrl with whatever app handles ACTION_VIEW.
 */
package com.aldevio.aishua.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 服务器返回的最新版本信息
 */
public final class UpdateInfo {
	public static String versionName;
	public static String versionDetail;
	public static String downloadUrl;

	/** 1 有新版本 */
	public String state;

	private Activity activity;

	public UpdateInfo(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 显示最新版本，有新版本时提供下载
	 */
	public void showUpdate() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("最新版本：" + versionName);
		// Any other state, null included, shows the up-to-date message along with versionDetail.
		if ("1".equals(state)) {
			builder.setMessage(versionDetail);
			builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
				}
			});
			builder.setNegativeButton("以后再说", null);
		} else {
			builder.setMessage("当前已是最新版本\n" + versionDetail);
			builder.setPositiveButton("确定", null);
		}
		builder.show();
	}
}
