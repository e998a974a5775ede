package com.renveZa.util;

/** 录音器持有的锁对象 */
public final class LockHolder {
}
