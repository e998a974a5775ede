/*
 * A singleton that trades byte packets with a device through sound: each packet is played on an
 * AudioTrack while an AudioRecord captures the reply, and a native parser decodes the reply.
 * exchange calls sendWithRetry, which cuts the wrapped data into 72-byte packets and sends each
 * with innerOpen, sendAndReceive and innerClose. sendAndReceive plays the packet through playAudio
 * and then waits in receiveAudio until RecordTask signals a header, after which it runs
 * AnalysisTask. RecordTask and the waiting methods share isRecording, headerFound, headerLock and
 * recordStartLock. open must come before exchange, since the retry loops only run while opened is
 * true.
 */
package com.renveZa.engine;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder.AudioSource;
import android.os.SystemClock;

import com.renveZa.nativeInterface.NativeAudioDataParser;
import com.renveZa.packet.PacketParser;
import com.renveZa.profiles.AppConfig;
import com.renveZa.profiles.AudioConstants;
import com.renveZa.profiles.ConfigLoader;
import com.renveZa.profiles.Direction;
import com.renveZa.util.LockHolder;
import com.renveZa.util.Log2;
import com.renveZa.util.LogPaths;
import com.renveZa.util.RecordWriter;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class AudioRecorder {
    boolean isRecording;/* 是否正在录制 */
    private static AudioRecorder instance;/* 定义这个类的单例对象 */
    /**
     * The recorder and player are built with this rate, while the recorder's minimum buffer size
     * is asked for with sampleRateCopy, which starts equal to it.
     */
    private final int sampleRate = 44100;/* 终端录制的声音基准采样率，固定不变 */
    private int sampleRateCopy = sampleRate;/* 采样率 */
    private final int channelCount = 2;/* 通道数量 */
    private final int bitsPerSample = 16;/* 量化精度 */
    private final int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    AudioRecord audioRecord;
    AudioTrack audioTrack;/* 播放器对象 */
    /**
     * Minimum recorder buffer times bufferMultiplier. RecordTask uses this value as both its
     * short[] length and its read size.
     */
    int recordBufferSize;/* 采集时最终的实际缓冲区大小 */
    int playBufferSize;/* 播放时最终的实际缓冲区大小 */
    private Thread recordThread;
    private Thread parseThread;
    private Thread playThread;
    private ThreadGroup threadGroup;


    AudioConstants config;
    void setRecording(boolean recording) {
        Log2.debug("The flag 'isRecording' was changed from "+isRecording+" to "+recording);
        this.isRecording = recording;
    }

    RecordWriter recordWriter;/* 录音数据缓冲 */
    LockHolder lockHolder;
    /**
     * RecordTask notifies this lock once it finds a header. receiveAudio waits on it for at most
     * headerTimeout milliseconds.
     */
    Object headerLock;
    Object recordStartLock;
    /**
     * Locks that playAudio and receiveAudio wait on. innerClose calls notifyAll on each so that no
     * waiter stays blocked after a close. sendAndReceive clears the list at the start of each
     * round.
     */
    private LinkedList waitLocks;
    /**
     * Set by RecordTask and cleared by sendAndReceive and stopRecordThread, so every round must
     * find its own header.
     */
    boolean headerFound;/* 有效波形头的捕获查找标志 */
    boolean wavTailFound;/* 终端模块返回的响应波形尾的查找标志 */

    private RecordTask recordTask;
    Direction direction;
    /**
     * When true and the direction is UP, playAudio waits until RecordTask has made its fourth read
     * before it plays.
     */
    boolean waitForRecordStart;
    boolean delayAfterStart;
    private int bufferMultiplier;
    private Object playLock;
    /**
     * 当前的录制状态，主要获取录制过程的是否结束
     */
    private RecordState state;

    /**
     * timeout (milliseconds) limits the analysis step, and headerTimeout (milliseconds) limits the
     * wait for a header. Their defaults are 4000 and 3000.
     */
    int timeout;
    int headerTimeout;
    /**
     * Set by open and cleared by close. The retry and multi-packet loops stop once it turns false,
     * and they report -15.
     */
    private boolean opened;


    /**
     * Synchronized and guarded by a join so that a new round never shares audioRecord with a
     * record thread that is still running. A null packet gives -9. A nonzero code from playAudio
     * is returned as the result, without receiving. Otherwise receiveAudio gives the result, and
     * the native audio buffer is cleared so the next round does not parse old samples.
     */
    private synchronized ExchangeResult sendAndReceive(final byte[] srcData) {
        Log2.info(">> send start");
        waitLocks.clear();
        if (recordThread != null && recordThread.isAlive()) {
            Log2.debug("Record thread is alive ,so wait until it was killed!");
            try {
                recordThread.join();
                recordThread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        ExchangeResult mExchangeResult = null;
        if (srcData == null) {
            Log2.info("发送的数据输入有误，请检查，哥们!");
            mExchangeResult = new ExchangeResult(-9);
        } else {
            if (AppConfig.dataIOLog) {
                StringBuilder sb = new StringBuilder();
                for (byte bte : srcData) {
                    // Logs each byte as two hex digits and a space, so byte -1 appears as "ff ".
                    sb.append(String.format("%02x ", bte));
                }
                Log2.debug("##单次发送数据 :" + sb.toString(), "dataIO");
            }
            // Cleared before playing so that a header left over from an earlier round cannot skip
            // the wait in receiveAudio.
            headerFound = false;
            int ret = this.playAudio(srcData);
            if (ret != 0) {
                mExchangeResult = new ExchangeResult(ret);
            } else {
                mExchangeResult = receiveAudio();
                if (AppConfig.dataIOLog) {
                    if (mExchangeResult != null && mExchangeResult.data != null) {
                        StringBuilder sb = new StringBuilder();
                        for (byte bte : mExchangeResult.data) {
                            sb.append(String.format("%02x ", bte));
                        }
                        Log2.debug("##单次接受 结果:" + mExchangeResult.code + " 接受到数据 :" + sb.toString(), "dataIO");
                    }
                }
                NativeAudioDataParser.clearAudioData();
            }
        }
        return mExchangeResult;
    }

    /**
     * Sends the wrapped data as 72-byte packets, in order. Example: a wrapped length of 144 gives
     * sessionCount 2, so packets start at offsets 0 and 72. Each packet has up to 3 attempts, and
     * each attempt reopens the audio devices and closes them afterwards. The method returns the
     * result of the last packet it sent, or the first failure.
     */
    private ExchangeResult sendWithRetry(final byte[] data) {
        byte[] dataArray = NativeAudioDataParser.wrap(
                data, data != null ? data.length : 0, 1);
        final int maxLen = 72;/*maxLen 固定为72*/
        final int maxRetry = 3;
        // 分包发送
        int sessionCount = dataArray.length / maxLen;
        byte[] packet = new byte[maxLen];
        int i = 0;
        while (true) {
            ExchangeResult result;
            if (dataArray != null && dataArray.length != 0) {
                // Packet i is copied from offset i*72 into the one reused packet array.
                System.arraycopy(dataArray, i * maxLen, packet, 0, maxLen);
                int retry = 0;
                byte[] sendArray = packet;
                result = null;
                while (retry < maxRetry && opened) {
                    innerOpen();
                    result = sendAndReceive(sendArray);
                    PacketParser packetParser = new PacketParser();
                    packetParser.setData(result.data);
                    Log2.info("sendWithRetryAndCheck(): the return flag of send mission:" + result.code, "dataIO");
                    // A valid reply that is not busy and whose status is not 1 ends the attempts
                    // with code 0. A busy reply becomes -13, and status 1 becomes -14. Any other
                    // failure becomes -12, and the next attempt sends the array from wrap(null, 0,
                    // 2) instead of the packet.
                    if (result.code == 0 && packetParser.isValid()) {
                        if (packetParser.isBusy()) {// 是否忙
                            retry++;
                            result.code = -13;
                        } else {
                            if (packetParser.getStatus() != 1) {
                                break;
                            }
                            retry++;
                            result.code = -14;
                        }
                    } else {
                        retry++;
                        result.code = -12;
                        sendArray = NativeAudioDataParser.wrap(null, 0, 2);
                    }
                    Log2.info("sendWithRetryAndCheck(): the error flag after checked:" + result.code, "dataIO");
                    innerClose();
                }
                // If close happened before any attempt ran, there is no result yet, so -15 is
                // reported.
                if (!opened && result == null) {
                    result = new ExchangeResult(-15);
                }
                Log2.info("sendWithRetryAndCheck(): the Final return flag of sendWithRetryAndCheck mission:" + result.code, "dataIO");
                if (result != null && result.code == 0) {
                    i++;
                    // After a success, continue restarts the outer loop with the next packet.
                    // After the last packet, or after a failure, control falls through to the
                    // return.
                    if (i < sessionCount && opened) {
                        continue;
                    }
                }
            } else {
                result = new ExchangeResult(-17);
            }
            if (!opened && result == null) {
                result = new ExchangeResult(-15);
            }
            return result;
        }
    }

    /**
     * Always returns 0, even when all three AudioRecord attempts stay uninitialized. playAudio
     * detects that case later and returns -5.
     */
    private synchronized int innerOpen() {
        Log2.info(">> innerOpen");
        openPlayer();
        if (recordThread != null && recordThread.isAlive()) {
            Log2.debug("Record thread is alive ,so wait until it was killed!");
            try {
                recordThread.join();
                recordThread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < 3; i++) {
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
            recordBufferSize = AudioRecord.getMinBufferSize(sampleRateCopy, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
            Log2.debug("最小录音缓冲区为:" + recordBufferSize);
            // Example: if the platform minimum were 4096 and bufferMultiplier were 2, the recorder
            // buffer would be 8192.
            recordBufferSize *= bufferMultiplier;
            audioRecord = new AudioRecord(AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, recordBufferSize);
            if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                break;
            }
        }
        Log2.info(">> innerOpen over!");
        return 0;
    }

    /**
     * Releases any previous player first, then builds a mono 16-bit streaming player whose buffer
     * is four times the platform minimum.
     */
    private void openPlayer() {// 初始化播放器的各项参数
        releasePlayer();
        playBufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
        Log2.debug("最小播放缓冲区为:" + playBufferSize);
        playBufferSize *= 4;/*播放缓冲区为最小播放缓冲区的4倍*/
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, playBufferSize, AudioTrack.MODE_STREAM);
        audioTrack.flush();
    }

    /**
     * Runs under playLock so that only one playback sequence runs at a time. It stops the record
     * thread first so that the buffer and flags start fresh. It returns -5 if the recorder is
     * uninitialized, or -8 if the player is still uninitialized after one rebuild. Otherwise it
     * returns the Integer from SendTask, or -15 if waiting on that task was interrupted or the
     * task threw.
     */
    private int playAudio(final byte[] srcData) {// 播放音频数据的动作
        int ret;
        synchronized (playLock) {
            stopRecordThread();
            if (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                ret = -5;
            } else {
                if (audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {//重新初始化播放器
                    openPlayer();
                    if (audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
                        ret = -8;
                        return ret;
                    }
                }
                // With direction UP, recording starts before playback, so the reply is captured
                // even if it begins while the packet is still playing.
                if (direction == Direction.UP) {
                    synchronized (recordStartLock) {// 先持有锁再启动录音线程，录音开始的通知不会早于等待
                        startRecordThread();
                        if (waitForRecordStart) {
                            try {
                                // Added before waiting, so that innerClose can wake this waiter if
                                // it is never notified by RecordTask.
                                waitLocks.add(recordStartLock);
                                recordStartLock.wait();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (delayAfterStart) {// 播放前等待一秒钟
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                Log2.info("开始播放音频");
                FutureTask pTask = new FutureTask(new SendTask(this, srcData));
                playThread = new Thread(threadGroup, pTask);
                playThread.start();
                try {
                    // Blocks with no timeout until SendTask finishes on playThread.
                    ret = (Integer) pTask.get();
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    ret = -15;
                } catch (ExecutionException e1) {
                    e1.printStackTrace();
                    ret = -15;
                }
                Log2.info("播放音频结束 ret:" + ret);
                // With direction DOWN, recording starts only after a successful playback.
                if (ret == 0 && direction == Direction.DOWN) {
                    startRecordThread();
                }
            }
        }
        return ret;
    }

    /**
     * Wakes every lock in waitLocks so that blocked callers return, then releases the player,
     * stops and releases the recorder, and stops native analysis. Always returns 0.
     */
    private synchronized int innerClose() {
        Log2.info(">> innerClose");
        stopRecordThread();
        Iterator locks = this.waitLocks.iterator();

        while (locks.hasNext()) {
            Object lock = locks.next();
            synchronized (lock) {
                try {
                    lock.notifyAll();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        releasePlayer();
        stopRecording();
        if (audioRecord != null)
            audioRecord.release();
        NativeAudioDataParser.stopAnalysis();
        Log2.info(">> innerClose over!");
        return 0;
    }

    /**
     * Each start records the time in PacketText.recordStartTime, opens recordWriter (RecordTask
     * closes it when it ends), and runs a new RecordTask in threadGroup so that stopRecordThread
     * can interrupt it.
     */
    final void startRecordThread() {
        PacketText.recordStartTime = SystemClock.elapsedRealtime();
        this.recordWriter.open();
        this.recordTask = new RecordTask(this);
        recordThread = new Thread(this.threadGroup, this.recordTask);
        recordThread.start();
    }

    /**
     * Returns -15 if the recorder is closed, and -4 if no header arrives within headerTimeout. If
     * analysis exceeds timeout it returns -6 after cancelling the task with interruption. If
     * waiting on the analysis is interrupted or the analysis throws, it returns -15. Once a header
     * is found, every path stops the record thread before returning.
     */
    private ExchangeResult receiveAudio() {
        Log2.info("等待有效数据头捕获");
        if (!opened) {
            return new ExchangeResult(-15);
        }
        if (!this.headerFound) {
            synchronized (this.headerLock) {
                try {
                    // The wait ends on RecordTask's notify, on innerClose's notifyAll, or on the
                    // timeout, so headerFound is checked again afterwards.
                    this.headerLock.wait((long) this.headerTimeout);
                    this.waitLocks.add(this.headerLock);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (!this.headerFound) {
            Log2.info("在" + this.headerTimeout + "内未能独到有效数据头，读取数据超时了！");
            stopRecordThread();
            return new ExchangeResult(-4);
        }
        Log2.info("音频解析开始");
        FutureTask pTask = new FutureTask(new AnalysisTask(this, recordTask));
        parseThread = new Thread(threadGroup, pTask);
        parseThread.start();
        ExchangeResult result = null;
        try {
            result = (ExchangeResult) pTask.get((long) this.timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
            result = new ExchangeResult(-15);
        } catch (ExecutionException e1) {
            e1.printStackTrace();
            result = new ExchangeResult(-15);
        } catch (TimeoutException e1) {
            e1.printStackTrace();
            pTask.cancel(true);
            stopRecordThread();
            return new ExchangeResult(-6);
        }
        stopRecordThread();
        /** 解析数据 **/
        Log2.info("音频解析结束  isRecording:" + isRecording);
        return result;
    }

    /**
     * Clearing isRecording ends the RecordTask loop. If any thread in the group is still active,
     * native analysis is stopped so that AnalysisTask returns, and the whole group is interrupted.
     */
    private void stopRecordThread() {
        setRecording(false);
        headerFound = false;
        if (threadGroup.activeCount() != 0) {
            Log2.debug("读取线程组有线程运行，将结束之");
            NativeAudioDataParser.stopAnalysis();
            threadGroup.interrupt();
        } else {
            Log2.debug("读取线程组无线程运行中");
        }
    }

    /**
     * Acts only on an initialized player. If flush or stop throws, the player is still released.
     */
    private void releasePlayer() {
        if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            try {
                audioTrack.flush();
                audioTrack.stop();
                audioTrack.release();
            } catch (Exception e) {
                audioTrack.release();
                e.printStackTrace();
            }
        }
    }

    /**
     * Calls stop only while the recorder is actually recording.
     */
    final void stopRecording() {
        if (audioRecord != null && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            try {
                audioRecord.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Sets defaults, then always overwrites direction, waitForRecordStart, bufferMultiplier and
     * delayAfterStart from ConfigLoader.load(), because initialized was just set to false. It
     * passes sixteen config values to the native parser, in order; headerThreshold is the one
     * RecordTask also uses. It stores itself in instance, so the most recently built object is the
     * one getInstance returns.
     */
    public AudioRecorder() {
        this.isRecording = false;
        this.recordBufferSize = 0;
        this.playBufferSize = 0;

        this.timeout = 4000;
        this.headerTimeout = 3000;
        this.threadGroup = new ThreadGroup(this.toString());
        this.recordThread = null;
        this.parseThread = null;
        this.playThread = null;
        this.recordWriter = new RecordWriter();
        this.lockHolder = new LockHolder();
        this.headerLock = new Object();
        this.recordStartLock = new Object();
        this.waitLocks = new LinkedList();
        this.headerFound = false;
        this.wavTailFound = false;
        this.recordTask = null;
        this.direction = AudioConstants.DEFAULT_DIRECTION;
        this.waitForRecordStart = false;
        this.delayAfterStart = false;
        this.bufferMultiplier = 2;
        this.playLock = new Object();
        this.state = RecordState.FINISHED;
        this.opened = false;
        this.config = null;
        this.initialized = false;
        this.activity = null;
        this.playerSettings = null;
        instance = this;
        if (!this.initialized) {
            this.config = ConfigLoader.load();
            this.direction = this.config.direction;
            this.waitForRecordStart = this.config.waitForRecordStart;
            this.bufferMultiplier = this.config.bufferMultiplier;
            this.delayAfterStart = this.config.delayAfterStart;
            NativeAudioDataParser.setAdapterParams(
                    this.config.firstAdapterParam,
                    this.config.secondAdapterParam,
                    this.config.thirdAdapterParam,
                    this.config.fourthAdapterParam,
                    this.config.fifthAdapterParam,
                    this.config.sixthAdapterParam,
                    this.config.seventhAdapterParam,
                    this.config.eighthAdapterParam,
                    this.config.headerThreshold,
                    this.config.tenthAdapterParam,
                    this.config.eleventhAdapterParam,
                    this.config.twelfthAdapterParam,
                    this.config.thirteenthAdapterParam,
                    this.config.fourteenthAdapterParam,
                    this.config.fifteenthAdapterParam,
                    this.config.sixteenthAdapterParam);
            this.initialized = true;
        }
    }

    public static AudioRecorder getInstance() {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }


    private Activity activity;
    private boolean initialized;
    private PlayerSettings playerSettings;

    /**
     * Sends data with sendWithRetry. A nonzero code is returned unchanged. Otherwise the reply is
     * parsed as follows. An invalid reply gives -12. maxSeq 0 with status 3 gives 1000 and null
     * data. maxSeq 1 reads the single payload. Any other maxSeq collects packets into a 1024-byte
     * buffer until the sequence number reaches maxSeq. A payload that is missing, negative or
     * unreadable gives -16.
     */
    public final ExchangeResult exchange(byte[] data){
        ExchangeResult mExchangeRet = this.sendWithRetry(data);
        if (mExchangeRet.code == 0) {
        	byte[] response = mExchangeRet.data;
	        ExchangeResult ret = new ExchangeResult(0);
	        PacketParser packetParser = new PacketParser(response);
	        ByteBuffer dataBuffer = ByteBuffer.allocate(1024);
	        dataBuffer.clear();
        
	        parse:
	        do {
	            if (!packetParser.isValid()) {
	                ret.code = -12;
	                break;
	            }

	            if (packetParser.getMaxSeq() == 0 && packetParser.getStatus() == 3) {
	                ret.code = 1000;
	                ret.data = null;
	                break;
	            }

	            // Example with maxSeq 3: the reply with seq 1 is read, then the next one is
	            // requested; seq 2 is read and the next one requested; seq 3 is read, and 3 <= 3
	            // copies everything collected. Each request is sendWithRetry(null).
	            if (packetParser.getMaxSeq() != 1) {
	                do {
	                    byte maxPakSeq = packetParser.getMaxSeq();
	                    byte pakSeq = packetParser.getSeq();
	                    int dataSize = packetParser.getDataSize();
	                    if (dataSize > 0) {
	                        if (packetParser.readData(dataBuffer) < 0) {
	                            ret.code = -16;
	                            break parse;
	                        }
	                    } else if (dataSize < 0) {
	                        ret.code = -16;
	                        break parse;
	                    }

	                    if (maxPakSeq <= pakSeq) {
	                        ret.data = new byte[dataBuffer.position()];
	                        dataBuffer.flip();
	                        dataBuffer.get(ret.data);
	                        break;
	                    }

	                    ExchangeResult mExchangeRet2 = this.sendWithRetry(null);
	                    if (mExchangeRet2.code != 0) {
	                        ret = mExchangeRet2;
	                        break;
	                    }

	                    packetParser.setData(mExchangeRet2.data);
	                } while (this.opened);
	                // If close ends the loop, -15 replaces any partial result.
	                if (!this.opened) {
	                    ret = new ExchangeResult(-15);
	                }
	            } else if (packetParser.getDataSize() > 0) {
	                if (packetParser.readData(dataBuffer) < 0) {
	                    ret.code = -16;
	                } else {
	                    ret.data = new byte[dataBuffer.position()];
	                    dataBuffer.flip();
	                    dataBuffer.get(ret.data);
	                }
	            } else {
	                ret.code = -16;
	            }
	        } while (false);
	        Log2.info("##本轮交互返回码为:" + ret.code);
	        if (ret.data != null) {
	        	Log2.info("##本轮接收到有效数据 总长度为:" + ret.data.length);
	        }
	        if (AppConfig.dataIOLog) {
		        if (ret.data != null && ret.data.length >= 2) {
		        	Log2.debug("##本轮接收到有效数据 内容为:" + PacketText.format(ret.data), "dataIO");
		            byte[] bytes = new byte[ret.data.length - 2];
		            System.arraycopy(ret.data, 0, bytes, 0, ret.data.length - 2);
		        }
	        }
        
	        mExchangeRet = ret;
        }

        return mExchangeRet;
    }

    /**
     * Uses the same value for the analysis timeout and for the header wait.
     */
    public final void setTimeout(int timeout) {
        this.timeout = timeout;
        this.headerTimeout = timeout;
    }

    /**
     * Loads the log path only the first time and passes it to the native parser. opened is set
     * only after innerOpen has built the devices.
     */
    public final int open() {
        if (AppConfig.logSavePath == null) {//加载日志保存路径
            AppConfig.logSavePath = LogPaths.getLogPath();
            if (AppConfig.logSavePath != null) {
                NativeAudioDataParser.setLogSavePath(AppConfig.logSavePath);
            }
        }

        this.innerOpen();
        this.opened = true;
        return 0;
    }

    /**
     * Also resets the analysis timeout to its default of 4000 ms.
     */
    public final void setHeaderTimeout(int headerTimeout) {
        this.timeout = 4000;
        this.headerTimeout = headerTimeout;
    }
    
    /**
     * opened is cleared first so that retry loops running elsewhere stop before innerClose wakes
     * their waiters.
     */
    public final int close() {
        this.opened = false;
        this.innerClose();
        return 0;
    }
}
