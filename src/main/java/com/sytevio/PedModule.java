/*
 * Forwards PIN, key, MAC, encryption, DUKPT and RSA operations to native code over one fixed
 * serial device and speed. Every public method except GetPsamPinBlockIni is a direct pass-through:
 * it inserts the device path and speed and returns the native int status unchanged.
 * GetPsamPinBlockIni instead rebuilds a 16-byte card-number field before forwarding. Caller arrays
 * are passed by reference, so whatever the native side writes into output buffers such as MacOut
 * or KsnOut reaches the caller. The constructor loads the native library, and all wrappers are
 * instance methods, so the library is in place before any native call.
 */
package com.sytevio;

import android.util.Log;

public class PedModule
{
		/**
		 * Log tag used only by the card-length log line in GetPsamPinBlockIni.
		 */
		private static final String TAG = "PedModule";
		
    private static final String Dev = "/dev/ttyHS1";
    private static final int Baund = 115200;

	/**
	 * Constructing another instance calls loadLibrary again; the JVM ignores a second load of the
	 * same library name in the same class loader.
	 */
	public PedModule()
    {
        // 加载JNI so库，相当于模块初始化操作
        System.loadLibrary("SpModule_V1.0.5");
    }

	private static native int PedWriteKey(String uart, int baudrate,
    									  byte srcKeyType,byte srcKeyIdx,byte dstKeyType, byte dstKeyIdx, 
    									  byte algthFlag,byte dstKeyLen, byte[] writeKeyInfo, byte mode,
    									  byte checkbuflen, byte[] aucCheckBufIn);									  
	
	private static native int PedWriteTIK(String uart, int baudrate,
										  byte GroupIdx,byte SrcKeyIdx,byte KeyLen, byte[] KeyValueIn,
										  byte[] KsnIn, byte mode,byte checkbuflen,
										  byte[] aucCheckBufIn);									  
		
	private static native int PedGetPinBlock(String uart, int baudrate,
    									byte KeyIdx, String ExpPinLenIn, byte DataInLen, byte[] PinInputData, byte Mode, long TimeiniOutMs);

  	private static native int PedGetPsamPinBlock(String uart, int baudrate,
    									byte ExpPinLen,byte[] ExpPinLenStr,byte CardDataInLen,byte[] CardData,byte[] pinBlockFmt,byte ApduInLen, byte[] ApduIn, byte Mode, long TimeiniOutMs);
	private static native int PedGetMac(String uart, int baudrate,
    									byte KeyIdx, short DataInLen, byte[] MacDataIN, byte[] MacOut,byte MacMode);
	    									
	private static native int PedCalcDES(String uart, int baudrate,
    									byte KeyIdx, short DataInLen, byte[] DesData, byte[] DesOut,byte mode);

	private static native int PedGetPinDukpt(String uart, int baudrate,
    									byte  GroupIdx,String ExpPinLenIn,byte DataInlen,byte[] PinInputData, byte[] KsnOut, byte[] PinBlockOut, byte Mode, long TimeiniOutMs);

	private static native int PedGetMacDukpt(String uart, int baudrate,
											 byte GroupIdx, short DataInLen, byte[] MacDataIN, byte[] MacOut, byte[] KsnOut, byte MacMode);

	private static native int PedVerifyPlainPin(String uart, int baudrate,
												byte IccSlot, String ExpPinLenIn, byte[] IccRespOut, byte Mode, long TimeiniOutMs);
 
	private static native int PedVerifyCipherPin(String uart, int baudrate,
    									byte IccSlot, String ExpPinLenIn, int modlen, byte[] mod, byte[] exp, byte iccrandomlen, byte[] iccrandom, byte[] IccRespOut, byte Mode, long TimeiniOutMs);

	private static native int PedGetKcv(String uart, int baudrate,
    									byte KeyType, byte KeyIdx, int iCheckMode, int iDataLen, byte[] psCheckBuf, byte[] Kcv);
	
	private static native int PedWriteKeyVar(String uart, int baudrate,
    									byte KeyType, byte SrcKeyIdx, byte DstKeyIdx, int XorVarInLen, byte[] XorVarInBuf, int iCheckMode, int iDataLen, byte[] psCheckBuf);


	private static native int PedErase(String uart, int baudrate);
	
	private static native int PedSetIntervaltime(String uart, int baudrate, long tpktimes,long taktimes);
	
	private static native int PedSetKeyTag(String uart, int baudrate, byte[] KeyTagBuffer);

	private static native int PedWriteRsaKey(String uart, int baudrate,
										 byte RSAKeyIndex, int modlen, byte[] mod,  byte[] exp, byte iccrandomlen, byte[] iccrandom, byte[] IccRespOutBuf);	
										 
	private static native int PedRsaRecover(String uart, int baudrate,
										 byte RSAKeyIndex, int pucDataInLen, byte[] pucDataIn,	byte[] pucDataOut);
									
