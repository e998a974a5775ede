/*
 * The two recording states; AudioRecorder starts in FINISHED.
 */
package com.renveZa.engine;

public enum RecordState {
    FINISHED,
    RUNNING
}
