/*
 * Turns string messages from the detection and transaction tasks into screen changes on the
 * activity. Depending on the message, it replaces the layout and starts that layout's animation,
 * restarts detection when a device is plugged in, or shows a toast and finishes the activity on
 * timeout or device error. Messages whose obj is null or unmatched are ignored.
 */
package com.aldevio.aishua.activity.devicecheck;

import android.os.Handler;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.aldevio.aishua.config.AppConfig;
import com.aldevio.aishua.util.ResourceUtil;

final class DeviceMessageHandler extends Handler {

	final DectectDeviceActivity activity;

	DeviceMessageHandler(DectectDeviceActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		System.out.println("handler******" + msg.obj);
		// Each check compares the exact text of msg.obj, so one message matches at most one
		// branch.
		if ((msg.obj != null) && ("OnDeviceUnPresent".equals(msg.obj.toString()))) {
			activity.setContentView(ResourceUtil.getResourceId(activity.context, "layout", "connect_phone"));
		}
		if ((msg.obj != null) && ("OnDeviceUnPlug".equals(msg.obj.toString()))) {
			activity.setContentView(ResourceUtil.getResourceId(activity.context, "layout", "connect_phone"));
		}
		if ((msg.obj != null) && ("OnDevicePlug".equals(msg.obj.toString()))) {
			activity.setContentView(ResourceUtil.getResourceId(activity.context, "layout", "detect_device"));
			// The new layout has fresh views, so the rotation is set up again before detection
			// runs; startDetection still does nothing if a scan has already started.
			activity.startRotateAnimation();
			activity.startDetection();
		}
		if ((msg.obj != null) && ("OnWaitingOper".equals(msg.obj.toString()))) {
			activity.setContentView(ResourceUtil.getResourceId(activity.context, "layout", "swiping"));
			// The card slides from -30% to +30% of the parent's width every 1.5 s, repeating with
			// RESTART forever.
			TranslateAnimation localTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -0.3F, Animation.RELATIVE_TO_PARENT, 0.3F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
			localTranslateAnimation.setDuration(1500);
			localTranslateAnimation.setRepeatCount(Animation.INFINITE);
			localTranslateAnimation.setRepeatMode(Animation.RESTART);
			((ImageView) activity.findViewById(ResourceUtil.getResourceId(activity, "id", "card")))
					.setAnimation(localTranslateAnimation);
			localTranslateAnimation.startNow();
		}
		// Spos readers stay on the current layout for this message.
		if ((msg.obj != null) && ("dealing".equals(msg.obj.toString()))
				&& (!AppConfig.posType.equals("Spos"))) {
			activity.setContentView(ResourceUtil.getResourceId(activity.context, "layout", "dealing"));
			// Fades the image from transparent to opaque every second, restarting each cycle.
			AlphaAnimation localAlphaAnimation = new AlphaAnimation(0.0F, 1.0F);
			localAlphaAnimation.setDuration(1000);
			localAlphaAnimation.setRepeatCount(Animation.INFINITE);
			localAlphaAnimation.setRepeatMode(Animation.RESTART);
			((ImageView) activity.findViewById(ResourceUtil.getResourceId(activity, "id", "img")))
					.setAnimation(localAlphaAnimation);
			localAlphaAnimation.startNow();
		}
		// Timeout and device-error texts are shown as received, then the activity closes.
		if ((msg.obj != null) && ("操作超时".equals(msg.obj.toString()))) {
			Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_LONG).show();
			activity.finish();
		}

		if ((msg.obj != null) && ("设备异常".equals(msg.obj.toString()))) {
			Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_LONG).show();
			activity.finish();
		}
	}

}
