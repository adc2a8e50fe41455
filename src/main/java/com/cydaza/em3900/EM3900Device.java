/*
 * Drives the EM3900 scan engine through the inherited EM1300Device power, port and read/write
 * calls, with EM3900Util's six-byte get/set packets in place of SSI. Every parameter access goes
 * through sendCmd, which clears the read cache, writes one command, waits 100 ms and keeps the
 * reply only if it is an ACK echoing the same parameter number and bit. getSingleParam and
 * setSingleParam turn that into a value or -1, and 0 or -1. The trigger-mode overrides and the
 * symbology getters and setters are fixed calls to them. deviceEnable opens the port at 9600 and
 * probes it with a trigger-mode read, so it comes first.
 */
package com.cydaza.em3900;

import com.cydaza.OdmUtil;
import com.cydaza.em1300.EM1300Device;

/**
 * The EM3900 engine on the EM1300's power, tty and trigger plumbing, speaking EM3900Util's
 * protocol at 9600. Symbologies are bits of the parameters 0x10 (EAN/UPC), 0x11 and 0x12 (1D)
 * and 0x13 (2D), 1 enabled; parameter 0x20 holds the trigger mode, 0 pulse, 1 host,
 * 2 continuous, 3 induction.
 */
public class EM3900Device extends EM1300Device {
	/**
	 * The one rate deviceEnable opens at; no other rate is tried.
	 */
	private static final int BAUD_RATE = 9600;
	private static final int PARAM_TRIGGER_MODE = 0x20;

	public EM3900Device(String ttyDev) {
		super(ttyDev);
	}

	/**
	 * Powers the engine on and opens the port; the port stays open only when the engine answers.
	 */
	@Override
	public boolean deviceEnable() {
		// The value returned is this call's alone: if the port opens but the trigger-mode probe
		// gets no ACK, the port is closed yet true is still returned.
		boolean ret = super.deviceEnable();
		if(ret && (deviceOpen(BAUD_RATE) > 0) && (getTriggerMode() < 0))
			deviceClose();
		return ret;
	}

	// the reply to a command, or null when the engine did not ACK it
	private byte[] sendCmd(int op, int num, int bit, int value) {
		// Dropping pending bytes first keeps earlier input, such as barcode text, from being taken
		// as this command's reply.
		cleanReadCache();
		deviceWrite(EM3900Util.getCmdPacket(op, num, bit, value));
		OdmUtil.delayms(100);

		byte[] reply = new byte[EM3900Util.PACKET_LEN];
		int readRet = deviceRead(reply);
		// getPacketPrefixCode gives 0 for unprefixed text, -1 for no data or a short or bad-LRC
		// reply, and 0x15 for NAK, so only a whole ACK passes; the checks on bytes 2 and 3 then
		// reject an ACK for another parameter.
		if((EM3900Util.getPacketPrefixCode(reply, readRet) == EM3900Util.CODE_ACK) &&
			(reply[2] == (byte)num) && (reply[3] == (byte)bit))
			return reply;
		return null;
	}

	// the value of bit position bit (BIT_ALL: the whole byte) of parameter num, -1 on failure
	public int getSingleParam(int num, int bit) {
		// Example: getSingleParam(0x10, 2) sends {0x7E, 0x47, 0x10, 0x02, 0x00, 0x55}, the last
		// byte being 0x47^0x10^0x02^0x00; the ACK's byte 4 is read unsigned, 0..255, so it never
		// clashes with -1.
		byte[] reply = sendCmd(EM3900Util.OP_GET, num, bit, 0);
		return (reply == null) ? -1 : (reply[4] & 0xFF);
	}

	/**
	 * Only the low byte of value is sent; 0 means the engine ACKed, with nothing read back.
	 */
	public int setSingleParam(int num, int bit, int value) {
		return (sendCmd(EM3900Util.OP_SET, num, bit, value) == null) ? -1 : 0;
	}

	@Override
	public int getTriggerMode() {
		// BIT_ALL reads the whole byte: 0 pulse, 1 host, 2 continuous or 3 induction, or -1 when
		// unanswered.
		return getSingleParam(PARAM_TRIGGER_MODE, EM3900Util.BIT_ALL);
	}

