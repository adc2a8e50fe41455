/*
 * Selects one barcode scanner engine and routes scanning operations to it. The persisted system
 * property persist.data.scan.type names the engine. checkScanType fills that property by opening
 * candidate engines in a fixed order and keeping the first that answers, and getScannerModel turns
 * the property back into a SCANNER_* code held in mScannerModel. open, close, startDecode,
 * stopDecode, read, write and readBarcode switch on that code, and their default branch drives a
 * serial tty plus a set of pins instead of an engine object. Callers fix the model first, then
 * open, then trigger and read, then close.
 */
package com.cydaza.scan;

import android.os.SystemProperties;
import android.util.Log;

import com.cydaza.OdmUtil;
import com.cydaza.em3900.EM3900Device;
import com.cydaza.em3900.EM3900Util;
import com.cydaza.m3ccd.M3CCDDevice;
import com.cydaza.misc.MiscDevice;
import com.cydaza.misc.MiscUtil;
import com.cydaza.se4500.SE4500Device;
import com.cydaza.se955.SE955Device;
import com.cydaza.se955.SE955Util;
import com.cydaza.tty.TtyDevice;
import com.cydaza.tty.TtyUtil;
import com.cydaza.ue966.UE966Device;
import com.cydaza.ue966.UE966Util;

/**
 * Holds one instance of each engine wrapper plus the tty and pin helpers for the default path, but
 * only the one picked by mScannerModel is driven. No method is synchronised, so the shared fields
 * mOpened, mScannerModel and mDecodeFormat are read and written without locks, and one instance
 * should be used from one thread at a time.
 */
public class ScanDevice {
	private final static String TAG = "ScanDevice";
	private final static boolean DEBUG = true;
	/**
	 * The engine wrappers are created once in the constructor and reused for both probing and
	 * normal use, so a probe's open and close act on the same object that open() later enables.
	 */
	private SE955Device mSE955Device;
	private M3CCDDevice mM3CCDDevice;
	private UE966Device mUE966Device;
	private EM3900Device mEM3900Device;
	private SE4500Device mSE4500Device;
	private MiscDevice mMiscDevice;
	/**
	 * Serial port used only on the default model path: open() opens and configures it, read, write
	 * and readBarcode go through it, and close() closes it.
	 */
	private TtyDevice mTtyDev;
	/**
	 * Buffer size readBarcode uses on the default path; the engine paths allocate 258-byte buffers
	 * instead, two bytes more.
	 */
	private static final int DEF_READ_BUF_LENGTH = 256;
	/**
	 * Cached from the SE955 or UE966 engine when open() succeeds on one of those models; opening
	 * another model leaves the previous value in place.
	 */
	private int mLaserOnTime = 0;
	/**
	 * Also cached at open() for the SE955 and UE966 only. readBarcode uses it to choose how a 1D
	 * packet becomes text: 1 accepts only packets that must be parsed, 0 accepts raw-byte packets.
	 * It keeps its last value when another model is opened.
	 */
	private int mDecodeFormat = 0;
	/**
	 * Set by open() to its result and by close() to the negation of its result. startDecode and
	 * stopDecode do nothing while it is false, but read, write and the settings methods do not
	 * look at it.
	 */
	private boolean mOpened = false;
    /**
     * Passed as the last ttyInit argument when the default path opens the tty; it starts false.
     */
    private boolean mReadBlock = false;
	/**
	 * Key of the persistent property that records the detected engine across runs. Values are the
	 * SCAN_TYPE_* strings below, and getScannerModel treats any other string as the default model.
	 */
	private final static String PERSIST_SCAN_TYPE = "persist.data.scan.type";
	private final static String SCAN_TYPE_DEF_SCAN = "DEF_SCAN";
	private final static String SCAN_TYPE_1D_SE955 = "1D_SE955";
	private final static String SCAN_TYPE_1D_UE966 = "1D_UE966";
	private final static String SCAN_TYPE_2D_EM3900 = "2D_EM3900";
	private final static String SCAN_TYPE_2D_SE4500 = "2D_SE4500";
	/**
	 * Prefix the UE966 software revision must start with for check1DUE966 to accept the engine;
	 * the test is String.startsWith, so case and position matter.
	 */
	private final static String UE966_SWREVISION = "uE966";
	
	/**
	 * Model codes stored in mScannerModel and passed to open(int). In each switch on the model,
	 * any code not listed here, and SCANNER_DEF itself, falls to the default branch.
	 */
	public static final int SCANNER_DEF = 0;
	public static final int SCANNER_SE955 = 1;
	public static final int SCANNER_UE966 = 3;
	public static final int SCANNER_EM3900 = 4;
	public static final int SCANNER_SE4500 = 5;
	
	/**
	 * Engine-neutral trigger modes returned by getTriggerMode. The 1D engines and the EM3900 use
	 * their own raw numbers, which parse1DTriggerMode and parse2DTriggerMode translate. UNKNOWN
	 * (-1) is also the value getTriggerMode returns when the model has no trigger support at all.
	 */
	public static final int SCANNER_TRIGGER_MODE_UNKNOWN = -1;
	public static final int SCANNER_TRIGGER_MODE_PULSE = 1;
	public static final int SCANNER_TRIGGER_MODE_LEVEL = 2;
	public static final int SCANNER_TRIGGER_MODE_CONTINUOUS = 3;
	public static final int SCANNER_TRIGGER_MODE_INDUCTION = 4;
	public static final int SCANNER_TRIGGER_MODE_BLINKING = 5;
	public static final int SCANNER_TRIGGER_MODE_HOST = 6;
	
	/**
	 * Model code that every dispatch switch below reads. getScannerModel overwrites it from the
	 * property, and a successful probe sets it directly. open(int) does not store its argument
	 * here, so close, read and the rest follow whatever was last read or probed.
	 */
	private int mScannerModel = 0;
	/**
	 * Probe result as a property string. It stays SCAN_TYPE_DEF_SCAN until a probe succeeds, and
	 * once it changes each later check in checkScanType is skipped.
	 */
	private String mScanType = SCAN_TYPE_DEF_SCAN;
	/**
	 * Together with mDeviceOpen, outcome of the latest probe. A check method runs only while at
	 * least one of the two is false, so after a successful probe both stay true and no further
	 * engine is tried. They are not cleared when the probe closes the engine again.
	 */
	private boolean mDeviceEnable = false;
	private boolean mDeviceOpen = false;
	public int getScannerModel() {
		// Resets to the default code first so that an unexpected property value cannot leave a
		// stale model behind. Example: property "2D_EM3900" gives 4, while "XYZ" or "DEF_SCAN"
		// gives 0. This also overwrites a model that a probe set earlier in the same object.
		mScannerModel = 0;

		// SystemProperties.get returns SCAN_TYPE_DEF_SCAN when the property has never been set, so
		// a device that was never probed maps to SCANNER_DEF.
		String scantype = SystemProperties.get(PERSIST_SCAN_TYPE, SCAN_TYPE_DEF_SCAN);
		if (SCAN_TYPE_1D_SE955.equals(scantype)) {
			mScannerModel = SCANNER_SE955;
		} else if (SCAN_TYPE_1D_UE966.equals(scantype)) {
			mScannerModel = SCANNER_UE966;
		} else if (SCAN_TYPE_2D_EM3900.equals(scantype)) {
			mScannerModel = SCANNER_EM3900;
		} else if (SCAN_TYPE_2D_SE4500.equals(scantype)) {
			mScannerModel = SCANNER_SE4500;
		} else if (SCAN_TYPE_DEF_SCAN.equals(scantype)) {
			mScannerModel = SCANNER_DEF;
		} else {
			mScannerModel = SCANNER_DEF;
		}

		return mScannerModel;
	}

	/**
	 * Writes the probe result into a persist.* property, which Android keeps across reboots, so a
	 * later getScannerModel, even in another process, reads the same engine without probing again.
	 */
	private void setPropScanType(String scantype) {
		Log.i(TAG, "set ScanType = " + scantype);
		SystemProperties.set(PERSIST_SCAN_TYPE, scantype);
	}

