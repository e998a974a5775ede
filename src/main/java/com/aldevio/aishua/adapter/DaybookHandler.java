/*
 * A Handler tied to one DaybookAdapter; handleMessage has an empty body, so any message delivered
 * to it is received and then ignored.
 */
package com.aldevio.aishua.adapter;

import android.os.Handler;
import android.os.Message;

final class DaybookHandler extends Handler {

	/** The adapter. */
	final DaybookAdapter adapter;

	/**
	 * Instantiates a new daybook handler.
	 *
	 * @param adapter the adapter
	 */
	DaybookHandler(DaybookAdapter adapter) {
		this.adapter = adapter;
	}

	/* (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(Message msg) {
		
	}

}
