package com.cydaza.em1300;

import android.util.Log;

import com.cydaza.OdmUtil;
import com.cydaza.misc.MiscDevice;
import com.cydaza.misc.MiscUtil;
import com.cydaza.tty.TtyDevice;

/**
 * Drives the EM1300 scanner engine: power and trigger pins go through the misc device, commands
 * and replies through the tty. Methods returning int use 0 for success and -1 for failure unless
 * they return a value.
 */
public class EM1300Device {
	private static final String TAG = "EM1300Device";
	private static final boolean DEBUG = true;

	private int mFd = -1;
	private boolean mEnabled = false;
	private boolean mOpened = false;
	private boolean mReadBlock = false;

	// default serial port baud rate when open
	private int mBaudRate = 9600;

	private MiscDevice mMiscDevice =
		new MiscDevice(MiscUtil.EM1300_MISC_DEV, MiscUtil.EM1300_MISC_IO);

	private TtyDevice mTtyDev;

	private static final int HW_INIT_MILLIS = 100;

	// EM1300 spec: tdbt, minimum time driver must remain active
	// after sending a complete serial command
	private static final int time_tdbt = 1;

	// EM1300 spec: tf, serial signal fall time
	private static final int general_tf = 1;

	// EM1300 spec: tr, serial signal rise time
	private static final int general_tr = 1;

	// EM1300 spec: trlcl, request to send low to clear to send low delay
	private static final int serial_io_trlcl = 25;

	// EM1300 spec: trhrh, request to send high to ready to receive high delay
	private static final int serial_io_trhrh = 1;

	// EM1300 spec: tglwl, minimum trigger input low
	private static final int trigger_tglwl = 10;

	// EM1300 spec: tghtw, minimum trigger input high
	private static final int trigger_tghtw = 30;

	// EM1300 spec: tdbt, minimum time driver must remain active
	private static final int trigger_tdbt = 1;

	// EM1300 spec: taldl, minimum LP/wake pin active time to wake from low power mode
	private static final int wakeup_taldl = 8;

	// EM1300 spec: tdlgl, LP/wake low to trig input low delay
	private static final int wakeup_tdlgl = 10;

	private static final int RS232_PD_INIT_MILLIS = 10;