	/**
	 * Probes the scanner engines in turn until one answers and stores the result in the system property.
	 */
	public void checkScanType() {
		// Probe order matters: SE4500 first, then UE966, SE955 and EM3900. The first success stops
		// the rest because mScanType is no longer the default. Each probe closes the engine it
		// tried, so open() must still be called after detection.
		if (mScanType.equals(SCAN_TYPE_DEF_SCAN)) {
			check2DSE4500();
		}

		if (mScanType.equals(SCAN_TYPE_DEF_SCAN)) {
			// UE966 is tried before SE955. check1DUE966 also checks the software revision, so an
			// engine that opens but reports another revision is not taken as UE966, and the SE955
			// probe still runs.
			check1DUE966();
		}

		if (mScanType.equals(SCAN_TYPE_DEF_SCAN)) {
			check1DSE955();
		}

		if (mScanType.equals(SCAN_TYPE_DEF_SCAN)) {
			check2DEM3900();
		}

		// The property is written even when every probe fails, and then it stores DEF_SCAN, which
		// getScannerModel maps to the pin-and-tty default path.
		setPropScanType(mScanType);
	}

	private void check1DSE955() {
		Log.i(TAG, "check SE955");
		// Skipped when an earlier probe left both flags true. Success means deviceEnable returned
		// true and the engine then reports itself open. Either way the engine is closed and
		// disabled afterwards, so the next probe or open() starts from a closed state.
		if (!mDeviceEnable || !mDeviceOpen) {
			mDeviceEnable = mSE955Device.deviceEnable();
			mDeviceOpen = mSE955Device.isOpened();
			if (mDeviceEnable && mDeviceOpen) {
				mScanType = SCAN_TYPE_1D_SE955;
				mScannerModel = SCANNER_SE955;
			} else {
				Log.i(TAG, "not SE955");
			}
			// Close comes before disable, the same order close() uses for this engine.
			mSE955Device.deviceClose();
			mSE955Device.deviceDisable();
		}
	}

	private void check1DUE966() {
		Log.i(TAG, "check UE966");
		// Same guard as the other probes. If it is skipped, because the SE4500 probe already
		// succeeded, mScanType stays SE4500.
		if (!mDeviceEnable || !mDeviceOpen) {
			mDeviceEnable = mUE966Device.deviceEnable();
			mDeviceOpen = mUE966Device.isOpened();
			if (mDeviceEnable && mDeviceOpen) {
				// Opening alone is not enough for UE966: the engine must also report a revision
				// starting with "uE966". A null revision, or one such as "XYZ1", is rejected even
				// though the engine answered.
				String swRevision = mUE966Device.getSwRevision();
				if (swRevision != null && swRevision.startsWith(UE966_SWREVISION)) {
					mScanType = SCAN_TYPE_1D_UE966;
					mScannerModel = SCANNER_UE966;
				} else {
					// Clearing both flags lets the later SE955 and EM3900 probes run. If both
					// stayed true, the guard in those methods would skip them although mScanType
					// is still DEF_SCAN.
					mDeviceEnable = false;
					mDeviceOpen = false;
				}
			} else {
				Log.i(TAG, "not UE966 ");
			}
			// Runs on both outcomes, so a rejected revision still leaves the UE966 closed and
			// disabled before the SE955 probe opens its own engine.
			mUE966Device.deviceClose();
			mUE966Device.deviceDisable();
		}
	}

	private void check2DEM3900() {
		Log.i(TAG, "check EM3900");
		// Last probe in the chain; if it fails too, mScanType stays DEF_SCAN and checkScanType
		// stores that.
		if (!mDeviceEnable || !mDeviceOpen) {
			mDeviceEnable = mEM3900Device.deviceEnable();
			mDeviceOpen = mEM3900Device.isOpened();
			if (mDeviceEnable && mDeviceOpen) {
				mScanType = SCAN_TYPE_2D_EM3900;
				mScannerModel = SCANNER_EM3900;
			} else {
				Log.i(TAG, "not EM3900");
			}
			mEM3900Device.deviceClose();
			mEM3900Device.deviceDisable();
		}
	}

	private void check2DSE4500() {
		Log.i(TAG, "check SE4500");
		if (!mDeviceEnable || !mDeviceOpen) {
			// The SE4500 wrapper exposes open and close rather than deviceEnable and
			// deviceDisable. Storing open's result in mDeviceEnable lets the same two-flag guard
			// apply as in the other probes.
			mDeviceEnable = mSE4500Device.open();
			mDeviceOpen = mSE4500Device.isOpened();
			if (mDeviceEnable && mDeviceOpen) {
				mScanType = SCAN_TYPE_2D_SE4500;
				mScannerModel = SCANNER_SE4500;
			} else {
				Log.i(TAG, "not SE4500");
			}
			// Only close is called here; the other probes also call a disable method after
			// closing.
			mSE4500Device.close();
		}
	}

    
	/**
	 * Creates the wrappers up front without opening anything. The UE966 and EM3900 wrappers get
	 * their tty paths from TtyUtil, and the default path gets its pin device and its own tty, all
	 * named by constants.
	 */
	public ScanDevice() {
		mSE955Device = new SE955Device();
		mUE966Device = new UE966Device(TtyUtil.UE966_TTY_DEV);
		mEM3900Device = new EM3900Device(TtyUtil.EM3900_TTY_DEV);
		mMiscDevice = new MiscDevice(MiscUtil.SE955_MISC_DEV, MiscUtil.SE955_MISC_IO);
		mTtyDev = new TtyDevice(TtyUtil.SE955_TTY_DEV);
		mSE4500Device = new SE4500Device();
	}
    
	/**
	 * Reports the flag recorded by the last open or close, not a live query of the hardware.
	 */
	public boolean isOpened() {
		return mOpened;
	}
    
	public boolean open() {
		// Rereads the property on each call, so a checkScanType run or a property change between
		// calls takes effect here. It also refreshes mScannerModel, which keeps later dispatch on
		// the engine that is being opened.
		return open(getScannerModel());
	}
    
	public boolean open(int scannerModel) {
		// Opens the engine for the given code without storing that code. close, read and the
		// decode methods dispatch on mScannerModel, so callers should pass the same code that
		// getScannerModel returned.
		boolean ret = false;
		switch(scannerModel) {
			case SCANNER_SE955: {
				// The return value of deviceEnable is ignored; success is judged by isOpened
				// alone, as in the UE966 and EM3900 branches.
				mSE955Device.deviceEnable();
				ret = mSE955Device.isOpened();
				if (ret) {
					// Power mode 0 is written only when the engine reports another value, which
					// saves a command when it already matches. The two cached values are read
					// after this, so they reflect the engine as configured.
					if (0 != mSE955Device.getPowerMode()) {
						mSE955Device.setPowerMode(0);
					}
					mLaserOnTime = mSE955Device.getLaserOnTime();
					mDecodeFormat = mSE955Device.getDecodeFormat();
				}
				break;
			}

			case SCANNER_UE966: {
				// Same sequence as the SE955 branch, so mLaserOnTime and mDecodeFormat come from
				// the UE966 when this model is opened.
				mUE966Device.deviceEnable();
				ret = mUE966Device.isOpened();
				if (ret) {
					if (0 != mUE966Device.getPowerMode()) {
						mUE966Device.setPowerMode(0);
					}
					mLaserOnTime = mUE966Device.getLaserOnTime();
					mDecodeFormat = mUE966Device.getDecodeFormat();
				}				
				break;
			}

			case SCANNER_EM3900: {				
				// No settings are read for the EM3900 or SE4500 at open, so mDecodeFormat keeps
				// its earlier value; readBarcode does not consult it for these models.
				mEM3900Device.deviceEnable();
				ret = mEM3900Device.isOpened();				
				break;
			}

			case SCANNER_SE4500: {
				mSE4500Device.open();
				ret = mSE4500Device.isOpened();
				break;
			}

			default: {
				// Raises the six pins in order. Only the BP_POWER_EN result decides ret, with 0
				// meaning success, and the results of the other setPinHigh calls are ignored.
				mMiscDevice.setPinHigh(MiscUtil.SE955_PID_AP_1D_PD_EN);
				ret = (0 == mMiscDevice.setPinHigh(MiscUtil.SE955_PID_BP_POWER_EN));
				mMiscDevice.setPinHigh(MiscUtil.SE955_PID_AP_1D_FLASH);
				mMiscDevice.setPinHigh(MiscUtil.SE955_PID_AP_1D_TRIG);
				mMiscDevice.setPinHigh(MiscUtil.SE955_PID_AP_1D_AIM);
				mMiscDevice.setPinHigh(MiscUtil.SE955_PID_AP_SW_RTS);
				// The tty must return a descriptor greater than 0, so a descriptor of 0 also
				// counts as failure. On failure the pins set above stay high; nothing in this
				// branch lowers them, but a tty it opened is closed again.
				int fd = mTtyDev.ttyOpen();
				if (ret && fd > 0) {
					// Configured with fixed arguments and mReadBlock. The return value of ttyInit
					// is not checked, so open reports success once the pin and descriptor tests
					// pass.
					mTtyDev.ttyInit(9600, 8, 1, 0, mReadBlock);
					ret = true;
				} else {
					// Example: fd 5 with the power pin write failing closes the tty and returns
					// false, while fd -1 skips ttyClose.
					if (fd >= 0) mTtyDev.ttyClose();
					ret = false;
				}			
				break;
			}
		}
		// Recorded for every model, so a failed open also clears an earlier true value of mOpened.
		mOpened = ret;
		return ret;

}
    
