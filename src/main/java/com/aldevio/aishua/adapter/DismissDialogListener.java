/*
 * Button listener for the alert that DownloadClickListener shows when external storage is not
 * mounted. Clicking only dismisses the dialog, and the stored owner is never read here.
 */
package com.aldevio.aishua.adapter;

import android.content.DialogInterface;

final class DismissDialogListener implements android.content.DialogInterface.OnClickListener {
	
	/** The owner. */
	final DownloadClickListener owner;

	/**
	 * Instantiates a new dismiss dialog handler.
	 *
	 * @param owner the owner
	 */
	DismissDialogListener(DownloadClickListener owner) {
		this.owner = owner;
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
