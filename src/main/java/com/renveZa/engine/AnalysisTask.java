/*
 * A Callable that AudioRecorder.receiveAudio runs on its parse thread and waits on with a timeout.
 * call returns the result of the native startAnalysis, which receiveAudio casts to ExchangeResult.
 */
package com.renveZa.engine;

import com.renveZa.nativeInterface.NativeAudioDataParser;
import com.renveZa.profiles.AppConfig;

import java.nio.ByteBuffer;
import java.util.concurrent.Callable;

final class AnalysisTask implements Callable {
    final AudioRecorder owner;
    public ByteBuffer buffer;
    public int bufferLength;
    RecordTask recordTask;

    public AnalysisTask(AudioRecorder owner, RecordTask recordTask) {
        this.owner = owner;
        this.buffer = null;
        this.bufferLength = 1;
        this.recordTask = null;
        this.recordTask = recordTask;
    }

    public final Object call() {
        if (AppConfig.analysisLogEnabled && AppConfig.analysisLog != null) {
            StringBuilder log = AppConfig.analysisLog;
        }

        return NativeAudioDataParser.startAnalysis();
    }
}
