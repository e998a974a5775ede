/*
 * Adapts an audio recorder session to the DeviceBase contract. init wires in a context and
 * transport, prepare opens the session, and transmit runs one exchange and caches its reply.
 * readData hands that cached reply to DeviceBase's polling loop, and both sides touch the shared
 * lastData only under LOCK. cancel stops the worker thread and closes the session, while close
 * releases the transport and drops the session and config until init builds them again.
 */
package zenmeza.qpos.PosAudio.driver;

import com.renveZa.engine.AudioRecorder;
import com.renveZa.io.AudioTransport;
import com.renveZa.profiles.AudioConstants;
import com.renveZa.profiles.ConfigLoader;

import zenmeza.qpos.PosAudio.AudioDevice;
import zenmeza.qpos.core.ByteUtil;
import zenmeza.qpos.core.MessageListener;
import zenmeza.qpos.log.FileLogger;
import zenmeza.qpos.log.Logger;

@SuppressWarnings({"unused"})
public final class AudioDriver extends AudioDevice {
   private android.content.Context context;
   private AudioTransport transport;
   private byte[] lastData;
   private volatile boolean pending;
   private static final byte[] LOCK = new byte[0];
   private Thread worker;
   private AudioRecorder session = AudioRecorder.getInstance();
   private AudioConstants audioConfig = ConfigLoader.load();

   @Override
   public final int transmit(final byte[] data, final int mode, final boolean sendFlag, final int seconds) {
      if (sendFlag)
         session.setTimeout(seconds * 1000);
      else
         session.setHeaderTimeout(seconds * 1000);
      if (pending)
         cancel();
      prepare();
      Logger.log("开始发送数据");
      final var result = session.exchange(data);
      // While pending is set, any result code other than 7665 flips the flag back, clears the
      // cached reply and returns 0 without reading the result.
      if (pending && result.code != 7665) {
         pending = (!pending);
         lastData = null;
         return 0;
      }
      // Nonzero session codes are offset by 0x1e00, so a code of 5 is returned as 7685.
      if (result.code != 0)
         return result.code + 0x1e00;
      // A reply with data is published under LOCK so readData sees it whole; a zero code with no
      // data returns 0x2702.
      if (result.data != null) {
         synchronized (LOCK) {
            lastData = result.data;
         }
         final var str = ByteUtil.toHex(result.data);
         FileLogger.write(context, "READ：" + str);
         Logger.log("READ:" + str);
         return 0;
      }
      return 0x2702;
   }

   @Override
   public final void reset() {
      transport = null;
      context = null;
      super.reset();
   }

   @Override
   public final boolean init(android.content.Context ctx, final MessageListener ml) {
      super.init(ctx, ml);
      if (ctx == null)
         return false;
      context = ctx;
      transport = new AudioTransport(ctx);
      session = AudioRecorder.getInstance();
      audioConfig = ConfigLoader.load();
      return true;
   }

   @Override
   protected final int prepare() {
      // 8195 is the only value that lets DeviceBase.sendAndReceive go on to the write; 8196 makes
      // it stop the transfer and return that code.
      if (context == null || available) {
         session.open();
         if (transport != null)
            transport.configure(audioConfig.transportMode);
         return 8195;
      }
      return 8196;
   }

   @Override
   public final void cancel() {
      stopThread();
      session.close();
   }

   @Override
   public final void close() {
      super.close();
      if (transport != null)
         transport.release();
      audioConfig = null;
      session = null;
   }

   @Override
   public final byte[] readData() {
      synchronized (LOCK) {
         return lastData;
      }
   }

   @Override
   public final void stopTransfer() {
      cancel();
   }

   @Override
   public final void startThread() {
      if (worker == null) {
         // Only one worker exists at a time; stopThread interrupts and clears it so a later call
         // can start a fresh one.
         worker = new Thread(new ReadTask(this, (byte) 0));
         worker.start();
      }
   }

   @Override
   public final void stopThread() {
      if (worker != null) {
         worker.interrupt();
         worker = null;
      }
   }
}