	public boolean close() {
		boolean ret = false;
		// Dispatches on mScannerModel, not on any code passed to open(int). The 1D and EM3900
		// engines are closed before being disabled, and the disable result becomes the return
		// value.
		switch(mScannerModel) {
			case SCANNER_SE955:
			mSE955Device.deviceClose();
			ret = mSE955Device.deviceDisable();
			break;

			case SCANNER_UE966:
			mUE966Device.deviceClose();
			ret = mUE966Device.deviceDisable();
			break;

			case SCANNER_EM3900:
			mEM3900Device.deviceClose();
			ret = mEM3900Device.deviceDisable();
			break;

			case SCANNER_SE4500:
			// The SE4500 reports success from its own close; no disable step exists for it here.
			ret = mSE4500Device.close();
			break;

			default:
			// Closes the tty first, then lowers the pins in the same order open raised them. As in
			// open, only the BP_POWER_EN result counts, and 0 means success.
			mTtyDev.ttyClose();
			mMiscDevice.setPinLow(MiscUtil.SE955_PID_AP_1D_PD_EN);
			ret = (0==mMiscDevice.setPinLow(MiscUtil.SE955_PID_BP_POWER_EN));
			mMiscDevice.setPinLow(MiscUtil.SE955_PID_AP_1D_FLASH);
			mMiscDevice.setPinLow(MiscUtil.SE955_PID_AP_1D_TRIG);
			mMiscDevice.setPinLow(MiscUtil.SE955_PID_AP_1D_AIM);
			mMiscDevice.setPinLow(MiscUtil.SE955_PID_AP_SW_RTS);
			break;
		}
		// A failed close leaves mOpened true, so startDecode still acts. close has no mOpened
		// guard, so calling it on a closed scanner sends the whole shutdown sequence again.
		mOpened = !ret;

		return ret;
	}
    
	public void startDecode() {
		// Ignored without any error until open succeeds; mOpened is the only check made.
		if (!mOpened) {
			return;
		}
		
		switch(mScannerModel) {
			case SCANNER_SE955: {
				
				// Pulses the trigger up, calls OdmUtil.delayms(10), then drives it down. This
				// class leaves the trigger down until stopDecode raises it again.
				mSE955Device.doHwTriggerUp();
				OdmUtil.delayms(10);
				mSE955Device.doHwTriggerDown();
				
				break;
			}

			case SCANNER_UE966: {
				
				mUE966Device.doHwTriggerUp();
				OdmUtil.delayms(10);
				mUE966Device.doHwTriggerDown();			
				
				break;
			}

			case SCANNER_EM3900: {
				
				mEM3900Device.doHwTriggerUp();
				OdmUtil.delayms(10);
				mEM3900Device.doHwTriggerDown();			
				
				break;
			}
			
			case SCANNER_SE4500: {				
				
				// The SE4500 wrapper handles the trigger itself; no delay or pulse is done here.
				mSE4500Device.startDecode();
								
				break;
			}

			default:
			// The pin is driven high, held by the same delay, then low, the pattern the engine
			// branches use; stopDecode returns it high.
			mMiscDevice.setPinHigh(MiscUtil.SE955_PID_AP_1D_TRIG);
			OdmUtil.delayms(10);
			mMiscDevice.setPinLow(MiscUtil.SE955_PID_AP_1D_TRIG);
			break;
		}
	}
    
	public void stopDecode() {
		// Also does nothing before a successful open, so stopDecode after a failed open leaves the
		// trigger as it was.
		if (!mOpened) {
			return;
		}
		
		switch(mScannerModel) {
			case SCANNER_SE955: {
				
				// Only raises the trigger. Decoded data is fetched separately through read or
				// readBarcode.
				mSE955Device.doHwTriggerUp();
				
				break;
			}

			case SCANNER_UE966: {
				
				mUE966Device.doHwTriggerUp();
				
				break;
			}

			case SCANNER_EM3900: {				
				
				mEM3900Device.doHwTriggerUp();
				
				break;
			}

			case SCANNER_SE4500: {				
				
				// Stopping the SE4500 goes through its wrapper, matching how startDecode starts
				// it.
				mSE4500Device.stopDecode();
				
				break;
			}

			default:
			// Raising the pin is the idle state that startDecode's pulse returns from, so this
			// ends a scan the pulse started.
			mMiscDevice.setPinHigh(MiscUtil.SE955_PID_AP_1D_TRIG);
			break;
		}
	}
    
	public int read(byte[] readBuf) {
		// Reads into the whole array from offset 0. A null array throws NullPointerException at
		// readBuf.length before any dispatch.
		return read(readBuf, 0, readBuf.length);
	}
	
	public int read(byte[] readBuf, int bufLen) {
		// Same as the three-argument form with offset 0; bufLen is not checked against the array
		// length here.
		return read(readBuf, 0, bufLen);
	}
	
	public int read(byte[] readBuf, int offset, int bufLen) {
		// Returns the byte count from the selected engine or tty, or -1 for the SE4500, which
		// delivers data only through readBarcode. The SE955 wrapper receives the whole array, so
		// offset and bufLen are not applied on that model. mOpened is not checked.
		int ret = -1;
		switch (mScannerModel) {
			case SCANNER_SE955: {
				ret = mSE955Device.deviceRead(readBuf);
				break;
			}

			case SCANNER_UE966: {
				ret = mUE966Device.deviceRead(readBuf, offset, bufLen);
				break;
			}

			case SCANNER_EM3900: {
				ret = mEM3900Device.deviceRead(readBuf, offset, bufLen);
				break;
			}

			case SCANNER_SE4500: {
				// ret keeps its initial -1, which callers such as cleanReadCache treat as an empty
				// read.
				Log.e(TAG, "SCANNER_SE4500 does not support this method:read()");
				break;
			}
			
			default: {
				ret = mTtyDev.ttyRead(readBuf, offset, bufLen);
				break;
			}
		}		
		return ret;
	}
	
	public int write(byte[] data) {
		// Writes the whole array from offset 0; a null array throws at data.length before
		// dispatch.
		return write(data, 0, data.length);		
	}
	
	public int write(byte[] data, int dataLen) {
		return write(data, 0, dataLen);
	}
	
	public int write(byte[] data, int offset, int dataLen) {
		// The SE955 wrapper gets data and dataLen but no offset, so its bytes always start at
		// index 0. The SE4500 returns -1 after logging, and the other paths return the wrapper's
		// or tty's result.
		int ret = -1;
		switch (mScannerModel) {
			case SCANNER_SE955: {
				ret = mSE955Device.deviceWrite(data, dataLen);
				break;
			}

			case SCANNER_UE966: {
				ret = mUE966Device.deviceWrite(data, offset, dataLen);
				break;
			}

			case SCANNER_EM3900: {
				ret = mEM3900Device.deviceWrite(data, offset, dataLen);
				break;
			}

			case SCANNER_SE4500: {
				Log.e(TAG, "SCANNER_SE4500 does not support this method:write()");
				break;
			}
			
			default: {
				ret = mTtyDev.ttyWrite(data, offset, dataLen);
				break;
			}
		}	
		return ret;
	}
    