	private static native int PedDukptDes(String uart, int baudrate,
										 byte GroupIndex, byte KeyVarType, byte[] pucIV, short usDataInLen,
										 byte[] pucDataIn, byte[] pucDataOut, byte[] pucKsnBuf, byte ucMode);		
	private static native int PedGetDukptKSN(String  uart, int baudrat, byte GroupIndex, byte[] pucKsnBuf);	
	
	private static native int PedDukptIncreaseKsn(String  uart, int baudrat, byte GroupIndex);
	
	private static native int PedGetRandom(String  uart, int baudrat, int uslen, byte[] pucrandom);
	private static native int PedReadResult(String uart, int baudrate, byte[] IccRespOut); 
												    									
	/**
	 * Calls PedReadResult, returns its status, and hands IccRespOutBuf over for the native side to
	 * write into.
	 */
	public int GetPin(byte[] IccRespOutBuf )
    {
        return PedReadResult(Dev, Baund, IccRespOutBuf);
    }

	public int WriteKey(byte srcKeyType, byte srcKeyIdx, byte dstKeyType, byte dstKeyIdx, byte algthFlag,
						byte dstKeyLen, byte[] writeKeyInfo, byte mode, byte checkbuflen, byte[] aucCheckBufIn )
    {
        return PedWriteKey(Dev, Baund, srcKeyType, srcKeyIdx, dstKeyType, dstKeyIdx, algthFlag, dstKeyLen, writeKeyInfo, mode, checkbuflen, aucCheckBufIn);
    }

	public int WriteTIK(byte GroupIdx, byte SrcKeyIdx, byte KeyLen, byte[] KeyValueIn,
						byte[] KsnIn, byte mode, byte checkbuflen, byte[] aucCheckBufIn )
    {
        return PedWriteTIK(Dev, Baund, GroupIdx, SrcKeyIdx, KeyLen, KeyValueIn, KsnIn, mode, checkbuflen, aucCheckBufIn);
    }

	/**
	 * DataInLen and TimeiniOutMs are forwarded unchanged, and DataInLen is not compared with the
	 * length of PinInputData.
	 */
	public int GetPinBlockIni(byte KeyIdx, String ExpPinLenIn, byte DataInLen, byte[] PinInputData, byte Mode, long TimeiniOutMs)
    {
        return PedGetPinBlock(Dev, Baund, KeyIdx, ExpPinLenIn, DataInLen,PinInputData,Mode,TimeiniOutMs);
    }

    /**
     * The caller's DataInLen only steers the copy below. The native call always receives a
     * CardDataInLen of 16 and the 17-byte CardData, whose last byte stays zero.
     */
    public int GetPsamPinBlockIni(byte ExpPinLen,byte[] ExpPinLenStr,byte DataInLen,  byte[] PinInputData,byte[] pinBlockFmt,	byte ApduInLen, byte[] ApduIn, byte Mode, long TimeiniOutMs)
    {
 			byte[] CardData = new byte[17];
 			byte CardDataInLen = 16;
  		int idx,isrc;
  		byte c;
  		// This is logged at error level on every call, whatever the outcome.
  		Log.e(TAG,"Card Len="+DataInLen);
  		// 从卡号倒数第二位起右对齐复制到16字节缓冲区，不足部分左补'0'
  		idx = 15;
  		// Starting at DataInLen-2 leaves the final input byte out. With DataInLen 19,
  		// PinInputData[2..17] is copied into CardData[0..15], and the loop stops once idx passes
  		// 0, so nothing is padded. With DataInLen 10, PinInputData[0..8] is copied into
  		// CardData[7..15], leaving idx at 6.
  		isrc = DataInLen-2;
  		// The loop stops on whichever runs out first, the 16 slots or the source bytes. A
  		// DataInLen below 2 makes isrc negative, so nothing is copied. PinInputData must hold at
  		// least DataInLen-1 bytes, or the read throws ArrayIndexOutOfBoundsException.
  		while((idx>=0)&&(isrc>=0)){
	   		 c = PinInputData[isrc];
  			 CardData[idx]= c;
     		 idx--;
	    	 isrc--;
  		}
 			// The remaining leading slots are filled with the character '0', not the byte 0. With
 			// DataInLen 10 that is CardData[0..6]; with DataInLen below 2 it is all 16 slots.
 			if(idx>=0)
   		 while(idx>=0)
    			CardData[idx--]='0';
        // ExpPinLen, ExpPinLenStr, pinBlockFmt, ApduIn and the timeout pass through untouched;
        // only the card field is rebuilt.
        return PedGetPsamPinBlock(Dev, Baund, ExpPinLen,ExpPinLenStr,CardDataInLen,CardData,pinBlockFmt,ApduInLen, ApduIn, Mode,TimeiniOutMs);
    }

