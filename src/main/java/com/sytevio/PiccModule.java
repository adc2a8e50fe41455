/*
 * Exposes contactless card natives over the fixed serial device. Open, close, detect, remove and
 * APDU transmit receive the device path and speed, while the card type, channel, serial number and
 * info calls take none. Results come back unchanged, as the native int status or, for type and
 * channel, as a byte.
 */
package com.sytevio;

public class PiccModule
{
    private static final String Dev = "/dev/ttyHS1";
    private static final int Baund = 115200;

	public PiccModule()
	{
        // 加载JNI so库，相当于模块初始化操作
	    System.loadLibrary("SpModule_V1.0.5");
	 }


	private static native int OpenPicc(String uart, int baudrate);

    private static native int ClosePicc(String uart, int baudrate);

    private static native int DetectPicc(String uart, int baudrate, byte nPiccModule);

	private static native int RemovePicc(String uart, int baudrate, byte nPiccModule, byte LogicChannel);

	/**
	 * rspData and tlvRsp are passed by reference, so anything the native call writes into them is
	 * visible to the caller after return.
	 */
	private static native int ApduTransmitPicc(String uart, int baudrate, byte[] tlv, int tlvlen, byte[] rspData, byte[] tlvRsp);

	private static native byte GetCardType();

	private static native byte GetCardChanle();

	private static native int GetCardSN(byte[] CardSN);
	
	private static native int GetCardInfo(byte[] CardInfo);

    public int OpenPiccFunction()
    {
        return OpenPicc(Dev, Baund);
    }

    public int ClosePiccFunction()
    {
        return ClosePicc(Dev, Baund);
    }

	public int DetectPiccFunction(byte nPiccModule)
    {
         return DetectPicc(Dev, Baund, nPiccModule);
    }

	public int RemovePiccFunction(byte nPiccModule, byte LogicChannel)
    {
         return RemovePicc(Dev, Baund, nPiccModule, LogicChannel);
    }

	public int ApduTransmitPiccFunction(byte[] tlv, int tlvlen, byte[] rspData, byte[] tlvRsp)
    {
         return ApduTransmitPicc(Dev, Baund, tlv, tlvlen, rspData, tlvRsp);
    }

    /**
     * Type and channel come back as a byte value rather than an int status.
     */
    public byte GetCardTypeFunction()
    {
        return GetCardType();
    }
    public byte GetCardChanleFunction()
    {
        return GetCardChanle();
    }
    
    
    public int GetCardSNFunction(byte[] CardSN)
    {
        return GetCardSN(CardSN);
    }
	public int GetCardInfoFunction(byte[] CardInfo)
    {
        return GetCardInfo(CardInfo);
    }
}
