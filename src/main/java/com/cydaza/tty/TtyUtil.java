/*
 * Holds fixed Linux serial device paths, one string constant per module and board, so callers
 * select a port by constant name. Several constants hold the same path, but each is its own
 * literal, so editing one leaves the others unchanged.
 */
package com.cydaza.tty;

/**
 * 硬件串口定义类
 */
public class TtyUtil {
	// -------------通用串口定义-----------------
	// 主板外部串口
	public final static String SE955_TTY_DEV = "/dev/ttyMSM2";
	/**
	 * Same node as SE955_TTY_DEV, as are the other constants in this block.
	 */
	public final static String UE966_TTY_DEV = "/dev/ttyMSM2";
	public final static String EM1300_TTY_DEV = "/dev/ttyMSM2";
	public final static String EM3000_TTY_DEV = "/dev/ttyMSM2";
	public final static String M3CCD_TTY_DEV = "/dev/ttyMSM2";
	public final static String EM3900_TTY_DEV = "/dev/ttyMSM2";

	// -------------通用串口定义结束-----------------

	// -------------OD69RFID串口定义-----------------
	// 主板内部串口
	public final static String SNOW_RFID_TTY_DEV = "/dev/ttyHSL0";
	/**
	 * Shares ttyHSL0 with SNOW_RFID_TTY_DEV and E6S_RFID_TTY_DEV.
	 */
	public final static String E8_RFID_TTY_DEV = "/dev/ttyHSL0";

	// -------------OD69AS60X串口定义-----------------
	// 主板内部
	public final static String E8_AS60x_TTY_DEV = "/dev/ttyMSM0";

	// -------------OD69AS60X串口定义结束-----------------

	// -------------OD72串口定义-----------------
	// 主板内部
	public final static String E6S_RFID_TTY_DEV = "/dev/ttyHSL0";
	/**
	 * Uses ttyHS0, not the ttyHSL0 node of the other RFID constants.
	 */
	public final static String E11_RFID_TTY_DEV = "/dev/ttyHS0";
	public final static String E11_AS60x_TTY_DEV = "/dev/ttyMSM0";
	// picc外部
	public final static String E11_PRINTER_TTY_DEV = "/dev/ttyMSM2";
	/**
	 * Holds the same path as E11_PRINTER_TTY_DEV.
	 */
	public final static String E11_PRINTER_TTY_DEV_SPRT = "/dev/ttyMSM2";
	public final static String E11_POS_TTY_DEV = "/dev/ttyHS1";
	// -------------OD72串口定义结束-----------------

	// -------------Android4.4定制项目串口定义-----------------
	// EMV RF内部
	public final static String A4_RFID_RDM_TTY_DEV = "/dev/ttyHS1";

	// -------------Android4.4定制项目串口定义结束---------------
	// 主板内部串口
	public final static String E6F_AS60x_TTY_DEV = "/dev/ttyHSL1";

	// 主板内部串口
	public final static String E9_RFID_TTY_DEV = "/dev/ttyHSL2";
	/**
	 * Shares ttyHS1 with E11_POS_TTY_DEV and A4_RFID_RDM_TTY_DEV.
	 */
	public final static String MC207_FM1930_TTY_DEV = "/dev/ttyHS1";
	/**
	 * E9 maps its AS60x constant to ttyHSL0, which E8 and E6S map to RFID.
	 */
	public final static String E9_AS60x_TTY_DEV = "/dev/ttyHSL0";
}