	// port和baund参数不使用，始终使用默认串口
	public int GetMac(String port,int baund,byte KeyIdx, short DataInLen, byte[] MacDataIN, byte[] MacOut,byte MacMode )
    {
        // DataInLen is a short, so lengths above 32767 cannot be expressed, and it is not checked
        // against MacDataIN.
        return PedGetMac(Dev, Baund, KeyIdx, DataInLen, MacDataIN, MacOut,MacMode);
    }
	public int CalcDES(byte KeyIdx, short DataInLen, byte[] DesData, byte[] DesOut, byte mode)
    {
        return PedCalcDES(Dev, Baund, KeyIdx, DataInLen, DesData, DesOut, mode);
    }
	public int GetPinDukptIni(byte GroupIdx, String ExpPinLenIn, byte DataInLen, byte[] PinInputData, byte[] KsnOut, byte[] PinBlockOut, byte Mode, long TimeiniOutMs)
    {
        return PedGetPinDukpt(Dev, Baund, GroupIdx, ExpPinLenIn, DataInLen, PinInputData, KsnOut, PinBlockOut,Mode,TimeiniOutMs);
    }

	public int GetMacDukpt(byte GroupIdx, short DataInLen, byte[] MacDataIN, byte[] MacOut, byte[] KsnOut, byte MacMode)
    {
        return PedGetMacDukpt(Dev, Baund, GroupIdx, DataInLen, MacDataIN, MacOut, KsnOut, MacMode);
    }
	public int VerifyPlainPin(byte IccSlot, String ExpPinLenIn, byte[] IccRespOut, byte Mode, long TimeiniOutMs)
    {
        return PedVerifyPlainPin(Dev, Baund, IccSlot, ExpPinLenIn, IccRespOut, Mode, TimeiniOutMs);
    }

	/**
	 * modlen and iccrandomlen are forwarded unchecked beside the mod and iccrandom arrays.
	 */
	public int VerifyCipherPin(byte IccSlot, String ExpPinLenIn,	int modlen, byte[] mod,	byte[] exp, byte iccrandomlen, byte[] iccrandom, byte[] IccRespOutBuf, byte Mode, long TimeiniOutMs )
    {
        return PedVerifyCipherPin(Dev, Baund, IccSlot, ExpPinLenIn, modlen, mod, exp, iccrandomlen, iccrandom, IccRespOutBuf, Mode, TimeiniOutMs);
    }
	
	public int GetKcv(byte KeyType, byte KeyIdx, int iCheckMode, int iDataLen, byte[] psCheckBuf, byte[] Kcv)
    {
        return PedGetKcv(Dev, Baund, KeyType,KeyIdx,iCheckMode,iDataLen,psCheckBuf,Kcv);
    }
	public int WriteKeyVar(byte KeyType, byte SrcKeyIdx, byte DstKeyIdx, int XorVarInLen, byte[] XorVarInBuf, int iCheckMode, int iDataLen, byte[] psCheckBuf)
    {
        return PedWriteKeyVar(Dev, Baund, KeyType,SrcKeyIdx,DstKeyIdx,XorVarInLen,XorVarInBuf,iCheckMode,iDataLen,psCheckBuf);
    }
    
    /**
     * Sends the erase with no arguments beyond the device path and speed, and returns the native
     * status as is.
     */
    public int Erase() {
        return PedErase(Dev, Baund);
    }
    
    /**
     * Both intervals are longs forwarded without range checks.
     */
    public int SetIntervaltime(long tpktimes, long taktimes) {
        return PedSetIntervaltime(Dev, Baund, tpktimes, taktimes);
    }
    public int SetKeyTag(byte[] KeyTagBuffer) {
        return PedSetKeyTag(Dev, Baund, KeyTagBuffer);
    }
    
    public int WriteRsaKey( byte RSAKeyIndex, int modlen, byte[] mod, byte[] exp, byte iccrandomlen, byte[] iccrandom, byte[] IccRespOutBuf) {
        return PedWriteRsaKey(Dev, Baund, RSAKeyIndex,modlen, mod, exp, iccrandomlen,iccrandom,IccRespOutBuf);
    }
    
    public int RsaRecover(byte RSAKeyIndex, int pucDataInLen, byte[] pucDataIn,	byte[] pucDataOut) {
        return PedRsaRecover(Dev, Baund, RSAKeyIndex,pucDataInLen, pucDataIn, pucDataOut);
    }
    
    public int DukptDes(byte GroupIndex,byte KeyVarType,byte[] pucIV,short usDataInLen,byte[] pucDataIn,byte[] pucDataOut,byte[] pucKsnBuf,byte ucMode) {
        return PedDukptDes(Dev,Baund,GroupIndex,KeyVarType,pucIV,usDataInLen, pucDataIn,pucDataOut, pucKsnBuf, ucMode);
    }
    
    public int GetDukptKSN( byte GroupIndex, byte[] pucKsnBuf ){
        return PedGetDukptKSN(Dev, Baund, GroupIndex, pucKsnBuf );
    }
    
    public int DukptIncreaseKsn( byte GroupIndex){
        return PedDukptIncreaseKsn(Dev, Baund, GroupIndex);
    }
    
    /**
     * iLen is forwarded as the requested count without checking that random can hold it.
     */
    public int GetRandom( int iLen, byte[] random ){
        return PedGetRandom(Dev, Baund, iLen,random);
    }


}