	@Override
	public int setTriggerMode(int triggerMode) {
		return setSingleParam(PARAM_TRIGGER_MODE, EM3900Util.BIT_ALL, triggerMode);
	}

	/**
	 * Getters compare with 1, so a failed read (-1) reports the symbology as disabled; bits 0 to 5
	 * of parameter 0x10 cover the EAN/UPC family.
	 */
	public boolean isUPCAEnable() {
		return getSingleParam(0x10, 0) == 1;
	}

	/**
	 * Setters write 1 to enable or 0 to disable that one bit, and return 0 on ACK and -1
	 * otherwise.
	 */
	public int setUPCAEnable() {
		return setSingleParam(0x10, 0, 1);
	}

	public int setUPCADisable() {
		return setSingleParam(0x10, 0, 0);
	}

	public boolean isUPCEEnable() {
		return getSingleParam(0x10, 1) == 1;
	}

	public int setUPCEEnable() {
		return setSingleParam(0x10, 1, 1);
	}

	public int setUPCEDisable() {
		return setSingleParam(0x10, 1, 0);
	}

	public boolean isEAN13Enable() {
		return getSingleParam(0x10, 2) == 1;
	}

	public int setEAN13Enable() {
		return setSingleParam(0x10, 2, 1);
	}

	public int setEAN13Disable() {
		return setSingleParam(0x10, 2, 0);
	}

	public boolean isEAN8Enable() {
		return getSingleParam(0x10, 3) == 1;
	}

	public int setEAN8Enable() {
		return setSingleParam(0x10, 3, 1);
	}

	public int setEAN8Disable() {
		return setSingleParam(0x10, 3, 0);
	}

	public boolean isISBNEnable() {
		return getSingleParam(0x10, 4) == 1;
	}

	public int setISBNEnable() {
		return setSingleParam(0x10, 4, 1);
	}

	public int setISBNDisable() {
		return setSingleParam(0x10, 4, 0);
	}

	public boolean isISSNEnable() {
		return getSingleParam(0x10, 5) == 1;
	}

	public int setISSNEnable() {
		return setSingleParam(0x10, 5, 1);
	}

	public int setISSNDisable() {
		return setSingleParam(0x10, 5, 0);
	}

	/**
	 * Parameter 0x11 uses all eight bits, 0 to 7, for 1D symbologies.
	 */
	public boolean isCode128Enable() {
		return getSingleParam(0x11, 0) == 1;
	}

	public int setCode128Enable() {
		return setSingleParam(0x11, 0, 1);
	}

	public int setCode128Disable() {
		return setSingleParam(0x11, 0, 0);
	}

	public boolean isUCCEAN128Enable() {
		return getSingleParam(0x11, 1) == 1;
	}

	public int setUCCEAN128Enable() {
		return setSingleParam(0x11, 1, 1);
	}

	public int setUCCEAN128Disable() {
		return setSingleParam(0x11, 1, 0);
	}

	public boolean isAIM128Enable() {
		return getSingleParam(0x11, 2) == 1;
	}

	public int setAIM128Enable() {
		return setSingleParam(0x11, 2, 1);
	}

	public int setAIM128Disable() {
		return setSingleParam(0x11, 2, 0);
	}

	public boolean isCode39Enable() {
		return getSingleParam(0x11, 3) == 1;
	}

	public int setCode39Enable() {
		return setSingleParam(0x11, 3, 1);
	}

	public int setCode39Disable() {
		return setSingleParam(0x11, 3, 0);
	}

	public boolean isCode93Enable() {
		return getSingleParam(0x11, 4) == 1;
	}

	public int setCode93Enable() {
		return setSingleParam(0x11, 4, 1);
	}

	public int setCode93Disable() {
		return setSingleParam(0x11, 4, 0);
	}

	public boolean isCode11Enable() {
		return getSingleParam(0x11, 5) == 1;
	}

	public int setCode11Enable() {
		return setSingleParam(0x11, 5, 1);
	}

	public int setCode11Disable() {
		return setSingleParam(0x11, 5, 0);
	}

	public boolean isCodabarEnable() {
		return getSingleParam(0x11, 6) == 1;
	}

