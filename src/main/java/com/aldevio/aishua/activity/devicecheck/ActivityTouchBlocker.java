/*
 * Consumes every touch on the view it is attached to by returning true, so the touch is not passed
 * on to views underneath.
 */
package com.aldevio.aishua.activity.devicecheck;

import android.view.MotionEvent;
import android.view.View;

final class ActivityTouchBlocker implements View.OnTouchListener {
	final DectectDeviceActivity activity;

	ActivityTouchBlocker(DectectDeviceActivity act) {
		this.activity = act;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		return true;
	}
}
