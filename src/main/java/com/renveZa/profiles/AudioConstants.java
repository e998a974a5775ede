/*
 * A mostly final profile of one phone model. The full constructor stores every tuning value, and
 * the two shorter ones fill in defaults, then set bufferMultiplier. The first eight adapter values
 * keep the order of the full constructor's volume, period, threshold, level and count parameters.
 */
package com.renveZa.profiles;

/**
 * 一种机型的音频参数。解码参数 (AdapterParam) 按参数表传入的顺序交给解码器：
 * 音量两项、每位的采样点数、最短电平宽度、正负电平门限、两项计数；第九项为有效波形头的门限。
 */
public final class AudioConstants {
    /**
     * DEFAULT_PERIOD is 4 * 5 = 20 samples, which SendTask uses for every bit.
     */
    public static final int BASE_PERIOD = 5;
    /** 每一位的采样点数 (44100Hz) */
    public static final int DEFAULT_PERIOD = BASE_PERIOD * 4;
    /** 起始位至少持续的采样点数 */
    public static final int DEFAULT_THRESHOLD = 6;
    public static final Direction DEFAULT_DIRECTION = Direction.UP;
    /**
     * The default positive level; the shorter constructors use its negation, -1500, as the low
     * level.
     */
    private static final short DEFAULT_LEVEL = 1500;

    public final String model;
    public final DeviceBrand brand;
    /** 使用前给用户的提示，没有则为 null */
    public final String message;
    public final Direction direction;
    public final boolean waitForRecordStart;
    public final boolean delayAfterStart;
    /** 录音缓冲区为最小缓冲区的倍数 */
    public int bufferMultiplier = 2;
    public final int headerThreshold;
    /**
     * 1 when the transport flag was true, otherwise 0.
     */
    public final int transportMode;
    public final int firstAdapterParam;
    public final int secondAdapterParam;
    public final int thirdAdapterParam;
    public final int fourthAdapterParam;
    public final int fifthAdapterParam;
    public final int sixthAdapterParam;
    public final int seventhAdapterParam;
    public final int eighthAdapterParam;
    /**
     * No constructor sets the tenth to sixteenth values, so they start at 0.
     */
    public int tenthAdapterParam;
    public int eleventhAdapterParam;
    public int twelfthAdapterParam;
    public int thirteenthAdapterParam;
    public int fourteenthAdapterParam;
    public int fifteenthAdapterParam;
    public int sixteenthAdapterParam;

    public AudioConstants(String model, DeviceBrand brand, String message, boolean delayAfterStart,
                          boolean waitForRecordStart, int leftVolume, int rightVolume, int period, int threshold,
                          short highLevel, short lowLevel, int firstCount, int secondCount, Direction direction,
                          boolean transportFlag) {
        this.model = model;
        this.brand = brand;
        this.message = message;
        this.waitForRecordStart = waitForRecordStart;
        this.delayAfterStart = delayAfterStart;
        this.firstAdapterParam = leftVolume;
        this.secondAdapterParam = rightVolume;
        this.thirdAdapterParam = period;
        this.fourthAdapterParam = threshold;
        this.fifthAdapterParam = highLevel;
        this.sixthAdapterParam = lowLevel;
        this.seventhAdapterParam = firstCount;
        this.eighthAdapterParam = secondCount;
        // The header threshold copies the high level, so a profile cannot set it on its own.
        this.headerThreshold = highLevel;
        this.direction = direction;
        this.transportMode = transportFlag ? 1 : 0;
    }

    public AudioConstants(String model, DeviceBrand brand, String message, boolean delayAfterStart,
                          boolean waitForRecordStart, int leftVolume, int rightVolume, int bufferMultiplier) {
        // Defaults are period 20, threshold 6, levels 1500 and -1500, both counts 0, direction UP
        // and transport mode 0; the multiplier is set after this() returns.
        this(model, brand, message, delayAfterStart, waitForRecordStart, leftVolume, rightVolume, DEFAULT_PERIOD,
                DEFAULT_THRESHOLD, DEFAULT_LEVEL, (short) -DEFAULT_LEVEL, 0, 0, DEFAULT_DIRECTION, false);
        this.bufferMultiplier = bufferMultiplier;
    }

    public AudioConstants(String model, DeviceBrand brand, int volume, int period, int threshold, short highLevel,
                          short lowLevel, int firstCount, int secondCount, Direction direction,
                          boolean delayAfterStart, boolean waitForRecordStart, int bufferMultiplier) {
        // One volume feeds both the first and second values, message is null, and the transport
        // mode is always 0.
        this(model, brand, null, delayAfterStart, waitForRecordStart, volume, volume, period, threshold, highLevel,
                lowLevel, firstCount, secondCount, direction, false);
        this.bufferMultiplier = bufferMultiplier;
    }
}
