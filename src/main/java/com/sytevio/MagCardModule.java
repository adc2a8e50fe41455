/*
 * Exposes magnetic-stripe reader natives over the fixed serial device, returning each native int
 * status unchanged. The constructor loads the native library before any call can run.
 */
package com.sytevio;

public class MagCardModule
{
    private static final String Dev = "/dev/ttyHS1";
    private static final int Baund = 115200;

 	public MagCardModule()
	{
        // 加载JNI so库，相当于模块初始化操作
	    System.loadLibrary("SpModule_V1.0.5");
	 }
	
    // 磁条卡JNI接口定义
    private static native int MagCard_InitMagCardModule(String uart, int baudrate);

    /**
     * Only init and cancel receive the device path and speed; check, the strip reads and close are
     * called without them.
     */
    private static native int MagCard_CheckMagCard();

    private static native int MagCard_Cancel(String uart, int baudrate);

    /**
     * stripNo is forwarded unchecked, and the strip-data arrays are passed by reference, so native
     * writes reach the caller.
     */
    private static native int MagCard_GetSingleStripInfo(int stripNo,byte[] StripInfo);

    private static native int MagCard_GetAllStripInfo(byte[] MagInfo);

    private static native int MagCard_CloseCom();

    public int MagCard_InitMagCardModuleFunction()
    {
        return MagCard_InitMagCardModule(Dev, Baund);
    }

    public int MagCard_CheckMagCardFunction()
    {
        return MagCard_CheckMagCard();
    }

    public int MagCard_CancelFunction()
    {
        return MagCard_Cancel(Dev, Baund);
    }

    public int MagCard_GetSingleStripInfoFunction(int stripNo,byte[] StripInfo)
    {
        return MagCard_GetSingleStripInfo(stripNo,StripInfo);
    }

    public int MagCard_GetAllStripInfoFunction(byte[] MagInfo)
    {
        return MagCard_GetAllStripInfo(MagInfo);
    }

    public int MagCard_CloseComFunction()
    {
        return MagCard_CloseCom();
    }
}
