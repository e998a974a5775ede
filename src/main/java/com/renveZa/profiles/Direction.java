/*
 * The ordering choice of a profile; AudioConstants.DEFAULT_DIRECTION is UP.
 */
package com.renveZa.profiles;

/** 录音与播放的先后：UP 先开始录音再播放，DOWN 播放结束后再录音 */
public enum Direction {
    UP,
    DOWN
}
