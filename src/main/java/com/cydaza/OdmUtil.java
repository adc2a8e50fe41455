package com.cydaza;

import java.nio.charset.StandardCharsets;

/**
 * Small helpers shared by the device drivers.
 */
public class OdmUtil {

	// sleeps for the given milliseconds; an interrupt ends the wait early
	public static void delayms(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	// the text of len bytes of data starting at offset
	public static String bytesToAscii(byte[] data, int offset, int len) {
		return new String(data, offset, len, StandardCharsets.US_ASCII);
	}
}
