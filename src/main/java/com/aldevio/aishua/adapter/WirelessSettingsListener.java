/*
 * Positive-button listener for the no-network alert raised by DownloadClickListener. It dismisses
 * the dialog, then starts the system wireless settings screen through the owning listener's
 * adapter activity.
 */
package com.aldevio.aishua.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class WirelessSettingsListener implements DialogInterface.OnClickListener {
	
	/** The owner. */
	final DownloadClickListener owner;

	/**
	 * Instantiates a new wireless settings handler.
	 *
	 * @param owner the owner
	 */
	WirelessSettingsListener(DownloadClickListener owner) {
		this.owner = owner;
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.adapter.activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}

}