	public String readBarcode() {
		// Reads one packet and turns it into text. It returns null when nothing was read, the read
		// failed, or the packet is not the kind the model expects. The 1D engines rely on
		// mDecodeFormat cached at open().
		String snStr = null;
		switch (mScannerModel) {
			case SCANNER_SE955: {
				// Each call allocates a fresh 258-byte buffer, so no data carries over between
				// calls; a packet longer than that arrives split across reads.
				byte[] readBuf = new byte[258];
				int readRet = read(readBuf);
				if (readRet > 0) {
					// The opcode is taken from the readRet bytes actually read, not from the whole
					// buffer.
					int opcode = SE955Util.getPacketOpcode(readBuf, readRet);
					Log.i(TAG, "TestThread read data opcode: " + SE955Util.getOpcodeString(opcode));
					// Format 1 keeps only packets with opcode 243 and parses them; format 0 keeps
					// opcode 0 packets and converts all readRet bytes to ASCII. Any other pairing,
					// for example format 1 with opcode 0, returns null and the packet is dropped.
					if (mDecodeFormat == 1 && opcode == 243) {
						snStr = SE955Util.parseDecodeData(readBuf, readRet);									
					} else if (mDecodeFormat == 0) {
						if (opcode == 0) {
							snStr = OdmUtil.bytesToAscii(readBuf, 0, readRet);
						}
					}
				}
				break;
			}

			case SCANNER_UE966: {
				byte[] readBuf = new byte[258];
				int readRet = read(readBuf);
				if (readRet > 0) {
					// Same rules as the SE955 branch, using UE966Util to read the opcode and parse
					// the packet, and logging the opcode at debug level instead of info.
					int opcode = UE966Util.getPacketOpcode(readBuf, readRet);
					Log.d(TAG, "TestThread read data opcode: " + UE966Util.getOpcodeString(opcode));
					if (mDecodeFormat == 1 && opcode == 243) {
						snStr = UE966Util.parseDecodeData(readBuf, readRet);									
					} else if (mDecodeFormat == 0) {
						if (opcode == 0) {
							snStr = OdmUtil.bytesToAscii(readBuf, 0, readRet);
						}
					}
				}
				break;
			}

			case SCANNER_EM3900: {
				byte[] readBuf = new byte[258];
				int readRet = read(readBuf);
				if (readRet > 0) {
					// Only packets whose prefix code is 0 are accepted, and then the full readRet
					// bytes are converted to ASCII.
					if (0 == EM3900Util.getPacketPrefixCode(readBuf, readRet)) {
						snStr = OdmUtil.bytesToAscii(readBuf, 0, readRet);
					}
				}
				break;
			}

			case SCANNER_SE4500: {
				// Returns whatever the SE4500 wrapper returns, which may be null; read() is not
				// involved for this model.
				snStr = mSE4500Device.readBarcode();
				break;
			}
			
			default: {
				// Any positive read is accepted as barcode text without checking its content; a
				// read of 0 or a negative error gives null.
				byte[] readBuf = new byte[DEF_READ_BUF_LENGTH];
				int readRet = read(readBuf);
				if (readRet > 0) {
					snStr = OdmUtil.bytesToAscii(readBuf, 0, readRet);
				}
				break;
			}
		}		
		return snStr;
	}
    
	/**
	 * Reads and drops pending data until a read returns less than a full buffer.
	 */
	public void cleanReadCache() {
		// Stops as soon as a read returns anything but exactly 258. Example: reads of 258, 258 and
		// 40 drop 556 bytes in three calls, while a first read of 0 or -1 ends at once. On the
		// SE4500, read returns -1, so the loop runs once. mOpened is not checked.
		int readRet = 0;
		byte[] readBuf = new byte[258];
		do {
			readRet = read(readBuf);
			if (readRet > 0) {
				Log.w(TAG, "skip read cache data, length: " + readRet);
			}
		}while(readRet == readBuf.length);
	}
	
	/**
	 * command methods 
	 */
	/**
	 * read
	 */
	public int getSE955SingleParam(byte[] paramNumData) {
		// Guarded by the cached model rather than mOpened. On any other model it logs and returns
		// -1 without calling the engine; on the SE955 the call goes to the wrapper even if the
		// engine is closed.
		if (mScannerModel != SCANNER_SE955) {
			Log.e(TAG, "mScannerModel is not se955");
			return -1;
		}
		
		return mSE955Device.getSingleParam(paramNumData);
	}
	
	/**
	 * Same guard; the byte-array and int overloads differ only in how the parameter number reaches
	 * the SE955 wrapper.
	 */
	public int getSE955SingleParam(int paramNum) {
		if (mScannerModel != SCANNER_SE955) {
			Log.e(TAG, "mScannerModel is not se955");
			return -1;
		}
		
		return mSE955Device.getSingleParam(paramNum);
	}
	
	/**
	 * write
	 */
	public int setSE955SingleParam(byte[] paramNumData, int value) {
		// Passes value through unchanged; the wrapper decides how the parameter bytes and value
		// are sent.
		if (mScannerModel != SCANNER_SE955) {
			Log.e(TAG, "mScannerModel is not se955");
			return -1;
		}
		
		return mSE955Device.setSingleParam(paramNumData, value);
	}
	
	public int setSE955SingleParam(int paramNum, int value) {
		// The int form of the SE955 parameter write, with the same model guard and -1 on a
		// mismatch.
		if (mScannerModel != SCANNER_SE955) {
			Log.e(TAG, "mScannerModel is not se955");
			return -1;
		}
		
		return mSE955Device.setSingleParam(paramNum, value);
	}
    
	/**
	 * read
	 */
	public int getUE966SingleParam(byte[] paramNumData) {
		// UE966 counterpart of getSE955SingleParam: a model check, then the wrapper call, with -1
		// on a mismatch.
		if (mScannerModel != SCANNER_UE966) {
			Log.e(TAG, "mScannerModel is not ue966");
			return -1;
		}
		
		return mUE966Device.getSingleParam(paramNumData);
	}
	
	public int getUE966SingleParam(int paramNum) {
		// Same guard as the byte-array form; the int parameter number goes to the UE966 wrapper
		// unchanged.
		if (mScannerModel != SCANNER_UE966) {
			Log.e(TAG, "mScannerModel is not ue966");
			return -1;
		}
		
		return mUE966Device.getSingleParam(paramNum);
	}
	
	/**
	 * write
	 */
	public int setUE966SingleParam(byte[] paramNumData, int value) {
		// Writes one UE966 parameter. value goes through unchanged, and a model mismatch returns
		// -1 with no engine call.
		if (mScannerModel != SCANNER_UE966) {
			Log.e(TAG, "mScannerModel is not ue966");
			return -1;
		}
		
		return mUE966Device.setSingleParam(paramNumData, value);
	}
	
	public int setUE966SingleParam(int paramNum, int value) {
		// int form of the UE966 parameter write, with the same guard.
		if (mScannerModel != SCANNER_UE966) {
			Log.e(TAG, "mScannerModel is not ue966");
			return -1;
		}
		
		return mUE966Device.setSingleParam(paramNum, value);
	}
	
	/**
	 * read
	 * @param paramNum
	 * @param bitposition
	 * @return
	 */
	public int getEM3900SingleParam(int paramNum, int bitposition) {
		// EM3900 parameters are addressed by a number plus a bit position, so this takes two ints
		// where the 1D engines take one.
		if (mScannerModel != SCANNER_EM3900) {
			Log.e(TAG, "mScannerModel is not em3900");
			return -1;
		}
		
		return mEM3900Device.getSingleParam(paramNum, bitposition);
	}
	
	/**
	 * write
	 * @param paramNum
	 * @param bitposition
	 * @param value
	 * @return
	 */
	public int setEM3900SingleParam(int paramNum, int bitposition, int value) {
		// Writes value at the given parameter number and bit position on the EM3900 wrapper; any
		// other model returns -1 without a call.
		if (mScannerModel != SCANNER_EM3900) {
			Log.e(TAG, "mScannerModel is not em3900");
			return -1;
		}
		
		return mEM3900Device.setSingleParam(paramNum, bitposition, value);
	}
	
	/**
	 * read
	 * @param paramNum
	 * @return
	 */
	public int getSE4500SingleParam(int paramNum) {
		// Forwards to doGetParam. This and setSE4500SingleParam are the only settings methods in
		// this file that reach the SE4500; the symbology and trigger methods below send it to
		// their default branch.
		if (mScannerModel != SCANNER_SE4500) {
			Log.e(TAG, "mScannerModel is not se4500");
			return -1;
		}
		
		return mSE4500Device.doGetParam(paramNum);
	}
	
