/*
 * Handles taps on a recommended app's download button. onClick first checks that external storage
 * is mounted and then that a network is available, and shows a non-cancelable alert for the first
 * check that fails. Otherwise it joins the storage root with fileName, rejects the path if it
 * resolves outside that root, and passes the tag URL, the path and a DownloadCallback to a_2.a.
 */
package com.aldevio.aishua.adapter;

import android.app.AlertDialog;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.aldevio.aishua.util.NetworkUtil;

import java.io.File;
import java.io.IOException;

import net.tsz.afinal.a_2;

final class DownloadClickListener implements View.OnClickListener {
	
	/** The adapter. */
	final RecommendAdapter adapter;
	
	private final String fileName;
	
	/**
	 * Instantiates a new download click listener.
	 *
	 * @param adapter the adapter
	 */
	DownloadClickListener(RecommendAdapter adapter, String fileName) {
		this.adapter = adapter;
		this.fileName = fileName;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 提示插入SD卡
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(adapter.activity);
			alertDialog.setMessage("请插入SD卡");
			alertDialog.setCancelable(false);
			alertDialog.setPositiveButton("确定", new DismissDialogListener(this));
			alertDialog.show();
		} else if (!NetworkUtil.isNetworkAvailable(adapter.activity)) {
			// 提示设置网络参数
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(adapter.activity);
			alertDialog.setMessage("请检查网络设置");
			alertDialog.setCancelable(false);
			alertDialog.setPositiveButton("确定", new WirelessSettingsListener(this));
			alertDialog.show();
		} else {
			String url = view.getTag().toString();
			a_2 downloader = new a_2();
			File baseDir = Environment.getExternalStorageDirectory();
			String target = baseDir 
					+ File.separator + fileName;
			// Canonical paths resolve "..", so a fileName of "../x" lands outside the storage
			// root; it is logged and nothing is started.
			if (!isInsideDirectory(baseDir, new File(target))) {
				Log.e("RecommendAdapter", "invalid file name: " + fileName);
				return;
			}
			downloader.a(url, target, new DownloadCallback(this, target));
		}
	}

	private static boolean isInsideDirectory(File baseDir, File file) {
		try {
			String basePath = baseDir.getCanonicalPath();
			// The trailing separator stops a sibling such as "/sdcard2/f" from matching a root of
			// "/sdcard" by prefix alone.
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside the root, so the download is
			// skipped.
			return false;
		}
	}

}
