/*
 * Wraps a barcode reader that reports results through callbacks. open checks a sysfs flag file,
 * opens the reader and registers this object as its decode callback. startDecode moves state from
 * idle to decoding, and onDecodeComplete later stores the decoded text in mCodeData, which
 * readBarcode hands out once. mScanEnable and state gate every call, so open must succeed before
 * decoding.
 */
package com.cydaza.se4500;

import android.hardware.Camera;
import android.util.Log;

import com.motorolasolutions.adc.decoder.BarCodeReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Arrays;

public class SE4500Device implements BarCodeReader.DecodeCallback {
	private static final String TAG = "SE4500Device";
	private static final boolean DEBUG = true;

	/**
	 * open proceeds only when the first line of this file is exactly "1".
	 */
	private static final String SE4500_EXIST = "/sys/devices/i2c-1/1-001c/se4500_exist";

	/**
	 * The no-arg open passes this camera count unchanged as the reader id.
	 */
	private int mNumberOfCameras = 0;

	private String mCodeData = null;

	private static final int SCAN_ID = 1;

	private boolean mScanEnable = false;

	private static final int STATE_IDLE      = 0;  // do nothing
	private static final int STATE_DECODE    = 1;  // decode running
	private static final int STATE_HANDSFREE = 2;  // hands free mode
	private static final int STATE_PREVIEW   = 3;  // preview running
	private static final int STATE_SNAPSHOT  = 4;  // snapshot being taken
	private static final int STATE_VIDEO     = 5;  // video running
	private BarCodeReader mBarCodeReader = null;

	private static final boolean saveSnapshot = false;

	private boolean beepMode = true;   // enable beeper
	private boolean snapPreview = false; // don't preview during snapshot

	private int trigMode = 0;  // trigger mode (7=hands free, 9=auto aim)

	private boolean atMain = false;

	private int state       = STATE_IDLE;  // current scanner state
	private int decodes     = 0;    // number of decodes completed
	private int motionEvents = 0;
	private int modechgEvents = 0;
	private int snapNum     = 0;

	static {
		// If a library fails to load, the failure is only logged and the class still loads. Later
		// reader calls then fail instead.
		try {
			System.loadLibrary("IAL");
			System.loadLibrary("SDL");
			System.loadLibrary("barcodereader");
		} catch (UnsatisfiedLinkError ule) {
			if (DEBUG) Log.e(TAG, "WARNING: Could not loadLibrary");
		}
	}

	public SE4500Device() {
		mNumberOfCameras = Camera.getNumberOfCameras();
	}
    public boolean isOpened() {
    	return this.mScanEnable;
    }
	public boolean open() {
		return open(mNumberOfCameras);
	}

	/**
	 * The flag file is checked on every call, even when the reader is already open. If the file is
	 * missing or any other exception occurs, open returns false. An empty file makes readLine
	 * return null, so equals throws and the catch handles it.
	 */
	public boolean open(int scanId) {
		try {

			File motofile = new File(SE4500_EXIST);   // file to be read
			String se4500exist;        // contents of whatever file read
			if (!motofile.exists()) {
                 Log.e(TAG, "The file does not exist");
                 mScanEnable = false;
                 return this.mScanEnable;
             }
			BufferedReader input =  new BufferedReader(new FileReader(motofile));
			se4500exist = input.readLine();
			input.close();

			if (!se4500exist.equals("1")) {
				Log.e(TAG, "se4500 does not exist");
				mScanEnable = false;
                return mScanEnable;
			}
         } catch (Exception e) {
			Log.e(TAG, "se4500 does not exist");
			e.printStackTrace();
			mScanEnable = false;
			return this.mScanEnable;
		}
		if (mScanEnable) {
			Log.e(TAG, "already opened. mScanEnable = " + mScanEnable);
			return this.mScanEnable;
		}

		// The flag is set before BarCodeReader.open, so each failure path must clear it. On an
		// exception, close() clears it and releases the reader.
		mScanEnable = true;
		try {
			// open the barcode driver
			Log.e(TAG, "scan open scanId = " + scanId);
			mBarCodeReader = BarCodeReader.open(scanId);
			if (mBarCodeReader == null) {
				Log.e(TAG, "2D scan open failed");
				mScanEnable = false;
				return this.mScanEnable;
			}
			mBarCodeReader.setDecodeCallback(this);
		} catch (Exception e) {
			 Log.e(TAG, "open excp:" + e);
			 close();
		 }

        return this.mScanEnable;
	}

	/**
	 * A repeat call finds mBarCodeReader null and only resets the two fields. It returns true in
	 * every case.
	 */
	public boolean close() {
		mScanEnable = false;
		state = STATE_IDLE;
		if (mBarCodeReader != null) {
			mBarCodeReader.release();
			mBarCodeReader = null;
		}

		return true;
	}

