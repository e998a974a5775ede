/*
 * Holds four TextView references; the private constructor means only this class itself can create
 * an instance.
 */
package com.aldevio.aishua.adapter;

import android.widget.TextView;

/**
 * 历史信息视图
 */
final class HistoryViewHolder {
	
	/** The first text. */
	TextView firstText;
	
	/** The second text. */
	TextView secondText;
	
	/** The third text. */
	TextView thirdText;
	
	/** The fourth text. */
	TextView fourthText;
	
	private HistoryViewHolder() {
		
	}

}
