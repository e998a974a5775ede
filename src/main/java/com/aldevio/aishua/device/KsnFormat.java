/*
 * Two encodings a reader KSN can take: ASCII or BCD.
 */
package com.aldevio.aishua.device;

/**
 * 刷卡器KSN格式
 */
public enum KsnFormat {
    KSN_ASCII, KSN_BCD,
}
