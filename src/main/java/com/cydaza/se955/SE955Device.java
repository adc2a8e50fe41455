/*
 * Drives the SE955 engine with EM1300Device's SSI driver, adding a default tty, an enable step
 * that finds the engine's baud rate, and named shortcuts for symbology parameters. Each getter
 * compares the inherited getSingleParam result with 1. Each setter passes 1 or 0 to
 * setSingleParam, using the int overload for one-byte parameter numbers and the byte[] overload
 * for extended ones. deviceEnable runs checkBaudRate, which the EM1300 tests show returning the
 * rate it finds, so it comes before the parameter calls.
 */
package com.cydaza.se955;

import com.cydaza.em1300.EM1300Device;
import com.cydaza.tty.TtyUtil;

/**
 * The SE955 engine: the EM1300's SSI driver on its own tty. Each symbology is one SSI parameter,
 * 1 enabled and 0 disabled; the two-byte numbers are extended ones (0xF0 nn).
 */
public class SE955Device extends EM1300Device {
	/**
	 * One-byte SSI parameter numbers, in no symbology order: Code 39 is 0, UPC-A 1 and Code 93 9.
	 */
	private static final int PARAM_UPCA = 1;
	private static final int PARAM_UPCE = 2;
	private static final int PARAM_UPCE1 = 12;
	private static final int PARAM_EAN13 = 3;
	private static final int PARAM_EAN8 = 4;
	private static final int PARAM_CODE39 = 0;
	private static final int PARAM_INTERLEAVED2OF5 = 6;
	private static final int PARAM_DISCRETE2OF5 = 5;
	private static final int PARAM_CODABAR = 7;
	private static final int PARAM_CODE128 = 8;
	/**
	 * UCC/EAN-128 is its own parameter, 14, separate from Code 128's 8.
	 */
	private static final int PARAM_UCCEAN128 = 14;
	private static final int PARAM_ISBT128 = 84;
	private static final int PARAM_CODE93 = 9;
	private static final int PARAM_CODE11 = 10;
	private static final int PARAM_MSI = 11;
	/**
	 * Extended numbers, 0xF0 followed by the number, are passed to the byte[] overloads of the
	 * inherited accessors.
	 */
	private static final byte[] PARAM_CHINESE2OF5 = new byte[] {(byte)0xF0, (byte)0x98};
	private static final byte[] PARAM_GS1DATABAR = new byte[] {(byte)0xF0, (byte)0x52};
	private static final byte[] PARAM_GS1DATABARLIMITED = new byte[] {(byte)0xF0, (byte)0x53};
	private static final byte[] PARAM_GS1DATABAREXPANDED = new byte[] {(byte)0xF0, (byte)0x54};

	/**
	 * The no-argument form uses the SE955's own tty from TtyUtil.
	 */
	public SE955Device() {
		this(TtyUtil.SE955_TTY_DEV);
	}

	/**
	 * Protected so that a subclass on another tty, such as UE966Device, keeps every parameter
	 * mapping.
	 */
	protected SE955Device(String ttyDev) {
		super(ttyDev);
	}

	/**
	 * Powers the engine on, then opens the port at the rate the engine answers at, so isOpened()
	 * is true only when an engine answered.
	 */
	@Override
	public boolean deviceEnable() {
		// The result of checkBaudRate is dropped: it is the rate found, or -1 when nothing
		// answers. Only super's result is returned, so true can come with the port closed.
		boolean ret = super.deviceEnable();
		if(ret)
			checkBaudRate();
		return ret;
	}

	/**
	 * Only a result of exactly 1 counts as enabled; any other reply reads as disabled.
	 */
	public boolean isUPCAEnable() {
		return getSingleParam(PARAM_UPCA) == 1;
	}

	/**
	 * Returns the inherited setSingleParam result, which the EM1300 tests show as 0 on success.
	 */
	public int setUPCAEnable() {
		return setSingleParam(PARAM_UPCA, 1);
	}

	public int setUPCADisable() {
		return setSingleParam(PARAM_UPCA, 0);
	}

	public boolean isUPCEEnable() {
		return getSingleParam(PARAM_UPCE) == 1;
	}

	public int setUPCEEnable() {
		return setSingleParam(PARAM_UPCE, 1);
	}

	public int setUPCEDisable() {
		return setSingleParam(PARAM_UPCE, 0);
	}

	/**
	 * UPC-E1 is parameter 12, apart from UPC-E's 2, so each is switched on its own.
	 */
	public boolean isUPCE1Enable() {
		return getSingleParam(PARAM_UPCE1) == 1;
	}

	public int setUPCE1Enable() {
		return setSingleParam(PARAM_UPCE1, 1);
	}

	public int setUPCE1Disable() {
		return setSingleParam(PARAM_UPCE1, 0);
	}

	public boolean isEAN13Enable() {
		return getSingleParam(PARAM_EAN13) == 1;
	}

	public int setEAN13Enable() {
		return setSingleParam(PARAM_EAN13, 1);
	}

	public int setEAN13Disable() {
		return setSingleParam(PARAM_EAN13, 0);
	}

	public boolean isEAN8Enable() {
		return getSingleParam(PARAM_EAN8) == 1;
	}

	public int setEAN8Enable() {
		return setSingleParam(PARAM_EAN8, 1);
	}

	public int setEAN8Disable() {
		return setSingleParam(PARAM_EAN8, 0);
	}

