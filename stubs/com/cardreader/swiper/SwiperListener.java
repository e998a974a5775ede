// Stand-in for the Vpos swiper SDK's swiper-state callback (com.cardreader.swiper.SwiperListener).
package com.cardreader.swiper;

public interface SwiperListener {

    void onError(int code, String message);

    void onCardSwipeDetected();

    void onDecodeError();

    void onInterrupted();

    void onTimeout();

    void onDecodingStart();

    void onWaitingForCardSwipe();

    void onWaitingForDevice();

    void onDevicePlugged();

    void onDeviceUnplugged();
}
