// Stand-in for the Vpos swiper SDK's connection manager (com.cardreader.swiper.ConnectionManager): reports whether
// the emulated reader (com.aldevio.reader.EmulatedReader) is plugged into the audio jack.
package com.cardreader.swiper;

import android.content.Context;

import com.aldevio.reader.EmulatedReader;

public class ConnectionManager {

    public static ConnectionManager create(Context context, SwiperListener listener) {
        ConnectionManager manager = new ConnectionManager();
        if (EmulatedReader.jack().present) {
            listener.onDevicePlugged();
        } else {
            listener.onWaitingForDevice();
        }
        return manager;
    }

    public void stop() {
    }
}
