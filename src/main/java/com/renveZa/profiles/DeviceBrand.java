/*
 * Brand tags a profile can carry; ConfigLoader's fallback profile has none.
 */
package com.renveZa.profiles;

/** 机型参数表里的手机品牌 */
public enum DeviceBrand {
    Asus, BuBuGao, coolpad, Gionee, Hisense, HTC, HuaWei, Lenovo, LG, Meizu, Mi, Motorola, PHILIP, Samsung, SONY,
    TianYu, ZTE
}
