/*
 * Asks the serial-attached module for its version through native code, returning it either as a
 * string or in a caller-supplied buffer.
 */
package com.sytevio;

import java.io.UnsupportedEncodingException;

public class GetSpVersionModule
{
    private static final String Dev = "/dev/ttyHS1";
    private static final int Baund = 115200;

	public GetSpVersionModule()
	{
        // 加载JNI so库，相当于模块初始化操作
	    System.loadLibrary("SpModule_V1.0.5");
	 }

	private static native int GetSpVersion(String uart, int baudrate,
			byte[] SpVersion);

	// 调用JNI接口直接返回GET到的原始数据
    public String GetSpVersionFunction()
    {

        // The buffer is decoded as ISO-8859-1, one byte per char, so a decoded result is always
        // 300 characters long, unfilled bytes included.
        byte[] pCmd = new byte[300];
        int ret = GetSpVersion(Dev, Baund, pCmd);

        // Only -1 maps to null; any other status is decoded.
        if (ret == -1) {
            return null;
        }

        try {
            // 原始数据字节码数组转化为string字符串，采用ISO-8859-1标准字符集
            return new String(pCmd, "ISO-8859-1");
        } catch(UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "App Version 1.0.0";
    }

    // 调用JNI接口直接返回GET到的原始数据
    public int GetSpVersionFunction(byte[] SpVersion)
    {
        return GetSpVersion(Dev, Baund, SpVersion);
    }
}
