// Stand-in for the QPOS SDK's first audio-jack driver (zenmeza.qpos.PosAudio.device.PrimaryAudioDevice, type 0xa1):
// hands each frame to the emulated reader on the jack (com.aldevio.reader.EmulatedReader.jack()) and reads its reply.
package zenmeza.qpos.PosAudio.device;

import android.content.Context;

import com.aldevio.reader.EmulatedReader;

import zenmeza.qpos.PosAudio.AudioDevice;
import zenmeza.qpos.core.MessageListener;

public class PrimaryAudioDevice extends AudioDevice {
    private Context context;
    private volatile byte[] reply;

    @Override
    public boolean init(Context ctx, MessageListener listener) {
        context = ctx;
        return super.init(ctx, listener);
    }

    @Override
    public void reset() {
        context = null;
        super.reset();
    }

    @Override
    protected int prepare() {
        return context == null || available ? 8195 : 8196;
    }

    /** No reader on the jack: nothing answers, as a timeout. */
    @Override
    protected int transmit(byte[] data, int mode, boolean sendFlag, int seconds) {
        EmulatedReader reader = EmulatedReader.jack();
        if (!reader.present)
            return 9990;
        reply = reader.answer(data);
        return 0;
    }

    @Override
    protected byte[] readData() {
        byte[] r = reply;
        reply = null;
        return r != null ? r : EmulatedReader.jack().takeResult();
    }

    @Override
    public void cancel() {
        reply = null;
    }
}
