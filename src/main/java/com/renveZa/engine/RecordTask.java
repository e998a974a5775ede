/*
 * Runs on the record thread. It starts the owner's AudioRecord and reads blocks of 16-bit samples
 * while owner.isRecording is true. It can save each block, scans for the first sample loud enough
 * to count as a header, notifies headerLock once it finds one, and passes samples from the header
 * onward to the native parser. For direction UP with waitForRecordStart, it also wakes playAudio
 * after its fourth read. When stopRecordThread clears isRecording, or when an exception occurs, it
 * stops recording and closes recordWriter.
 */
package com.renveZa.engine;

import android.os.Process;
import android.os.SystemClock;

import com.renveZa.nativeInterface.NativeAudioDataParser;
import com.renveZa.profiles.AppConfig;
import com.renveZa.profiles.Direction;
import com.renveZa.util.Log2;

import java.lang.ref.WeakReference;

final class RecordTask implements Runnable {
    final AudioRecorder owner;

    public RecordTask(AudioRecorder owner) {
        this.owner = owner;
    }

    public final void run() {
        // -19 is Android's Process.THREAD_PRIORITY_URGENT_AUDIO.
        Process.setThreadPriority(-19);
        // Set before the loop so the loop can start. stopRecordThread clears it to end the loop.
        owner.setRecording(true);
        final short[] buffer = new short[owner.recordBufferSize];
        // Clears the native buffer so that samples from an earlier round are not parsed with this
        // one.
        NativeAudioDataParser.clearAudioData();
        owner.audioRecord.startRecording();
        Log2.info("进入录音线程");

        try {
            // Keeps headerLock from being notified more than once during a run.
            byte notifyCount = 0;
            int readCount = 0;

            while (owner.isRecording) {
                int readSize = owner.audioRecord.read(buffer, 0, owner.recordBufferSize);
                long now = SystemClock.elapsedRealtime();
                ++readCount;
                if (readSize > 0) {
                    // Checked again because stopRecordThread may clear the flag while read is
                    // blocked.
                    if (!owner.isRecording) {
                        break;
                    }

                    // readCount includes reads that returned nothing, so this fires on the fourth
                    // read call. The condition matches the one under which playAudio waits on
                    // recordStartLock.
                    if (readCount == 4 && owner.waitForRecordStart && owner.direction == Direction.UP) {
                        Log2.debug("录音正式开始了!");
                        synchronized (owner.recordStartLock) {
                            try {
                                owner.recordStartLock.notifyAll();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (readSize >= 0) {
                        if (AppConfig.saveRecording && readSize > 0) {/*保存接收完整的录音缓冲区*/
                            // Copied because buffer is reused by the next read.
                            short[] copy = new short[readSize];
                            System.arraycopy(buffer, 0, copy, 0, readSize);
                            owner.recordWriter.write(copy);
                        }

                        int offset = 0;
                        if (!owner.headerFound) {
                            /* 在录音接收缓冲区里查找有效数据头的位置 */
                            boolean found = false;
                            int index;
                            // Checks every 20th sample until the header is found. Example: with
                            // readSize 100, indices 0, 20, 40, 60 and 80 are tested; if buffer[40]
                            // reaches headerThreshold in absolute value, offset is 40. After the
                            // header, offset stays 0, so whole blocks pass through.
                            for (index = 0; index < readSize; index += 20) {
                                if (Math.abs(buffer[index]) >= owner.config.headerThreshold) {
                                    found = true;
                                    break;
                                }
                            }
                            if (found) {
                                offset = index;
                            } else {
                                offset = -1;
                            }

                            // Blocks before the header are skipped entirely and never reach the
                            // native parser.
                            if (offset < 0) {/*如果有效数据头未捕获，则直接进入下一轮循环，即不保存非有效数据头*/
                                continue;
                            }

                            owner.headerFound = true;
                            Log2.info("有效波形头已经捕获到！");
                        }

                        if (notifyCount == 0 && owner.headerFound) {
                            ++notifyCount;
                            if (notifyCount == 1) {
                                synchronized (owner.headerLock) {
                                    try {
                                        owner.headerLock.notify();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        /* 若独到有效数据，则截取有效数据 */
                        short[] data;
                        if (owner.headerFound) {
                            // Only samples from the header onward are kept. Example: readSize 100
                            // with offset 40 keeps 60 samples.
                            int length = readSize - offset;
                            data = new short[length];
                            new WeakReference(data);
                            System.arraycopy(buffer, offset, data, 0, length);
                        } else {
                            data = null;
                        }

                        NativeAudioDataParser.addAudioData(data, data.length);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Notifies the waiter so that receiveAudio checks headerFound now instead of waiting
            // out headerTimeout.
            synchronized (owner.headerLock) {
                try {
                    owner.headerLock.notify();
                } catch (Exception notifyError) {
                    e.printStackTrace();
                }
            }

            Log2.debug("found exception when closing record thread");
        }

        if (owner.audioRecord != null) {
            owner.stopRecording();
        }
    
        Log2.debug("!录音线程结束了  各条件位: isRecording:" + owner.isRecording + " wavTailFound:" + owner.wavTailFound);
        // Pairs with recordWriter.open() in startRecordThread.
        owner.recordWriter.close();
    }
}
