package com.aldevio.aishua.app;

/**
 * 持有自带消息循环的线程
 */
public final class LooperHost {}
