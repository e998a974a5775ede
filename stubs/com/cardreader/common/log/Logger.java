// Stand-in for the Vpos swiper SDK's logger (com.cardreader.common.log.Logger): writes to the Android log.
package com.cardreader.common.log;

import android.util.Log;

public class Logger {

    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void info(String message) {
        Log.i(tag, message);
    }
}
