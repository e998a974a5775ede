/*
 * Runnable bound to an AudioDriver for its worker thread; its run body is empty, so the thread
 * returns as soon as it starts.
 */
package zenmeza.qpos.PosAudio.driver;

final class ReadTask implements Runnable {
   final AudioDriver driver;

   private ReadTask(AudioDriver driver) {
      this.driver = driver;
   }

   @SuppressWarnings("unused")
   ReadTask(AudioDriver driver, byte tag) {
      this(driver);
   }

   @Override
   public final void run() {
   }
}
