package com.renveZa.engine;

/** 播放器设置 (AudioRecorder 中保留的字段) */
final class PlayerSettings {
}