	/**
	 * write
	 * @param paramNum
	 * @param value
	 * @return
	 */
	public int setSE4500SingleParam(int paramNum, int value) {
		// Writes one SE4500 parameter through doSetParam, after the same model check as the read.
		if (mScannerModel != SCANNER_SE4500) {
			Log.e(TAG, "mScannerModel is not se4500");
			return -1;
		}
		
		return mSE4500Device.doSetParam(paramNum, value);
	}
    
    public boolean isUPCAEnable() {
        // Query pattern shared by each is*Enable below: forward to the engine that supports the
        // symbology, otherwise log and return false. A false result can therefore also mean an
        // unsupported model. The SE4500 and the default model share the default branch and its
        // DEF_SCAN log line.
        boolean ret = false;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.isUPCAEnable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.isUPCAEnable();
                break;
            }

			case SCANNER_EM3900: {
                ret = mEM3900Device.isUPCAEnable();
                break;
            }

            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public int setUPCAEnable() {
        // Setter pattern shared by each set*Enable and set*Disable below: -1 with no device call
        // when the model lacks the symbology, otherwise the wrapper's result. None of them check
        // mOpened, so the wrapper is called even when the engine is closed.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.setUPCAEnable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.setUPCAEnable();
                break;
            }

        	case SCANNER_EM3900: {
                ret = mEM3900Device.setUPCAEnable();
                break;
            }

            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public int setUPCADisable() {
        // Same three-engine support as setUPCAEnable; only the SE4500 and the default model get
        // -1.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.setUPCADisable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.setUPCADisable();
                break;
            }

        	case SCANNER_EM3900: {
                ret = mEM3900Device.setUPCADisable();
                break;
            }

            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public boolean isUPCEEnable() {
        // UPC-E is supported by all three serial engines, like UPC-A.
        boolean ret = false;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.isUPCEEnable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.isUPCEEnable();
                break;
            }

			case SCANNER_EM3900: {
                ret = mEM3900Device.isUPCEEnable();
                break;
            }

            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public int setUPCEEnable() {
        // Enables UPC-E on whichever of the three serial engines is cached; other models get -1.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.setUPCEEnable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.setUPCEEnable();
                break;
            }

        	case SCANNER_EM3900: {
                ret = mEM3900Device.setUPCEEnable();
                break;
            }

            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public int setUPCEDisable() {
        // Disables UPC-E through the same three-way dispatch.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.setUPCEDisable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.setUPCEDisable();
                break;
            }