	public boolean isCode39Enable() {
		return getSingleParam(PARAM_CODE39) == 1;
	}

	public int setCode39Enable() {
		return setSingleParam(PARAM_CODE39, 1);
	}

	public int setCode39Disable() {
		return setSingleParam(PARAM_CODE39, 0);
	}

	public boolean isInterleaved2of5Enable() {
		return getSingleParam(PARAM_INTERLEAVED2OF5) == 1;
	}

	public int setInterleaved2of5Enable() {
		return setSingleParam(PARAM_INTERLEAVED2OF5, 1);
	}

	public int setInterleaved2of5Disable() {
		return setSingleParam(PARAM_INTERLEAVED2OF5, 0);
	}

	public boolean isDiscrete2of5Enable() {
		return getSingleParam(PARAM_DISCRETE2OF5) == 1;
	}

	public int setDiscrete2of5Enable() {
		return setSingleParam(PARAM_DISCRETE2OF5, 1);
	}

	public int setDiscrete2of5Disable() {
		return setSingleParam(PARAM_DISCRETE2OF5, 0);
	}

	public boolean isCodabarEnable() {
		return getSingleParam(PARAM_CODABAR) == 1;
	}

	public int setCodabarEnable() {
		return setSingleParam(PARAM_CODABAR, 1);
	}

	public int setCodabarDisable() {
		return setSingleParam(PARAM_CODABAR, 0);
	}

	public boolean isCode128Enable() {
		return getSingleParam(PARAM_CODE128) == 1;
	}

	public int setCode128Enable() {
		return setSingleParam(PARAM_CODE128, 1);
	}

	public int setCode128Disable() {
		return setSingleParam(PARAM_CODE128, 0);
	}

	public boolean isUCCEAN128Enable() {
		return getSingleParam(PARAM_UCCEAN128) == 1;
	}

	public int setUCCEAN128Enable() {
		return setSingleParam(PARAM_UCCEAN128, 1);
	}

	public int setUCCEAN128Disable() {
		return setSingleParam(PARAM_UCCEAN128, 0);
	}

	/**
	 * ISBT 128 uses parameter 84, the highest one-byte number in this class.
	 */
	public boolean isISBT128Enable() {
		return getSingleParam(PARAM_ISBT128) == 1;
	}

	public int setISBT128Enable() {
		return setSingleParam(PARAM_ISBT128, 1);
	}

	public int setISBT128Disable() {
		return setSingleParam(PARAM_ISBT128, 0);
	}

	public boolean isCode93Enable() {
		return getSingleParam(PARAM_CODE93) == 1;
	}

	public int setCode93Enable() {
		return setSingleParam(PARAM_CODE93, 1);
	}

	public int setCode93Disable() {
		return setSingleParam(PARAM_CODE93, 0);
	}

	public boolean isCode11Enable() {
		return getSingleParam(PARAM_CODE11) == 1;
	}

	public int setCode11Enable() {
		return setSingleParam(PARAM_CODE11, 1);
	}

	public int setCode11Disable() {
		return setSingleParam(PARAM_CODE11, 0);
	}

	public boolean isMSIEnable() {
		return getSingleParam(PARAM_MSI) == 1;
	}

	public int setMSIEnable() {
		return setSingleParam(PARAM_MSI, 1);
	}

	public int setMSIDisable() {
		return setSingleParam(PARAM_MSI, 0);
	}

	/**
	 * Extended pair {0xF0, 0x98}; the EM1300 tests write 1 to this same pair and read 1 back.
	 */
	public boolean isChinese2of5Enable() {
		return getSingleParam(PARAM_CHINESE2OF5) == 1;
	}

	public int setChinese2of5Enable() {
		return setSingleParam(PARAM_CHINESE2OF5, 1);
	}

	public int setChinese2of5Disable() {
		return setSingleParam(PARAM_CHINESE2OF5, 0);
	}

	/**
	 * The three GS1 DataBar forms use the consecutive extended numbers 0x52, 0x53 and 0x54 after
	 * 0xF0.
	 */
	public boolean isGS1DataBarEnable() {
		return getSingleParam(PARAM_GS1DATABAR) == 1;
	}

	public int setGS1DataBarEnable() {
		return setSingleParam(PARAM_GS1DATABAR, 1);
	}

	public int setGS1DataBarDisable() {
		return setSingleParam(PARAM_GS1DATABAR, 0);
	}

	public boolean isGS1DataBarLimitedEnable() {
		return getSingleParam(PARAM_GS1DATABARLIMITED) == 1;
	}

	public int setGS1DataBarLimitedEnable() {
		return setSingleParam(PARAM_GS1DATABARLIMITED, 1);
	}

	public int setGS1DataBarLimitedDisable() {
		return setSingleParam(PARAM_GS1DATABARLIMITED, 0);
	}

	public boolean isGS1DataBarExpandedEnable() {
		return getSingleParam(PARAM_GS1DATABAREXPANDED) == 1;
	}

	/**
	 * Like every setter here, returns the inherited result unchanged, with no read-back to confirm
	 * the value took.
	 */
	public int setGS1DataBarExpandedEnable() {
		return setSingleParam(PARAM_GS1DATABAREXPANDED, 1);
	}

	public int setGS1DataBarExpandedDisable() {
		return setSingleParam(PARAM_GS1DATABAREXPANDED, 0);
	}
}
