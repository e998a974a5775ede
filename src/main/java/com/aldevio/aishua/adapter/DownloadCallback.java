/*
 * Callback that DownloadClickListener passes to a_2.a together with a target path. Its overrides
 * drive one ProgressDialog: a shows it as non-cancelable with a downloading message, the
 * two-number a scales both numbers to kilobytes for the bar, the Throwable a dismisses it and
 * toasts any non-null message, and b dismisses it and asks the system to open the file at savePath
 * as an Android package.
 */
package com.aldevio.aishua.adapter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import net.tsz.afinal.d.a_2;

final class DownloadCallback extends a_2 {
	
	/** The owner. */
	final DownloadClickListener owner;
	
	/** The progress dialog. */
	ProgressDialog progressDialog;
	
	private final String savePath;

	/**
	 * Instantiates a new download callback.
	 *
	 * @param owner the owner
	 */
	DownloadCallback(DownloadClickListener owner, String savePath) {
		this.owner = owner;
		this.savePath = savePath;
		progressDialog = new ProgressDialog(owner.adapter.activity);
	}

	/* (non-Javadoc)
	 * @see net.tsz.afinal.d.a_2#a()
	 */
	@Override
	public void a() {
		super.a();
		progressDialog.setMessage("下载中");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/* (non-Javadoc)
	 * @see net.tsz.afinal.d.a_2#a(long, long)
	 */
	@Override
	public void a(long count, long current) {
		// Both values are divided by 1024 before the int cast, so a count of 2,048,000 gives a
		// maximum of 2000, and the bar advances in whole kilobytes.
		progressDialog.setMax((int)(count / 1024));
		progressDialog.setProgress((int)(current / 1024));
	}

	/* (non-Javadoc)
	 * @see net.tsz.afinal.d.a_2#a(java.lang.Throwable, java.lang.String)
	 */
	@Override
	public void a(Throwable t, String strMsg) {
		super.a(t, strMsg);
		progressDialog.dismiss();
		Log.e("RecommendAdapter", String.valueOf(strMsg));
		if (strMsg != null) {
			Toast.makeText(owner.adapter.activity, strMsg, Toast.LENGTH_LONG).show();
		}
	}

	/* (non-Javadoc)
	 * @see net.tsz.afinal.d.a_2#b()
	 */
	@Override
	public void b() {
		progressDialog.dismiss();
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.parse("file://" + savePath),
				"application/vnd.android.package-archive");
		owner.adapter.activity.startActivity(install);
	}

}
