/*
 * A Handler tied to one HistoryAdapter; handleMessage has an empty body, so every message it
 * receives is dropped without effect.
 */
package com.aldevio.aishua.adapter;

import android.os.Handler;
import android.os.Message;

final class HistoryHandler extends Handler {

	/** The adapter. */
	final HistoryAdapter adapter;

	/**
	 * Instantiates a new history handler.
	 *
	 * @param adapter the adapter
	 */
	HistoryHandler(HistoryAdapter adapter) {
		this.adapter = adapter;
	}

	/* (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(Message msg) {
		
	}

}
