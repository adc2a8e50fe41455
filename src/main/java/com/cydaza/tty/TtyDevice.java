package com.cydaza.tty;

/**
 * A serial port reached through the native library cydazatty (src/main/jni). ttyOpen gives the
 * fd or -1; the other calls return the native result, -1 on error.
 */
public class TtyDevice {
	static {
		System.loadLibrary("cydazatty");
	}

	private final String mDev;
	private int mFd = -1;

	public TtyDevice(String dev) {
		mDev = dev;
	}

	public int getFd() {
		return mFd;
	}

	public int ttyOpen() {
		mFd = nativeOpen(mDev);
		return mFd;
	}

	/**
	 * parity: 0 none, 1 odd, 2 even. With readBlock false a read returns at once with what is
	 * there; with true it waits for at least one byte.
	 */
	public int ttyInit(int rate, int dataBits, int stopBits, int parity, boolean readBlock) {
		return nativeInit(mFd, rate, dataBits, stopBits, parity, readBlock);
	}

	public int ttyRead(byte[] buf) {
		return ttyRead(buf, 0, buf.length);
	}

	public int ttyRead(byte[] buf, int len) {
		return ttyRead(buf, 0, len);
	}

	public int ttyRead(byte[] buf, int offset, int len) {
		return nativeRead(mFd, buf, offset, len);
	}

	public int ttyWrite(byte[] buf, int offset, int len) {
		return nativeWrite(mFd, buf, offset, len);
	}

	public int ttyClose() {
		int ret = nativeClose(mFd);
		mFd = -1;
		return ret;
	}

	private static native int nativeOpen(String dev);
	private static native int nativeInit(int fd, int rate, int dataBits, int stopBits, int parity,
			boolean readBlock);
	private static native int nativeRead(int fd, byte[] buf, int offset, int len);
	private static native int nativeWrite(int fd, byte[] buf, int offset, int len);
	private static native int nativeClose(int fd);
}