	public EM1300Device(String ttyDev) {
		mTtyDev = new TtyDevice(ttyDev);

	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public boolean isOpened() {
		return mOpened;
	}

	public boolean isReadBlock() {
		return mReadBlock;
	}

	/**
	 * Returns false if the engine is already enabled, because ret stays -1. The 300 ms wake-up
	 * wait runs even when powerOn fails.
	 */
	public boolean deviceEnable() {
		int ret = -1;
		if(!mEnabled) {
			ret = powerOn();

			//wake up EM1300
			OdmUtil.delayms(300);

			if(ret == 0)
				mEnabled = true;
		}

		return ret == 0;
	}

	/**
	 * Returns false if the engine is already disabled, because ret stays -1.
	 */
	public boolean deviceDisable() {
		int ret = -1;
		if(mEnabled) {
			ret = powerOff();
			if(ret == 0)
				mEnabled = false;
		}

		return ret == 0;
	}

	/**
	 * An open port is reused only when both rate and readblock match; otherwise it is closed and
	 * reopened so ttyInit applies the new settings.
	 */
	public int deviceOpen(int rate, boolean readblock) {
		int fd = -1;
		if((mBaudRate == rate) && (mReadBlock == readblock)) {
			if(isOpened()) {
				return mTtyDev.getFd();
			}
		}

		if(isOpened()) {
			closeIfOpen();
		}

		// The new rate and readblock are stored even if the open below fails, so a later
		// deviceOpen() retries with them.
		if(mBaudRate != rate)
			mBaudRate = rate;
		if(mReadBlock != readblock)
			mReadBlock = readblock;

		fd = mTtyDev.ttyOpen();
		// An fd of 0 is treated as a failed open.
		if(fd > 0) {
			mTtyDev.ttyInit(rate, 8, 1, 0, readblock);
			mOpened = true;
		}

		return fd;
	}

	// if baud rate has already set, use this API to open device
   	public int deviceOpen(boolean readblock) {
		return deviceOpen(mBaudRate, readblock);
	}

	// normally please use this API to open device,
	// readblock keeps its current setting (false by default)
	public int deviceOpen(int rate) {
		return deviceOpen(rate, mReadBlock);
	}

	public int deviceOpen() {
		return deviceOpen(mBaudRate, mReadBlock);
	}

	private void closeIfOpen() {
		if(isOpened())
			deviceClose();
	}

	/**
	 * Returns -1 when the port is not open.
	 */
	public int deviceClose() {
		int ret = -1;
		if(mOpened) {
			ret = mTtyDev.ttyClose();
			mOpened = false;
		}

		return ret;
	}

	public int deviceRead(byte[] readBuf) {
		return mTtyDev.ttyRead(readBuf);
	}

	public int deviceRead(byte[] readBuf, int bufLen) {
		return mTtyDev.ttyRead(readBuf, bufLen);
	}

	public int deviceRead(byte[] readBuf, int offset, int bufLen) {
		return mTtyDev.ttyRead(readBuf, offset, bufLen);
	}

	public int deviceWrite(byte[] data) {
		return deviceWrite(data, 0, data.length);
	}

	public int deviceWrite(byte[] data, int dataLen) {
		return deviceWrite(data, 0, dataLen);
	}

	public int deviceWrite(byte[] data, int offset, int dataLen) {
		return mTtyDev.ttyWrite(data, offset, dataLen);
	}

	public int getCurrentBaudRate() {
		return mBaudRate;
	}

	public boolean setSerialRate(int rate) {
		int fd = -1;
		// ttyInit later, we had better close device first
		closeIfOpen();
		fd = deviceOpen(rate);
		if(fd > 0)
			return true;
		else
			return false;
	}

	// converts an EM1300 baud rate code to the serial port baud rate
	private int convertRate(int em1300BaudRate) {
		int rate = -1;
		switch(em1300BaudRate) {
		case 3:
			rate = 1200;
			break;
		case 4:
			rate = 2400;
			break;
		case 5:
			rate = 4800;
			break;
		case 6:
			rate = 9600;
			break;
		case 7:
			rate = 19200;
			break;
		case 8:
			rate = 38400;
			break;
		default:
			rate = -1;
		}

		return rate;
	}

	// to check EM1300 current baud rate, 
	// and open serial port with the same rate,
	// so we can communicate with EM1300
	public int checkBaudRate() {
		// Rates are tried in this order. Each rate gets up to 3 queries, 100 ms apart. On a match
		// the port is left open at that rate. With no match it returns -1 and the port is left
		// closed.
		int[] baudRate = new int[] {38400, 9600, 19200};
		int deviceBaudRate = -1;
		byte[] readBuf = new byte[258];

		for(int i=0; i<baudRate.length; i++) {
			// open serial port with each candidate baud rate,
			// ask EM1300 for its baud rate setting and
			// compare it with the rate the port is open at
			if(deviceOpen(baudRate[i]) > 0) {
				for(int retry=0; retry<3; retry++) {
					int rate = getBaudRate();

					if(baudRate[i] == convertRate(rate)) {
						deviceBaudRate = baudRate[i];
						break;
					} else {
						OdmUtil.delayms(HW_INIT_MILLIS);
					}
				}

				deviceClose();
			}

			if(deviceBaudRate > 0) {
				// device baud rate already found, so open it and return
				deviceOpen(deviceBaudRate);
				break;
			}
		}

		Log.d(TAG, "checkBaudRate, get rate: " + deviceBaudRate);
		return deviceBaudRate;
	}


	// power on scanner engine
	private int powerOn() {
		int ret = -1;
		// Only the result for pin 1 is returned. Pin 4 is the pin doHwTriggerDown drives low, so
		// power-on leaves the trigger high.
		mMiscDevice.setPinHigh(MiscUtil.EM1300_PID_AP_1D_PD_EN);
		ret = mMiscDevice.setPinHigh(MiscUtil.EM1300_PID_BP_POWER_EN);
		mMiscDevice.setPinHigh(MiscUtil.EM1300_PID_AP_1D_TRIG);

		return ret;
	}

	// power down scanner engine
	private int powerOff() {
		int ret = -1;
		mMiscDevice.setPinLow(MiscUtil.EM1300_PID_AP_1D_PD_EN);
		ret = mMiscDevice.setPinLow(MiscUtil.EM1300_PID_BP_POWER_EN);
		mMiscDevice.setPinLow(MiscUtil.EM1300_PID_AP_1D_TRIG);

		return ret;
	}

	public void doHwTriggerDown() {
		mMiscDevice.setPinLow(MiscUtil.EM1300_PID_AP_1D_TRIG);
	}

	public void doHwTriggerUp() {
		mMiscDevice.setPinHigh(MiscUtil.EM1300_PID_AP_1D_TRIG);
	}

	public void cleanReadCache() {
		int readRet = 0;
		byte[] readBuf = new byte[258];

		// drain pending data from the read cache before sending a command
		do {
			readRet = deviceRead(readBuf);
			if(readRet > 0)
				Log.w(TAG, "skip read cache data, length: " + readRet);
		} while(readRet == readBuf.length);
	}

	// sends a command and returns the raw reply, or null if nothing was read
	public byte[] sendRequestCmd(int cmd,
			int status, byte[] data, int ackWaitMillis) {
		int readRet = 0;
		byte[] cmdPacket = null;
		byte[] readBuf = null;
		byte[] dataBuf = null;

		cleanReadCache();

		cmdPacket = EM1300Util.getCmdPacket(cmd,
				4, status, data);
		if(DEBUG)
			Log.d(TAG, "send cmd " + EM1300Util.getOpcodeString(cmd));
		deviceWrite(cmdPacket);

		OdmUtil.delayms(ackWaitMillis);

		// only read reply should return non_null
		readBuf = new byte[258];
		readRet = deviceRead(readBuf);
		if(readRet > 0) {
			dataBuf = new byte[readRet];
			System.arraycopy(readBuf, 0, dataBuf, 0, readRet);
		}

		return dataBuf;
	}

	// sends a command and waits for its ACK, returns 0 on ACK, -1 otherwise
	public int sendNeedAckCmd(int cmd,
			int status, byte[] data, int ackWaitMillis) {
		int readRet = 0;
		cleanReadCache();

		byte[] cmdPacket = EM1300Util.getCmdPacket(cmd,
				4, status, data);
		if(DEBUG)
			Log.d(TAG, "send cmd " + EM1300Util.getOpcodeString(cmd));
		deviceWrite(cmdPacket);

		OdmUtil.delayms(ackWaitMillis);

		byte[] cmdAck = new byte[6];
		readRet = deviceRead(cmdAck);
		// a valid ACK packet should at least contains:
		// header + length + opcode + status + crc1 + crc2
		if((readRet > 0) &&
			(EM1300Util.getPacketOpcode(cmdAck) == 208)) {
			return 0;
		} else {
			return -1;
		}
	}


	// the reply is read after waiting ackWaitMillis,
	// if the wait is too short, we may get error value!
	public byte[] getParam(byte[] paramNumData, int ackWaitMillis) {
		return sendRequestCmd(199,
				0,
				paramNumData, ackWaitMillis);
	}

	public byte[] getParam(byte[] paramNumData) {
		return getParam(paramNumData, 100);
	}

	public byte[] getParam(int paramNum, int ackWaitMillis) {
		return getParam(new byte[] {(byte)paramNum}, ackWaitMillis);
	}

	public byte[] getParam(int paramNum) {
		return getParam(paramNum, 100);
	}

	// in most case, getParam only returns one single param
	// so provide a convenience interface
	// will only return that param's value if get success
	public int getSingleParam(int paramNum) {
		int value = -1;
		byte[] paramData = getParam(paramNum);
		// Expected reply: opcode 198, byte 5 echoes the param number, byte 6 holds the value. The
		// result is 0..255, so -1 means failure.
		if((paramData != null) &&
			EM1300Util.isValidPacket(paramData) &&
			(EM1300Util.getPacketOpcode(paramData) == 198) &&
			(paramData[5] == (byte)paramNum)) {
			value = paramData[6] & 0xFF;
		}

		return value;
	}

	// usually there are can be only two bytes in param number bytes
	public int getSingleParam(byte[] paramNumData) {
		int value = -1;
		byte[] paramData = getParam(paramNumData);
		// paramNumData needs at least two bytes. Bytes 5 and 6 must echo them and byte 7 holds the
		// value.
		if((paramData != null) &&
			EM1300Util.isValidPacket(paramData) &&
			(EM1300Util.getPacketOpcode(paramData) == 198) &&
			(paramData[5] == paramNumData[0]) &&
			(paramData[6] == paramNumData[1])) {
			value = paramData[7] & 0xFF;
		}

		return value;
	}

	// set a single param
	public int setSingleParam(int paramNum, int value) {
		// Data is {0xFF, paramNum, value}; only the low 8 bits of each int are sent.
		return sendNeedAckCmd(198,
			8,
			new byte[] {(byte)0xFF, (byte)paramNum, (byte)value}, 100);
	}

	// usually there will be only two bytes in paramNumData
	public int setSingleParam(byte[] paramNumData, int value) {
		// Example: paramNumData {0x01, 0x02} and value 5 give {0xFF, 0x01, 0x02, 0x05}. An empty
		// paramNumData gives {0xFF, value}.
		int len = 2 + paramNumData.length;
		byte[] data = new byte[len];
		// first byte is always 0xFF, (byte)0xFF is -1
		data[0] = -1;
		if(paramNumData.length > 0)
			System.arraycopy(paramNumData, 0, data, 1, paramNumData.length);
		data[len-1] = (byte)value;

		return sendNeedAckCmd(198,
			8,
			data, 100);
	}

	public byte[] getAllParam() {
		if(DEBUG)
			Log.d(TAG, "getAllParam");
		// Uses a 300 ms wait instead of 100 ms, giving the longer all-parameter reply more time to
		// arrive.
		return getParam(254, 300);
	}

	public int setBeepCode(int beepCode) {
		if(DEBUG)
			Log.d(TAG, "setBeepCode to: " + beepCode);
		return sendNeedAckCmd(230,
			0,
			new byte[] {(byte)beepCode}, 100);
	}

	// disable beep by a param setting command
	public int disableBeep() {
		if(DEBUG)
			Log.d(TAG, "disableBeep");
		return sendNeedAckCmd(198,
			8,
			new byte[] {(byte)0xFF}, 100);
	}

	public int getPowerMode() {
		int powerMode = getSingleParam(128);
		if(DEBUG)
			Log.d(TAG, "getPowerMode ret: " + powerMode);

		return powerMode;
	}

	public int setPowerMode(int powerMode) {
		if(DEBUG)
			Log.d(TAG, "setPowerMode to: " + powerMode);
		if(!((powerMode == 0) ||
			(powerMode == 1))) {
			Log.e(TAG, "Invalid powerMode : " + powerMode);
			return -1;
		}

		return setSingleParam(128, powerMode);
	}

	public int getTriggerMode() {
		int triggerMode = getSingleParam(138);
		if(DEBUG)
			Log.d(TAG, "getTriggerMode ret: " + triggerMode);

		return triggerMode;
	}

	public int setTriggerMode(int triggerMode) {
		if(DEBUG)
			Log.d(TAG, "setTriggerMode to: " + triggerMode);
		if(!((triggerMode == 0) ||
			(triggerMode == 2) ||
			(triggerMode == 4) ||
			(triggerMode == 7) ||
			(triggerMode == 8))) {
			Log.e(TAG, "Invalid triggerMode : " + triggerMode);
			return -1;
		}

		return setSingleParam(138, triggerMode);
	}

	public int getBaudRate() {
		int rate = getSingleParam(156);
		if(DEBUG)
			Log.d(TAG, "getBaudRate rate: " + rate);

		return rate;
	}

	/**
	 * Takes the EM1300 rate code 1..8, not bits per second; convertRate shows 6 is 9600.
	 */
	public int setBaudRate(int baudRate) {
		if(DEBUG)
			Log.d(TAG, "setBaudRate to: " + baudRate);
		if(!((baudRate >= 1) &&
			(baudRate <= 8))) {
			Log.e(TAG, "Invalid baudRate : " + baudRate);
			return -1;
		}

		return setSingleParam(156, baudRate);
	}

	// if got value, return milli second. 
	public int getLaserOnTime() {
		int onTimeMillis = getSingleParam(136);
		// convert to ms
		if(onTimeMillis > 0)
			onTimeMillis *= 100;
		if(DEBUG)
			Log.d(TAG, "getLaserOnTime ret: " + onTimeMillis);

		return onTimeMillis;
	}

	public int setLaserOnTime(int onTimeMillis) {
		if(DEBUG)
			Log.d(TAG, "setLaserOnTime to: " + onTimeMillis + " ms");
		// 500..25500 in steps of 100 gives codes 5..255, which fit the single value byte.
		if(!((onTimeMillis >= 500) &&
			(onTimeMillis <= 25500) &&
			((onTimeMillis % 100) == 0))) {
			Log.e(TAG, "Invalid onTimeMillis : " + onTimeMillis);
			return -1;
		}

		return setSingleParam(136, (onTimeMillis / 100));
	}

	public int getAimDuration() {
		int aimDuration = getSingleParam(237);
		// The stored unit is 100 ms. A 0 stays 0 and a failure stays -1.
		if(aimDuration > 0)
			aimDuration *= 100;
		if(DEBUG)
			Log.d(TAG, "getAimDuration ret: " + aimDuration);

		return aimDuration;
	}

	public int setAimDuration(int aimDuraMillis) {
		if(DEBUG)
			Log.d(TAG, "setAimDuration to: " + aimDuraMillis + " ms");
		// 100..9900 ms in steps of 100 gives codes 1..99.
		if(!((aimDuraMillis >= 100) &&
			(aimDuraMillis <= 9900) &&
			((aimDuraMillis % 100) == 0))) {
			Log.e(TAG, "Invalid aimDuraMillis : " + aimDuraMillis);
			return -1;
		}

		return setSingleParam(237, (aimDuraMillis / 100));
	}

	public int getSameSymbolTimeOut() {
		int timeOutMills = getSingleParam(137);
		// The stored unit is 100 ms. A 0 stays 0 and a failure stays -1.
		if(timeOutMills > 0)
			timeOutMills *= 100;
		if(DEBUG)
			Log.d(TAG, "getSameSymbolTimeOut ret: " + timeOutMills);

		return timeOutMills;
	}

	public int setSameSymbolTimeOut(int timeOutMillis) {
		if(DEBUG)
			Log.d(TAG, "setSameSymbolTimeOut to: " + timeOutMillis + " ms");
		// 0 is allowed here. 0..9900 ms gives codes 0..99.
		if(!((timeOutMillis >= 0) &&
			(timeOutMillis <= 9900) &&
			((timeOutMillis % 100) == 0))) {
			Log.e(TAG, "Invalid timeOutMillis : " + timeOutMillis);
			return -1;
		}

		return setSingleParam(137, (timeOutMillis / 100));
	}

	public int getDecodeFormat() {
		int decodeFormat = getSingleParam(238);
		if(DEBUG)
			Log.d(TAG, "getDecodeFormat ret: " + decodeFormat);

		return decodeFormat;
	}

	public int setDecodeFormat(int decodeFormat) {
		if(DEBUG)
			Log.d(TAG, "setDecodeFormat to: " + decodeFormat);
		if(!((decodeFormat == 0) ||
			(decodeFormat == 1))) {
			Log.e(TAG, "Invalid decodeFormat : " + decodeFormat);
			return -1;
		}

		return setSingleParam(238, decodeFormat);
	}

	public int aimOn() {
		if(DEBUG)
			Log.d(TAG, "AimOn");

		return sendNeedAckCmd(197,
			0, null, 100);
	}

	public int aimOff() {
		if(DEBUG)
			Log.d(TAG, "AimOff");

		return sendNeedAckCmd(196,
			0, null, 100);
	}

	public int scanEnable() {
		if(DEBUG)
			Log.d(TAG, "scanEnable");
		return sendNeedAckCmd(233,
			0, null, 100);
	}

	public int scanDisable() {
		if(DEBUG)
			Log.d(TAG, "scanDisable");
		return sendNeedAckCmd(234,
			0, null, 100);
	}

	public int startDecode() {
		if(DEBUG)
			Log.d(TAG, "startDecode");
		return sendNeedAckCmd(228,
			0, null, 100);
	}

	public int stopDecode() {
		if(DEBUG)
			Log.d(TAG, "stopDecode");
		return sendNeedAckCmd(229,
			0, null, 100);
	}

	public int sendACK() {
		int ret = 0;
		if(DEBUG)
			Log.d(TAG, "sendACK");
		byte[] cmdAck = EM1300Util.getCmdPacket(208,
			4, 0, null);

		ret = deviceWrite(cmdAck);

		// Succeeds only if the whole packet was written in one call.
		return ((ret == cmdAck.length) ? 0 : -1);
	}

	public int deviceInit() {
		if(DEBUG)
			Log.d(TAG, "deviceInit");

		return sendNeedAckCmd(198,
			8, EM1300Util.INIT_PARAMS, 100);
	}

	public byte[] getRevision() {
		if(DEBUG)
			Log.d(TAG, "getRevision");

		return sendRequestCmd(163,
			0, null, 100);
	}

	public String getSwRevision() {
		String swRevision = null;
		String[] replyRevision = null;
		byte[] replyRvsnData = null;

		// Each revision getter sends its own revision request. A reply that does not parse into
		// exactly four fields gives null.
		replyRvsnData = getRevision();
		if(replyRvsnData != null)
			replyRevision = EM1300Util.parseReplyRevision(replyRvsnData);

		if((replyRevision != null) && (4 == replyRevision.length))
			swRevision = replyRevision[0];

		if(DEBUG)
			Log.d(TAG, "getSwRevision: " + swRevision);

		return swRevision;
	}

	public String getBoardType() {
		String boardType = null;
		String[] replyRevision = null;
		byte[] replyRvsnData = null;

		replyRvsnData = getRevision();
		if(replyRvsnData != null)
			replyRevision = EM1300Util.parseReplyRevision(replyRvsnData);

		if((replyRevision != null) && (4 == replyRevision.length))
			boardType = replyRevision[1];

		if(DEBUG)
			Log.d(TAG, "getBoardType: " + boardType);

		return boardType;
	}

	public String getScannerId() {
		String scannerId = null;
		String[] replyRevision = null;
		byte[] replyRvsnData = null;

		replyRvsnData = getRevision();
		if(replyRvsnData != null)
			replyRevision = EM1300Util.parseReplyRevision(replyRvsnData);

		if((replyRevision != null) && (4 == replyRevision.length))
			scannerId = replyRevision[2];

		if(DEBUG)
			Log.d(TAG, "getScannerId: " + scannerId);

		return scannerId;
	}

	public String getPgmChksum() {
		String pgmChksum = null;
		String[] replyRevision = null;
		byte[] replyRvsnData = null;

		replyRvsnData = getRevision();
		if(replyRvsnData != null)
			replyRevision = EM1300Util.parseReplyRevision(replyRvsnData);

		if((replyRevision != null) && (4 == replyRevision.length))
			pgmChksum = replyRevision[3];

		if(DEBUG)
			Log.d(TAG, "getPgmChksum: " + pgmChksum);

		return pgmChksum;
	}

}
