/*
 * Sends the self-check, parameter-set and unlock system commands to the module over the fixed
 * serial device through native code, returning each native status unchanged.
 */
package com.sytevio;

/**
 * 单片机系统命令
 */


public class SystemCmdModule
{
    private static final String Dev = "/dev/ttyHS1";
    private static final int Baund = 115200;

	public SystemCmdModule()
	{
        // 加载JNI so库，相当于模块初始化操作
	    System.loadLibrary("SpModule_V1.0.5");
	 }

	private static native int SysSelfCheck(String port, int speed, byte checkCmd);

	private static native int SysSetPara(String port, int speed, byte[] cmdData_T, int cmdLen);

	private static native int SysUnLock(String port, int speed);

	public int SysSelfCheckFunction(byte checkCmd)
    {
        return SysSelfCheck(Dev, Baund, checkCmd);
    }

	/**
	 * cmdLen is forwarded as given and is not checked against the length of cmdData_T.
	 */
	public int SysSetParaFunction(byte[] cmdData_T, int cmdLen)
    {
        return SysSetPara(Dev, Baund, cmdData_T, cmdLen);
    }

	public int SysUnLockFunction()
    {
        return SysUnLock(Dev, Baund);
    }
}
