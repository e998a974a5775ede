/*
 * Handles taps on a daybook row's detail button. onClick takes the button's tag, which
 * DaybookAdapter sets to the row's LOGNO, converts it to a string, and starts SmallTicketAcitivity
 * through the adapter's activity with that string under the extra key "logoNo".
 */
package com.aldevio.aishua.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aldevio.aishua.activity.SmallTicketAcitivity;

final class DealDetailListener implements View.OnClickListener {
	
	/** The adapter. */
	final DaybookAdapter adapter;

	/**
	 * Instantiates a new deal detail listener.
	 *
	 * @param adapter the adapter
	 */
	DealDetailListener(DaybookAdapter adapter) {
		this.adapter = adapter;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		String tag = view.getTag().toString();
		Intent intent = new Intent();
		intent.setClass(adapter.activity, SmallTicketAcitivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("logoNo", tag);
		intent.putExtras(bundle);
		adapter.activity.startActivity(intent);
	}

}
