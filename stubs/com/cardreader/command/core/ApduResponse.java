// Stand-in for the Vpos swiper SDK's command reply (com.cardreader.command.core.ApduResponse).
package com.cardreader.command.core;

public class ApduResponse {

    public byte[] terminalNo;
    public byte[] cardNo;
    public byte[] track;
    public byte[] psamNo;
    public byte[] pinBlock;
    public byte[] macData;
}