	public int setCodabarEnable() {
		return setSingleParam(0x11, 6, 1);
	}

	public int setCodabarDisable() {
		return setSingleParam(0x11, 6, 0);
	}

	public boolean isInterleaved2of5Enable() {
		return getSingleParam(0x11, 7) == 1;
	}

	public int setInterleaved2of5Enable() {
		return setSingleParam(0x11, 7, 1);
	}

	public int setInterleaved2of5Disable() {
		return setSingleParam(0x11, 7, 0);
	}

	/**
	 * Parameter 0x12 also uses bits 0 to 7, ending with the three GS1 DataBar forms.
	 */
	public boolean isIndustrial25Enable() {
		return getSingleParam(0x12, 0) == 1;
	}

	public int setIndustrial25Enable() {
		return setSingleParam(0x12, 0, 1);
	}

	public int setIndustrial25Disable() {
		return setSingleParam(0x12, 0, 0);
	}

	public boolean isStandard25Enable() {
		return getSingleParam(0x12, 1) == 1;
	}

	public int setStandard25Enable() {
		return setSingleParam(0x12, 1, 1);
	}

	public int setStandard25Disable() {
		return setSingleParam(0x12, 1, 0);
	}

	public boolean isMatrix2of5Enable() {
		return getSingleParam(0x12, 2) == 1;
	}

	public int setMatrix2of5Enable() {
		return setSingleParam(0x12, 2, 1);
	}

	public int setMatrix2of5Disable() {
		return setSingleParam(0x12, 2, 0);
	}

	public boolean isMSIEnable() {
		return getSingleParam(0x12, 3) == 1;
	}

	public int setMSIEnable() {
		return setSingleParam(0x12, 3, 1);
	}

	public int setMSIDisable() {
		return setSingleParam(0x12, 3, 0);
	}

	public boolean isPlesseyEnable() {
		return getSingleParam(0x12, 4) == 1;
	}

	public int setPlesseyEnable() {
		return setSingleParam(0x12, 4, 1);
	}

	public int setPlesseyDisable() {
		return setSingleParam(0x12, 4, 0);
	}

	public boolean isGS1DataBarEnable() {
		return getSingleParam(0x12, 5) == 1;
	}

	public int setGS1DataBarEnable() {
		return setSingleParam(0x12, 5, 1);
	}

	public int setGS1DataBarDisable() {
		return setSingleParam(0x12, 5, 0);
	}

	public boolean isGS1DataBarLimitedEnable() {
		return getSingleParam(0x12, 6) == 1;
	}

	public int setGS1DataBarLimitedEnable() {
		return setSingleParam(0x12, 6, 1);
	}

	public int setGS1DataBarLimitedDisable() {
		return setSingleParam(0x12, 6, 0);
	}

	public boolean isGS1DataBarExpandedEnable() {
		return getSingleParam(0x12, 7) == 1;
	}

	public int setGS1DataBarExpandedEnable() {
		return setSingleParam(0x12, 7, 1);
	}

	public int setGS1DataBarExpandedDisable() {
		return setSingleParam(0x12, 7, 0);
	}

	/**
	 * Parameter 0x13 holds the 2D symbologies; only bits 0 to 2 are mapped.
	 */
	public boolean isPDF417Enable() {
		return getSingleParam(0x13, 0) == 1;
	}

	public int setPDF417Enable() {
		return setSingleParam(0x13, 0, 1);
	}

	public int setPDF417Disable() {
		return setSingleParam(0x13, 0, 0);
	}

	public boolean isDataMatrixEnable() {
		return getSingleParam(0x13, 1) == 1;
	}

	public int setDataMatrixEnable() {
		return setSingleParam(0x13, 1, 1);
	}

	public int setDataMatrixDisable() {
		return setSingleParam(0x13, 1, 0);
	}

	public boolean isQRCodeEnable() {
		return getSingleParam(0x13, 2) == 1;
	}

	public int setQRCodeEnable() {
		return setSingleParam(0x13, 2, 1);
	}

	public int setQRCodeDisable() {
		return setSingleParam(0x13, 2, 0);
	}
}
