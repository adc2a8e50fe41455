/*
 * Wraps contact smart-card natives that reach the reader over one fixed serial device at a fixed
 * speed. Each public method forwards its arguments to one native call, adds the device path and
 * speed where that native takes them, and returns the native int status unchanged. Response arrays
 * are passed by reference, so whatever the native side writes into them is seen by the caller. The
 * constructor loads the native library and sets a default APDU timeout. Every wrapper is an
 * instance method, so both steps happen before any card call.
 */
package com.sytevio;

public class IccModule
{
    private static final String Dev = "/dev/ttyHS1";
    private static final int Baund = 115200;

	public IccModule()
    {
        // 加载JNI so库，相当于模块初始化操作
        System.loadLibrary("SpModule_V1.0.5");
        // This must follow loadLibrary, because calling a native method before its library is
        // loaded throws UnsatisfiedLinkError. The value 1000 goes to the same setter as
        // IccSetApduTimeOutFunction, so a later call to that wrapper replaces it.
        IccSetApduTimeOut(1000);
    }

	private static native int IccDetect(String uart, int baudrate);	                                        
	private static native int IccReset(String uart, int baudrate);
	private static native int IccEject(String uart, int baudrate); 
	private static native int IccExternalAuth(String uart, int baudrate, byte[] cmd, int cmdLen); 
	private static native int IccGenerateAC(String uart, int baudrate, byte acType, byte[] cdol, int cdolLen, byte[] rsp); 
	private static native int IccGetChallenge(String uart, int baudrate, byte ChallengeLen, byte[] Challenge);
	private static native int IccGetData(String uart, int baudrate, byte tag, byte[] out); 
	private static native int IccGetProcOptions(String uart, int baudrate, byte[] pdol, int pdolLen, byte[] out);
	private static native int IccInteralAuth(String uart, int baudrate, byte[] cmd, int cmdLen, byte[] out); 
	private static native int IccReadRecord(String uart, int baudrate, int sfi, byte recordNo, byte[] out);
	private static native int IccVerify(String uart, int baudrate, int pinType, byte[] pin, int pinLen); 
													
	private static native int IccSelect(String uart, int baudrate,
    									int FirstSel, int ByName, byte[] fname, int fLen, byte[] OutData);
    									
	private static native int IccProcScript(String uart, int baudrate,
    										byte[] tlvIn, int tlvInLen);										
													  	    									
	private static native int IccGetAtr(String uart, int baudrate,
										  byte[] pAtr);				
										      									
    private static native int IccGetCardType();
    
    private static native int IccSelectSlot(String uart, int baudrate, byte slot);
    private static native int IccGetResponseEnable(String uart, int baudrate, byte AutoFlag);
    private static native int IccApduTransmit(String uart, int baudrate,
										  byte[] tlv, int tlvlen, byte[] RspData, byte[] RspDataLen);		
										  
	/**
	 * These two natives take no port or speed and return nothing, so their wrappers report no
	 * status.
	 */
	private static native void IccStopApduRspRecv(); 
	private static native void IccSetApduTimeOut(int second);	
										    
	public void IccStopApduRspRecvFunction()
    {
        IccStopApduRspRecv();
    }
    
	public void IccSetApduTimeOutFunction(int second)
    {
        IccSetApduTimeOut(second);
    }
										    									
    public int IccGetResponseEnableFunction(byte AutoFlag)
    {
        return IccGetResponseEnable(Dev, Baund, AutoFlag);
    }  
    
    /**
     * RspDataLen is a byte array rather than a number, so a length written back by the native call
     * can reach the caller; a Java int parameter could not carry it back.
     */
    public int IccApduTransmitFunction(byte[] tlv, int tlvlen, byte[] RspData, byte[] RspDataLen)
    {
        return IccApduTransmit(Dev, Baund, tlv, tlvlen, RspData, RspDataLen);
    }  

    public int IccSelectSlotFunction(byte slot)
    {
        return IccSelectSlot(Dev, Baund, slot);
    }  
	public int IccDetectFunction()
    {
        return IccDetect(Dev, Baund);
    }	                                        
	public int IccResetFunction()
    {
        return IccReset(Dev, Baund);
    }
    
	public int IccEjectFunction()
    {
        return IccEject(Dev, Baund);
    }
    
	public int IccGetAtrFunction(byte[] pAtr)
    {
        return IccGetAtr(Dev, Baund, pAtr);
    }									
	/**
	 * FirstSel and ByName are ints passed straight through, and fLen is sent as given without
	 * being checked against the length of fname.
	 */
	public int IccSelectFunction(int FirstSel, int ByName, byte[] fname, int fLen, byte[] OutData)
    {
        return IccSelect(Dev, Baund, FirstSel, ByName, fname, fLen, OutData);
    }																				
	public int IccGetChallengeFunction(byte ChallengeLen, byte[] Challenge)
    {
       return IccGetChallenge(Dev, Baund, ChallengeLen, Challenge);
    }
}
