/*
 * Sets and reads the module's clock by passing a caller byte array to native code over the fixed
 * serial device, returning the native status.
 */
package com.sytevio;

/**
 * 单片机实时时钟
 */

public class SpTimerModule
{
    private static final String Dev = "/dev/ttyHS1";
    private static final int Baund = 115200;

	public SpTimerModule()
	{
        // 加载JNI so库，相当于模块初始化操作
	    System.loadLibrary("SpModule_V1.0.5");
	 }

    /**
     * Both wrappers are instance methods, so the constructor's library load has already run before
     * either native call.
     */
    private static native int SpTimer_SetSpTime(String uart, int baudrate,
                                                byte[] time);
    private static native int SpTimer_GetSpTime(String uart, int baudrate,
                                                 byte[] pSpTime);

    public int SpTimer_SetSpTimeFunction(byte[] time)
    {
        return SpTimer_SetSpTime(Dev, Baund, time);
    }

    // 调用JNI接口直接返回GET到的原始数据
    public int SpTimer_GetSpTimeFunction(byte[] pSpTime)
    {
        return SpTimer_GetSpTime(Dev, Baund, pSpTime);
    }

}
