// Stand-in for the Vpos swiper SDK's command-state callback (com.cardreader.command.core.CommandStateCallback).
package com.cardreader.command.core;

public interface CommandStateCallback {

    void onDevicePresent();

    void onKsnReceived(String ksn);

    void onDeviceUnPresent();

    void onWaitingOper();

    void onTimeout();

    void onCheckCrcError();

    void onConnectError();

    void onKeyError();

    void onDeviceUnPlug();

    void onNoAck();

    void onDevicePlug();
}