        	case SCANNER_EM3900: {
                ret = mEM3900Device.setUPCEDisable();
                break;
            }

            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }

    public boolean isUPCE1Enable() {
        // UPC-E1 is handled by the two 1D engines only. The EM3900 case logs its own message and
        // returns false, the same result as an unsupported model.
        boolean ret = false;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.isUPCE1Enable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.isUPCE1Enable();
                break;
            }

			case SCANNER_EM3900: {
                Log.e(TAG, "SCANNER_EM3900 does not support UPC-E1");
                break;
			}

            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }

    public int setUPCE1Enable() {
        // On the EM3900 this returns -1 after logging, so the value cannot separate an EM3900 from
        // the default model.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.setUPCE1Enable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.setUPCE1Enable();
                break;
            }

        	case SCANNER_EM3900: {
                Log.e(TAG, "SCANNER_EM3900 does not support UPC-E1");
                break;
			}

            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }

    public int setUPCE1Disable() {
        // Disable counterpart, with the same 1D-only support.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.setUPCE1Disable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.setUPCE1Disable();
                break;
            }

        	case SCANNER_EM3900: {
                Log.e(TAG, "SCANNER_EM3900 does not support UPC-E1");
                break;
			}

            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public boolean isEAN13Enable() {
        // EAN-13 reaches all three serial engines; only the SE4500 and the default model return
        // false.
        boolean ret = false;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.isEAN13Enable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.isEAN13Enable();
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.isEAN13Enable();
                break;
            }
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public int setEAN13Enable() {
        // Enables EAN-13 on the cached engine; -1 comes from the default branch or from the
        // wrapper.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.setEAN13Enable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.setEAN13Enable();
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.setEAN13Enable();
                break;
            }
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }

    public int setEAN13Disable() {
        // Disables EAN-13 with the same dispatch as the enable call.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.setEAN13Disable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.setEAN13Disable();
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.setEAN13Disable();
                break;
            }
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public boolean isEAN8Enable() {
        // EAN-8 follows the EAN-13 support: SE955, UE966 and EM3900.
        boolean ret = false;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.isEAN8Enable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.isEAN8Enable();
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.isEAN8Enable();
                break;
            }
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public int setEAN8Enable() {
        // Enables EAN-8 on any of the three serial engines.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.setEAN8Enable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.setEAN8Enable();
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.setEAN8Enable();
                break;
            }
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }

    public int setEAN8Disable() {
        // Disables EAN-8; the SE4500 gets -1 and the DEF_SCAN log line.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.setEAN8Disable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.setEAN8Disable();
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.setEAN8Disable();
                break;
            }
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public boolean isCode39Enable() {
        // Code 39 is queried on each of the three serial engines.
        boolean ret = false;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.isCode39Enable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.isCode39Enable();
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.isCode39Enable();
                break;
            }
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public int setCode39Enable() {
        // Enables Code 39; mOpened is not consulted, as in each setter here.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.setCode39Enable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.setCode39Enable();
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.setCode39Enable();
                break;
            }
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }

    public int setCode39Disable() {
        // Disables Code 39 through the same three-way switch.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.setCode39Disable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.setCode39Disable();
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.setCode39Disable();
                break;
            }
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public boolean isInterleaved2of5Enable() {
        // Interleaved 2 of 5 reaches all three serial engines, unlike Discrete and Chinese 2 of 5,
        // which the EM3900 lacks.
        boolean ret = false;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.isInterleaved2of5Enable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.isInterleaved2of5Enable();
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.isInterleaved2of5Enable();
                break;
            }
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }

    public int setInterleaved2of5Enable() {
        // Enables Interleaved 2 of 5 on the cached serial engine.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.setInterleaved2of5Enable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.setInterleaved2of5Enable();
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.setInterleaved2of5Enable();
                break;
            }
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }

    public int setInterleaved2of5Disable() {
        // Disables Interleaved 2 of 5; other models return -1 without a device call.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.setInterleaved2of5Disable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.setInterleaved2of5Disable();
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.setInterleaved2of5Disable();
                break;
            }
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public boolean isDiscrete2of5Enable() {
        // Discrete 2 of 5 is a 1D-only setting here; compare Matrix, Industrial and Standard 2 of
        // 5 further down, which reach only the EM3900.
        boolean ret = false;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.isDiscrete2of5Enable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.isDiscrete2of5Enable();
                break;
            }

            case SCANNER_EM3900: {
                Log.e(TAG, "SCANNER_EM3900 does not support Discrete 2 of 5");
                break;
            }

            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }

    public int setDiscrete2of5Enable() {
        // The EM3900 logs and returns -1, so enabling Discrete 2 of 5 works only on the SE955 or
        // UE966.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.setDiscrete2of5Enable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.setDiscrete2of5Enable();
                break;
            }

            case SCANNER_EM3900: {
                Log.e(TAG, "SCANNER_EM3900 does not support Discrete 2 of 5");
                break;
            }

            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }

    public int setDiscrete2of5Disable() {
        // Disable counterpart with the same 1D-only support.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.setDiscrete2of5Disable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.setDiscrete2of5Disable();
                break;
            }

			case SCANNER_EM3900: {
                Log.e(TAG, "SCANNER_EM3900 does not support Discrete 2 of 5");
                break;
            }

            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public boolean isCodabarEnable() {
        // Codabar is supported by all three serial engines.
        boolean ret = false;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.isCodabarEnable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.isCodabarEnable();
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.isCodabarEnable();
                break;
            }
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public int setCodabarEnable() {
        // Enables Codabar on the cached engine.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.setCodabarEnable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.setCodabarEnable();
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.setCodabarEnable();
                break;
            }
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }

    public int setCodabarDisable() {
        // Disables Codabar; the SE4500 falls to the default branch.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.setCodabarDisable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.setCodabarDisable();
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.setCodabarDisable();
                break;
            }
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public boolean isCode128Enable() {
        // Code 128 is queried on any of the three serial engines.
        boolean ret = false;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.isCode128Enable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.isCode128Enable();
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.isCode128Enable();
                break;
            }
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public int setCode128Enable() {
        // Enables Code 128 with the shared setter pattern.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.setCode128Enable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.setCode128Enable();
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.setCode128Enable();
                break;
            }
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }

    public int setCode128Disable() {
        // Disables Code 128 on the three serial engines.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.setCode128Disable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.setCode128Disable();
                break;
            }
            case SCANNER_EM3900: {
                ret = mEM3900Device.setCode128Disable();
                break;
            }
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public boolean isUCCEAN128Enable() {
        // UCC/EAN-128 has the same three-engine support as Code 128 but is switched on its own.
        boolean ret = false;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.isUCCEAN128Enable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.isUCCEAN128Enable();
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.isUCCEAN128Enable();
                break;
            }
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public int setUCCEAN128Enable() {
        // Enables UCC/EAN-128; -1 for the SE4500 and the default model.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.setUCCEAN128Enable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.setUCCEAN128Enable();
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.setUCCEAN128Enable();
                break;
            }
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }

    public int setUCCEAN128Disable() {
        // Disables UCC/EAN-128 through the same dispatch.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.setUCCEAN128Disable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.setUCCEAN128Disable();
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.setUCCEAN128Disable();
                break;
            }
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public boolean isISBT128Enable() {
        // ISBT 128 is another 1D-only symbology; the EM3900 returns false with its own log
        // message.
        boolean ret = false;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.isISBT128Enable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.isISBT128Enable();
                break;
            }

            case SCANNER_EM3900: {
                Log.e(TAG, "SCANNER_EM3900 does not support ISBT128");
                break;
            }

            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public int setISBT128Enable() {
        // Enabling ISBT 128 on the EM3900 returns -1 after logging; only the SE955 and UE966
        // forward.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.setISBT128Enable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.setISBT128Enable();
                break;
            }
            
            case SCANNER_EM3900: {
                Log.e(TAG, "SCANNER_EM3900 does not support ISBT128");
                break;
            }
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }

    public int setISBT128Disable() {
        // Disable counterpart with the same 1D-only support.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.setISBT128Disable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.setISBT128Disable();
                break;
            }
            
            case SCANNER_EM3900: {
                Log.e(TAG, "SCANNER_EM3900 does not support ISBT128");
                break;
            }
            
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public boolean isCode93Enable() {
        // Code 93 reaches all three serial engines.
        boolean ret = false;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.isCode93Enable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.isCode93Enable();
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.isCode93Enable();
                break;
            }
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public int setCode93Enable() {
        // Enables Code 93 on the cached serial engine.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.setCode93Enable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.setCode93Enable();
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.setCode93Enable();
                break;
            }
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }

    public int setCode93Disable() {
        // Disables Code 93; other models return -1.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.setCode93Disable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.setCode93Disable();
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.setCode93Disable();
                break;
            }
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public boolean isCode11Enable() {
        // Code 11 is supported by the SE955, UE966 and EM3900.
        boolean ret = false;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.isCode11Enable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.isCode11Enable();
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.isCode11Enable();
                break;
            }
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public int setCode11Enable() {
        // Enables Code 11 using the shared setter pattern.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.setCode11Enable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.setCode11Enable();
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.setCode11Enable();
                break;
            }
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }

    public int setCode11Disable() {
        // Disables Code 11 through the three-way switch.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.setCode11Disable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.setCode11Disable();
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.setCode11Disable();
                break;
            }
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public boolean isMSIEnable() {
        // MSI is queried on all three serial engines.
        boolean ret = false;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.isMSIEnable();
                break;
            }
            
            case SCANNER_UE966: {
                ret = mUE966Device.isMSIEnable();
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.isMSIEnable();
                break;
            }
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public int setMSIEnable() {
        // Enables MSI on the cached engine, with no mOpened check.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.setMSIEnable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.setMSIEnable();
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.setMSIEnable();
                break;
            }
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public int setMSIDisable() {
        // Disables MSI; the SE4500 and default model return -1.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.setMSIDisable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.setMSIDisable();
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.setMSIDisable();
                break;
            }
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }

    public boolean isChinese2of5Enable() {
        // Chinese 2 of 5 is 1D-only; the EM3900 branch logs and leaves false.
        boolean ret = false;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.isChinese2of5Enable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.isChinese2of5Enable();
                break;
            }

			case SCANNER_EM3900: {
                Log.e(TAG, "SCANNER_EM3900 does not support Chinese 2 of 5");
                break;
			}

            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }    
    
    public int setChinese2of5Enable() {
        // On the EM3900 this returns -1 after its own log line; only the 1D engines forward.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.setChinese2of5Enable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.setChinese2of5Enable();
                break;
            }

        	case SCANNER_EM3900: {
                Log.e(TAG, "SCANNER_EM3900 does not support Chinese 2 of 5");
                break;
			}

            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public int setChinese2of5Disable() {
        // Disable counterpart with the same 1D-only support.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.setChinese2of5Disable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.setChinese2of5Disable();
                break;
            }

        	case SCANNER_EM3900: {
                Log.e(TAG, "SCANNER_EM3900 does not support Chinese 2 of 5");
                break;
			}

            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
        
    public boolean isGS1DataBarEnable() {
        // GS1 DataBar is supported by all three serial engines, and its Limited and Expanded
        // variants below are switched separately.
        boolean ret = false;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.isGS1DataBarEnable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.isGS1DataBarEnable();
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.isGS1DataBarEnable();
                break;
            }
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public int setGS1DataBarEnable() {
        // Enables the base GS1 DataBar setting only; Limited and Expanded each have their own
        // calls.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.setGS1DataBarEnable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.setGS1DataBarEnable();
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.setGS1DataBarEnable();
                break;
            }
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public int setGS1DataBarDisable() {
        // Disables the base GS1 DataBar setting on the cached engine.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.setGS1DataBarDisable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.setGS1DataBarDisable();
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.setGS1DataBarDisable();
                break;
            }
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public boolean isGS1DataBarLimitedEnable() {
        // GS1 DataBar Limited, queried on any of the three serial engines.
        boolean ret = false;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.isGS1DataBarLimitedEnable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.isGS1DataBarLimitedEnable();
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.isGS1DataBarLimitedEnable();
                break;
            }
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public int setGS1DataBarLimitedEnable() {
        // Enables GS1 DataBar Limited independently of the base setting.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.setGS1DataBarLimitedEnable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.setGS1DataBarLimitedEnable();
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.setGS1DataBarLimitedEnable();
                break;
            }
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public int setGS1DataBarLimitedDisable() {
        // Disables GS1 DataBar Limited; other models get -1.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.setGS1DataBarLimitedDisable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.setGS1DataBarLimitedDisable();
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.setGS1DataBarLimitedDisable();
                break;
            }
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public boolean isGS1DataBarExpandedEnable() {
        // GS1 DataBar Expanded, queried on the three serial engines.
        boolean ret = false;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.isGS1DataBarExpandedEnable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.isGS1DataBarExpandedEnable();
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.isGS1DataBarExpandedEnable();
                break;
            }
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public int setGS1DataBarExpandedEnable() {
        // Enables GS1 DataBar Expanded on the cached engine.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.setGS1DataBarExpandedEnable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.setGS1DataBarExpandedEnable();
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.setGS1DataBarExpandedEnable();
                break;
            }
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public int setGS1DataBarExpandedDisable() {
        // Disables GS1 DataBar Expanded with the same dispatch.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.setGS1DataBarExpandedDisable();
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.setGS1DataBarExpandedDisable();
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.setGS1DataBarExpandedDisable();
                break;
            }
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public boolean isAIM128Enable() {
        // From here on the support is reversed: AIM128 and the symbologies after it reach only the
        // EM3900, and the 1D engines log their own unsupported message instead of the DEF_SCAN
        // one.
        boolean ret = false;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                Log.e(TAG, "SCANNER_SE955 does not support AIM128");
                break;
            }

            case SCANNER_UE966: {
                Log.e(TAG, "SCANNER_UE966 does not support AIM128");
                break;
            }

			case SCANNER_EM3900: {
                ret = mEM3900Device.isAIM128Enable();
                break;
            }
            
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }

    public int setAIM128Enable() {
        // Enables AIM128 on the EM3900 only; every other model gets -1 without a device call.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                Log.e(TAG, "SCANNER_SE955 does not support AIM128");
                break;
            }

            case SCANNER_UE966: {
                Log.e(TAG, "SCANNER_UE966 does not support AIM128");
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.setAIM128Enable();
                break;
            }
            
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public int setAIM128Disable() {
        // Disable counterpart with EM3900-only support.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                Log.e(TAG, "SCANNER_SE955 does not support AIM128");
                break;
            }

            case SCANNER_UE966: {
                Log.e(TAG, "SCANNER_UE966 does not support AIM128");
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.setAIM128Disable();
                break;
            }
            
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public boolean isISSNEnable() {
        // ISSN is handled only by the EM3900; the 1D engines return false after logging.
        boolean ret = false;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                Log.e(TAG, "SCANNER_SE955 does not support ISSN");
                break;
            }

            case SCANNER_UE966: {
                Log.e(TAG, "SCANNER_UE966 does not support ISSN");
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.isISSNEnable();
                break;
            }
            
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public int setISSNEnable() {
        // Enables ISSN on the EM3900; -1 otherwise.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                Log.e(TAG, "SCANNER_SE955 does not support ISSN");
                break;
            }

            case SCANNER_UE966: {
                Log.e(TAG, "SCANNER_UE966 does not support ISSN");
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.setISSNEnable();
                break;
            }
            
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public int setISSNDisable() {
        // Disables ISSN on the EM3900 only.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                Log.e(TAG, "SCANNER_SE955 does not support ISSN");
                break;
            }

            case SCANNER_UE966: {
                Log.e(TAG, "SCANNER_UE966 does not support ISSN");
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.setISSNDisable();
                break;
            }
            
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public boolean isISBNEnable() {
        // ISBN follows the same EM3900-only pattern as ISSN, but as a separate setting.
        boolean ret = false;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                Log.e(TAG, "SCANNER_SE955 does not support ISBN");
                break;
            }

            case SCANNER_UE966: {
                Log.e(TAG, "SCANNER_UE966 does not support ISBN");
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.isISBNEnable();
                break;
            }
            
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }

    public int setISBNEnable() {
        // Enables ISBN on the EM3900; the 1D engines log and return -1.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                Log.e(TAG, "SCANNER_SE955 does not support ISBN");
                break;
            }
            
            case SCANNER_UE966: {
                Log.e(TAG, "SCANNER_UE966 does not support ISBN");
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.setISBNEnable();
                break;
            }
            
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public int setISBNDisable() {
        // Disables ISBN on the EM3900 only.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                Log.e(TAG, "SCANNER_SE955 does not support ISBN");
                break;
            }
            
            case SCANNER_UE966: {
                Log.e(TAG, "SCANNER_UE966 does not support ISBN");
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.setISBNDisable();
                break;
            }
            
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public boolean isMatrix2of5Enable() {
        // Matrix 2 of 5 reaches only the EM3900, the reverse of Discrete 2 of 5 above.
        boolean ret = false;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                Log.e(TAG, "SCANNER_SE955 does not support Matrix 2 of 5");
                break;
            }
            
            case SCANNER_UE966: {
                Log.e(TAG, "SCANNER_UE966 does not support Matrix 2 of 5");
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.isMatrix2of5Enable();
                break;
            }
            
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public int setMatrix2of5Enable() {
        // Enables Matrix 2 of 5 on the EM3900.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                Log.e(TAG, "SCANNER_SE955 does not support Matrix 2 of 5");
                break;
            }
            
            case SCANNER_UE966: {
                Log.e(TAG, "SCANNER_UE966 does not support Matrix 2 of 5");
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.setMatrix2of5Enable();
                break;
            }
            
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public int setMatrix2of5Disable() {
        // Disables Matrix 2 of 5; every other model returns -1.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                Log.e(TAG, "SCANNER_SE955 does not support Matrix 2 of 5");
                break;
            }
            case SCANNER_UE966: {
                Log.e(TAG, "SCANNER_UE966 does not support Matrix 2 of 5");
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.setMatrix2of5Disable();
                break;
            }
            
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public boolean isIndustrial25Enable() {
        // Industrial 2 of 5 is EM3900-only as well.
        boolean ret = false;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                Log.e(TAG, "SCANNER_SE955 does not support Industrial 25");
                break;
            }

            case SCANNER_UE966: {
                Log.e(TAG, "SCANNER_UE966 does not support Industrial 25");
                break;
            }

			case SCANNER_EM3900: {
                ret = mEM3900Device.isIndustrial25Enable();
                break;
            }

            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public int setIndustrial25Enable() {
        // Enables Industrial 2 of 5 on the EM3900.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                Log.e(TAG, "SCANNER_SE955 does not support Industrial 25");
                break;
            }
            
            case SCANNER_UE966: {
                Log.e(TAG, "SCANNER_UE966 does not support Industrial 25");
                break;
            }

        	case SCANNER_EM3900: {
                ret = mEM3900Device.setIndustrial25Enable();
                break;
            }

            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public int setIndustrial25Disable() {
        // Disables Industrial 2 of 5 on the EM3900 only.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                Log.e(TAG, "SCANNER_SE955 does not support Industrial 25");
                break;
            }
            
            case SCANNER_UE966: {
                Log.e(TAG, "SCANNER_UE966 does not support Industrial 25");
                break;
            }

        	case SCANNER_EM3900: {
                ret = mEM3900Device.setIndustrial25Disable();
                break;
            }

            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public boolean isStandard25Enable() {
        // Standard 2 of 5 is a separate EM3900-only setting.
        boolean ret = false;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                Log.e(TAG, "SCANNER_SE955 does not support Standard 25");
                break;
            }

            case SCANNER_UE966: {
                Log.e(TAG, "SCANNER_UE966 does not support Standard 25");
                break;
            }

			case SCANNER_EM3900: {
                ret = mEM3900Device.isStandard25Enable();
                break;
            }

            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public int setStandard25Enable() {
        // Enables Standard 2 of 5 on the EM3900; -1 elsewhere.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                Log.e(TAG, "SCANNER_SE955 does not support Standard 25");
                break;
            }
            
            case SCANNER_UE966: {
                Log.e(TAG, "SCANNER_UE966 does not support Standard 25");
                break;
            }

        	case SCANNER_EM3900: {
                ret = mEM3900Device.setStandard25Enable();
                break;
            }

            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public int setStandard25Disable() {
        // Disables Standard 2 of 5 with the same support.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                Log.e(TAG, "SCANNER_SE955 does not support Standard 25");
                break;
            }
            
            case SCANNER_UE966: {
                Log.e(TAG, "SCANNER_UE966 does not support Standard 25");
                break;
            }

        	case SCANNER_EM3900: {
                ret = mEM3900Device.setStandard25Disable();
                break;
            }
           
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public boolean isPlesseyEnable() {
        // Plessey is supported only by the EM3900.
        boolean ret = false;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                Log.e(TAG, "SCANNER_SE955 does not support Plessey");
                break;
            }

            case SCANNER_UE966: {
                Log.e(TAG, "SCANNER_UE966 does not support Plessey");
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.isPlesseyEnable();
                break;
            }
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public int setPlesseyEnable() {
        // Enables Plessey on the EM3900.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                Log.e(TAG, "SCANNER_SE955 does not support Plessey");
                break;
            }

            case SCANNER_UE966: {
                Log.e(TAG, "SCANNER_UE966 does not support Plessey");
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.setPlesseyEnable();
                break;
            }
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public int setPlesseyDisable() {
        // Disables Plessey; the 1D engines log and return -1.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                Log.e(TAG, "SCANNER_SE955 does not support Plessey");
                break;
            }
            
            case SCANNER_UE966: {
                Log.e(TAG, "SCANNER_UE966 does not support Plessey");
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.setPlesseyDisable();
                break;
            }
            
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public boolean isPDF417Enable() {
        // The 2D symbologies PDF417, Data Matrix and QR Code go only to the EM3900; the SE4500 is
        // not reached by these methods and returns false.
        boolean ret = false;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                Log.e(TAG, "SCANNER_SE955 does not support PDF417");
                break;
            }

            case SCANNER_UE966: {
                Log.e(TAG, "SCANNER_UE966 does not support PDF417");
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.isPDF417Enable();
                break;
            }
            
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public int setPDF417Enable() {
        // Enables PDF417 on the EM3900 only.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                Log.e(TAG, "SCANNER_SE955 does not support PDF417");
                break;
            }

            case SCANNER_UE966: {
                Log.e(TAG, "SCANNER_UE966 does not support PDF417");
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.setPDF417Enable();
                break;
            }
            
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public int setPDF417Disable() {
        // Disables PDF417 on the EM3900; -1 elsewhere.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                Log.e(TAG, "SCANNER_SE955 does not support PDF417");
                break;
            }
            
            case SCANNER_UE966: {
                Log.e(TAG, "SCANNER_UE966 does not support PDF417");
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.setPDF417Disable();
                break;
            }
            
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public boolean isDataMatrixEnable() {
        // Data Matrix, EM3900-only like PDF417.
        boolean ret = false;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                Log.e(TAG, "SCANNER_SE955 does not support Data Matrix");
                break;
            }
            
            case SCANNER_UE966: {
                Log.e(TAG, "SCANNER_UE966 does not support Data Matrix");
                break;
            }

			case SCANNER_EM3900: {
                ret = mEM3900Device.isDataMatrixEnable();
                break;
            }

            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public int setDataMatrixEnable() {
        // Enables Data Matrix on the EM3900.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                Log.e(TAG, "SCANNER_SE955 does not support Data Matrix");
                break;
            }

            case SCANNER_UE966: {
                Log.e(TAG, "SCANNER_UE966 does not support Data Matrix");
                break;
            }

        	case SCANNER_EM3900: {
                ret = mEM3900Device.setDataMatrixEnable();
                break;
            }

            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public int setDataMatrixDisable() {
        // Disables Data Matrix; other models return -1.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                Log.e(TAG, "SCANNER_SE955 does not support Data Matrix");
                break;
            }
            
            case SCANNER_UE966: {
                Log.e(TAG, "SCANNER_UE966 does not support Data Matrix");
                break;
            }

        	case SCANNER_EM3900: {
                ret = mEM3900Device.setDataMatrixDisable();
                break;
            }

            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public boolean isQRCodeEnable() {
        // QR Code, queried only on the EM3900.
        boolean ret = false;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                Log.e(TAG, "SCANNER_SE955 does not support QR Code");
                break;
            }
            
            case SCANNER_UE966: {
                Log.e(TAG, "SCANNER_UE966 does not support QR Code");
                break;
            }

			case SCANNER_EM3900: {
                ret = mEM3900Device.isQRCodeEnable();
                break;
            }

            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public int setQRCodeEnable() {
        // Enables QR Code on the EM3900 only.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                Log.e(TAG, "SCANNER_SE955 does not support QR Code");
                break;
            }
            
            case SCANNER_UE966: {
                Log.e(TAG, "SCANNER_UE966 does not support QR Code");
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.setQRCodeEnable();
                break;
            }
            
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public int setQRCodeDisable() {
        // Disables QR Code; the SE4500 falls to the default branch here too.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                Log.e(TAG, "SCANNER_SE955 does not support QR Code");
                break;
            }
            
            case SCANNER_UE966: {
                Log.e(TAG, "SCANNER_UE966 does not support QR Code");
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.setQRCodeDisable();
                break;
            }
            
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    /**
     * trigger
     */
    public int getTriggerMode() {
        // Reads the engine's raw mode and translates it: the two 1D engines share one table and
        // the EM3900 has another. The SE4500 and the default model return -1, the same value as
        // SCANNER_TRIGGER_MODE_UNKNOWN, so an unsupported model looks like an unrecognised raw
        // mode. Example: an SE955 reporting 4 gives SCANNER_TRIGGER_MODE_CONTINUOUS (3).
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = parse1DTriggerMode(mSE955Device.getTriggerMode());
                break;
            }

            case SCANNER_UE966: {
                ret = parse1DTriggerMode(mUE966Device.getTriggerMode());
                break;
            }

			case SCANNER_EM3900: {
                ret = parse2DTriggerMode(mEM3900Device.getTriggerMode());
                break;
            }

            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    // Maps the trigger mode value of a 1D engine to SCANNER_TRIGGER_MODE_*.
    private int parse1DTriggerMode(int triggermode) {
		// Raw values outside the table, such as 1, 3, 5 or 6, map to UNKNOWN. The table matches
		// what the setters write: level 0, pulse 2, continuous 4, so a set followed by
		// getTriggerMode round-trips.
		int ret = -1;
        switch (triggermode) {
            case 0: {
                ret = SCANNER_TRIGGER_MODE_LEVEL;
				break;
            }
            case 2: {
                ret = SCANNER_TRIGGER_MODE_PULSE;
				break;
            }
            case 4: {				
                ret = SCANNER_TRIGGER_MODE_CONTINUOUS;
                break;
            }
            case 7: {				
                ret = SCANNER_TRIGGER_MODE_BLINKING;
                break;
            }
            case 8: {				
                ret = SCANNER_TRIGGER_MODE_HOST;
                break;
            }
            default: {
                ret = SCANNER_TRIGGER_MODE_UNKNOWN;
				break;
            }
        }
        return ret;
    }

    // Maps the trigger mode value of the EM3900 to SCANNER_TRIGGER_MODE_*.
    private int parse2DTriggerMode(int triggermode) {
		// Only raw 0 to 3 are mapped, and anything else, including a negative wrapper result,
		// gives UNKNOWN. The setters write 0 for pulse, 2 for continuous and 3 for induction,
		// matching this table.
		int ret = -1;
        switch (triggermode) {
            case 0: {
                ret = SCANNER_TRIGGER_MODE_PULSE;
				break;
            }
            case 1: {
                ret = SCANNER_TRIGGER_MODE_HOST;
				break;
            }
            case 2: {				
                ret = SCANNER_TRIGGER_MODE_CONTINUOUS;
                break;
            }
            case 3: {				
                ret = SCANNER_TRIGGER_MODE_INDUCTION;
                break;
            }
            default: {
                ret = SCANNER_TRIGGER_MODE_UNKNOWN;
				break;
            }
        }
        return ret;
    }

    public int setTriggerModePulse() {
        // The raw number differs per engine: 2 for the 1D engines, 0 for the EM3900. Example:
        // after a successful call on the EM3900, getTriggerMode reads 0 and returns
        // SCANNER_TRIGGER_MODE_PULSE (1).
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.setTriggerMode(2);
                break;
            }

            case SCANNER_UE966: {
                ret = mUE966Device.setTriggerMode(2);
                break;
            }

			case SCANNER_EM3900: {
                ret = mEM3900Device.setTriggerMode(0);
                break;
            }

            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public int setTriggerModeLevel() {
        // Level mode exists only on the 1D engines as raw 0; the EM3900 logs and returns -1.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.setTriggerMode(0);
                break;
            }
            
            case SCANNER_UE966: {
                ret = mUE966Device.setTriggerMode(0);
                break;
            }
            
            case SCANNER_EM3900: {
                Log.e(TAG, "SCANNER_EM3900 does not support TriggerMode Level");
                break;
            }
            
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public int setTriggerModeContinuous() {
        // Continuous is raw 4 on the 1D engines and raw 2 on the EM3900. parse1DTriggerMode and
        // parse2DTriggerMode both map these back to SCANNER_TRIGGER_MODE_CONTINUOUS.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                ret = mSE955Device.setTriggerMode(4);
                break;
            }
            
            case SCANNER_UE966: {
                ret = mUE966Device.setTriggerMode(4);
                break;
            }

			case SCANNER_EM3900: {
                ret = mEM3900Device.setTriggerMode(2);
                break;
            }
            
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
    
    public int setTriggerModeInduction() {
        // Induction exists only on the EM3900 as raw 3, which parse2DTriggerMode reads back as
        // SCANNER_TRIGGER_MODE_INDUCTION (4). The 1D engines log and return -1.
        int ret = -1;
        switch (mScannerModel) {
            case SCANNER_SE955: {
                Log.e(TAG, "SCANNER_SE955 does not support TriggerMode Induction");
                break;
            }
            
            case SCANNER_UE966: {
                Log.e(TAG, "SCANNER_UE966 does not support TriggerMode Induction");
                break;
            }
            
            case SCANNER_EM3900: {
                ret = mEM3900Device.setTriggerMode(3);
                break;
            }
            
            default:
                Log.e(TAG, "DEF_SCAN does not support serial command");
                break;
        }
        return ret;
    }
}