	public void startDecode() {
		if (!mScanEnable) {
			Log.d(TAG, "scan not open: mScanEnable = " + mScanEnable);
			return ;
		}

		// A new decode starts only from idle. The callback returns state to idle after each
		// result.
		if (state != STATE_IDLE) {
            Log.d(TAG, "state not STATE_IDLE");
            return ;
        }

		if (DEBUG) Log.d(TAG, "startDecode");
		try {
			// state is set before the reader call. If the call throws, close resets state and
			// open() retries with the camera-count id.
			state = STATE_DECODE;
			mBarCodeReader.startDecode();
		} catch (Exception ex) {
			Log.e(TAG, "startDecode failed");
			Log.e(TAG, "excp:" + ex);
			close();
			open();
		}
	}

	public void stopDecode() {
		if (!mScanEnable) {
			Log.d(TAG, "scan not open: mScanEnable = " + mScanEnable);
			return ;
		}

		if (DEBUG) Log.d(TAG, "stopDecode");
		// don't keep doing hands free or auto-aim
		setIdle();
	}

	/**
	 * The text is returned once, and later calls give null until the next decode. A second decode
	 * before this call overwrites the first result.
	 */
	public String readBarcode() {
		String codeData = mCodeData;

		mCodeData = null;

		return codeData;
	}

	@Override
	public void onDecodeComplete(int symbology, int length, byte [] data,
								 BarCodeReader reader) {
		byte [] decodeBuff;

		// Only the decoding state drops back to idle. Other states are left as they are.
		if (state == STATE_DECODE)
			state = STATE_IDLE;

		// A positive length means a read. 0 means a timeout, -1 means cancelled, and any other
		// negative value means a failure.
		if (length > 0) {
			if (!isHandsFree() && !isAutoAim()) {
				mBarCodeReader.stopDecode();
			}
			decodes++;
			// Trace: data {sym, 2, h, h, 3, 'A', 'B', 'C', h, h, 1, 'D'} sets s=4 and len=3 and
			// copies ABC, so s=8 and d=3. It then sets s=10 and len=1 and copies D, so d=4, and
			// the text is "ABCD".
			if (symbology == 0x99 && data.length >= 2) { // composite
				// data[0] is the real symbology, data[1] the number of segments;
				// each segment has two header bytes, a length byte, then its data
				symbology = data[0];
				int n = data[1];
				int s = 2;
				int d = 0;
				int len = 0;
				byte[] compositeData = new byte[data.length];
				// The loop stops early unless two header bytes and a length byte remain. A
				// negative segment count runs no iterations.
				for (int i = 0; i < n && s + 3 <= data.length; i++) {
					s += 2;
					len = data[s++] & 0xff;
					// This clamps a segment that claims more bytes than remain in the array.
					if (len > data.length - s) {
						len = data.length - s;
					}
					System.arraycopy(data, s, compositeData, d, len);
					s += len;
					d += len;
				}
				// only the d bytes copied are the text
				data = Arrays.copyOf(compositeData, d);
			}
			else {
				// set the global data
				int copyLen = Math.min(length, data.length);
				decodeBuff = new byte [copyLen];
				System.arraycopy(data, 0, decodeBuff, 0, copyLen);
				data = decodeBuff;
			}
			// This decodes the bytes with the platform default charset.
			mCodeData = new String(data);
		}
		else {
			switch (length) {
				case 0:
					if (DEBUG) Log.e(TAG, "decode timed out");
					break;
				case -1:
					if (DEBUG) Log.e(TAG, "decode cancelled");
					break;
				default:
					if (DEBUG) Log.e(TAG, "decode failed");
					break;
			}
		}
	}

	private boolean isHandsFree() {
		return (trigMode == 7);
	}

	private boolean isAutoAim() {
		return (trigMode == 9);
	}

	/**
	 * Returns the previous state, except 0 for snapshot and for idle or any unknown value. Leaving
	 * preview stops it and then calls takePicture(null).
	 */
	private int setIdle() {
		int ret, prevState;
		// save current state, and set to idle
		// note: rest of this should work even if we pass STATE_IDLE
		ret = prevState = state;
		state = STATE_IDLE;
		switch (prevState) {
			case STATE_DECODE:
			case STATE_HANDSFREE:
				mBarCodeReader.stopDecode();
				break;
			case STATE_PREVIEW:
				mBarCodeReader.stopPreview();
				mBarCodeReader.takePicture(null);
				break;
			case STATE_SNAPSHOT:
				ret = 0; // drop out of snapshot
				break;
			case STATE_VIDEO:
				mBarCodeReader.stopPreview();
				break;
			default:
				ret = 0;
				break;
		}
		return ret;
	}

	@Override
	public void onEvent(int event, int info, byte [] data, BarCodeReader reader) {
		switch (event) {
			case 5: // trigger mode change
				modechgEvents++;
				break;
			case 6: // motion sensor change
				motionEvents++;
				break;
			default:
				// do nothing
				break;
		}
	}

	/**
	 * Requires a successful open, because mBarCodeReader is otherwise null. Only
	 * NumberFormatException maps to -1; any other exception propagates.
	 */
	public int doGetParam(int num) {
		try {
			return mBarCodeReader.getNumParameter(num);
		} catch (NumberFormatException nx) {
			return -1;
		}
	}

	public int doSetParam(int num, int val) {
		try {
			return mBarCodeReader.setParameter(num, val);
		} catch (NumberFormatException nx) {
			return -1;
		}
	}
}
