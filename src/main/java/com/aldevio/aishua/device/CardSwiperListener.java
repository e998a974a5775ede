/*
 * Passes reader events from the swiper library to a Handler as Messages, so they are handled on
 * the handler's thread. onError sends what 4 with "code:message". Plug, unplug, waiting-for-device
 * and waiting-for-swipe send a status text with what left at 0. The other events only log. The
 * logger and handler come from the creator and are shared with it.
 */
package com.aldevio.aishua.device;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cardreader.common.log.Logger;
import com.cardreader.swiper.SwiperListener;

/**
 * 刷卡器状态监听器
 */
public final class CardSwiperListener implements SwiperListener {

    /**
     * 刷卡器KSN格式
     */
    private KsnFormat ksnFormat = KsnFormat.KSN_ASCII;

    private Logger logger;

    private Handler handler;

    public CardSwiperListener(Logger logger, Handler handler) {
        this.logger = logger;
        this.handler = handler;
    }

    @Override
    public final void onError(int code, String message) {
        Log.e("CSwiperListener", "onError");
        // The what value of 4 lets receivers single out errors; code 3 with message "x" arrives as
        // "3:x".
        Message msg = new Message();
        msg.what = 4;
        msg.obj = code+":"+message;
        handler.sendMessage(msg);
    }

    @Override
    public final void onCardSwipeDetected() {
        Log.e("CSwiperListener", "onCardSwipeDetected");
    }

    @Override
    public final void onDecodeError() {
        Log.e("CSwiperListener", "onDecodeError");
    }

    @Override
    public final void onInterrupted() {
        Log.e("CSwiperListener", "onInterrupted");
    }

    @Override
    public final void onTimeout() {
        Log.e("CSwiperListener", "onTimeout");
        // A timeout also reaches the shared logger but sends no message.
        logger.info("time out err");
    }

    @Override
    public final void onDecodingStart() {
        Log.e("CSwiperListener", "onDecodingStart");
    }

    @Override
    public final void onWaitingForCardSwipe() {
        Log.e("CSwiperListener", "onWaitingForCardSwipe");
        // what stays 0, so receivers can tell these status messages apart only by their text.
        final Message msg = new Message();
        msg.obj = "请刷卡";
        handler.sendMessage(msg);
    }

    @Override
    public final void onWaitingForDevice() {
        Log.e("CSwiperListener", "onWaitingForDevice");
        logger.info("查找设备中...");
        final Message msg = new Message();
        msg.obj = "查找设备中...";
        handler.sendMessage(msg);
    }

    @Override
    public final void onDevicePlugged() {
        Log.e("CSwiperListener", "onDevicePlugged");
        logger.info("刷卡器插入手机");
        final Message msg = new Message();
        msg.obj = "设备插入";
        handler.sendMessage(msg);

    }

    @Override
    public final void onDeviceUnplugged() {
        Log.e("CSwiperListener", "onDeviceUnplugged");
        final Message msg = new Message();
        msg.obj = "设备拔出";
        handler.sendMessage(msg);

    }
}
