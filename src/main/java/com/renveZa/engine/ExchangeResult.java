/*
 * Holds one audio exchange's status code and received bytes; data stays null until assigned.
 */
package com.renveZa.engine;

/** 一次音频交互的结果：code 为 0 表示成功，data 为收到的数据 */
public final class ExchangeResult {
    public int code;
    public byte[] data;

    public ExchangeResult(int code) {
        this.code = code;
    }
}
