/*
 * Exposes keypad natives over the fixed serial device, returning each native int status unchanged.
 * The constructor loads the native library before any wrapper can run.
 */
package com.sytevio;

public class KeyBoardModule
{
    private static final String Dev = "/dev/ttyHS1";
    private static final int Baund = 115200;
    
	public KeyBoardModule()
	{
        // 加载JNI so库，相当于模块初始化操作
	    System.loadLibrary("SpModule_V1.0.5");
	 }
	
	private static native int KeyBoardTestIni(String uart, int baudrate,
    									byte mode);
    									
    private static native int GetKeyvalue(String uart, int baudrate);
    
    private static native int KeyBoard_CloseCom();
	
	private static native int KeyBoardOpen(String uart, int baudrate,
    									byte MaxBytes);

    /**
     * Only test-init, key-value and open receive the device path and speed; read and both close
     * calls are given none.
     */
    private static native int KeyBoardRead(byte[] IccRespOut);

    private static native int KeyBoardClose(); 
    
       
    public int KeyBoardTestIniFunction(byte mode)
    {
       return KeyBoardTestIni(Dev, Baund, mode);
    }
    
    public int SGetKeyvalueFunction()
    {
       return GetKeyvalue(Dev, Baund);
    }
    
    public int KeyBoard_OpenFunction(byte MaxBytes)
    {
        return KeyBoardOpen(Dev, Baund, MaxBytes);
    }
    
    public int KeyBoard_CloseFunction()
    {
       return KeyBoardClose();
    }
    
    public int KeyBoard_CloseComFunction()
    {
       return KeyBoard_CloseCom();
    }
    
    /**
     * IccRespOut is passed by reference, so bytes the native read writes into it are visible to
     * the caller.
     */
    public int KeyBoard_ReadFunction(byte[] IccRespOut)
    {
        return KeyBoardRead(IccRespOut);
    }  
}
