package com.aldevio.aishua.model;

/**
 * 当前使用的刷卡器
 */
public final class Device {
}
