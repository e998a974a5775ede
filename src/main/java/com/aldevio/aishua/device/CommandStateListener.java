/*
 * Passes command-session state callbacks to a Handler. Presence, absence, plug, unplug and
 * waiting-for-operation send a message whose text is the event name, with what left at 0. A
 * non-empty KSN is sent with what 2. Timeout, CRC, connection, key and no-ack errors only log. The
 * handler and logger are supplied by the creator and shared with it.
 */
package com.aldevio.aishua.device;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cardreader.common.log.Logger;
import com.cardreader.command.core.CommandSession;
import com.cardreader.command.core.CommandStateCallback;

/**
 * 命令工具状态监听器
 */
public final class CommandStateListener implements CommandStateCallback {

    private Logger logger;

    private CommandSession command;

    private Handler handler;

    public CommandStateListener(Logger logger, Handler handler) {
        this.logger = logger;
        this.handler = handler;
    }

    @Override
    public final void onDevicePresent() {
        Log.e("CommandStateListener", "OnDevicePresent");
        Message msg = new Message();
        msg.obj = "OnDevicePresent";
        handler.sendMessage(msg);
    }

    /**
     * Stores the session reference passed in by the caller.
     */
    public final void setCommand(CommandSession command) {
        this.command = command;
    }

    @Override
    public final void onKsnReceived(String ksn) {
        Log.e("CommandStateListener", "OnDeviceUnPlug,ksn:" + ksn);
        // An empty KSN is dropped; only a non-empty one reaches the handler, tagged what 2.
        if (!ksn.equals("")) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = ksn;
            handler.sendMessage(msg);
        }
    }

    @Override
    public final void onDeviceUnPresent() {
        Log.e("CommandStateListener", "OnDeviceUnPresent");
        Message msg = new Message();
        msg.obj = "OnDeviceUnPresent";
        handler.sendMessage(msg);
    }

    @Override
    public final void onWaitingOper() {
        Log.e("CommandStateListener", "OnWaitingOper");
        Message msg = new Message();
        msg.obj = "OnWaitingOper";
        handler.sendMessage(msg);
    }

    /**
     * This and the following error callbacks only log and send nothing to the handler.
     */
    @Override
    public final void onTimeout() {
        Log.e("CommandStateListener", "OnTimeout");
    }

    @Override
    public final void onCheckCrcError() {
        Log.e("CommandStateListener", "OnCheckCRCErr");
    }

    @Override
    public final void onConnectError() {
        Log.e("CommandStateListener", "OnConnectErr");
    }

    @Override
    public final void onKeyError() {
        Log.e("CommandStateListener", "OnKeyError");
    }

    @Override
    public final void onDeviceUnPlug() {
        Log.e("CommandStateListener", "OnDeviceUnPlug");
        Message msg = new Message();
        msg.obj = "OnDeviceUnPlug";
        handler.sendMessage(msg);
    }

    @Override
    public final void onNoAck() {
        Log.e("CommandStateListener", "OnNoAck");
    }

    @Override
    public final void onDevicePlug() {
        Log.e("CommandStateListener", "OnDevicePlug");
        Message msg = new Message();
        msg.obj = "OnDevicePlug";
        handler.sendMessage(msg);
    }
}
