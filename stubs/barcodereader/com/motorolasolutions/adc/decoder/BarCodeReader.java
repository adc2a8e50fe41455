/*
 * Stand-in for the SE4500 imager maker's decoder SDK, which can't be had here: no camera and no
 * decoder, only the members SE4500Device calls. It keeps a parameter table, and startDecode()
 * hands the barcode presented with present() to the decode callback, once. Compiled with the
 * library, left out of its jar.
 */
package com.motorolasolutions.adc.decoder;

import java.util.HashMap;
import java.util.Map;

public class BarCodeReader {
	public interface DecodeCallback {
		void onDecodeComplete(int symbology, int length, byte[] data, BarCodeReader reader);

		void onEvent(int event, int info, byte[] data, BarCodeReader reader);
	}

	// only a parameter type here: SE4500Device passes null
	public interface PictureCallback {
	}

	private static int sSymbology;
	private static byte[] sPresented;

	private final Map<Integer, Integer> mParams = new HashMap<>();
	private DecodeCallback mDecodeCallback;

	// puts a barcode in front of the imager; the next decode reads it
	public static void present(int symbology, byte[] data) {
		sSymbology = symbology;
		sPresented = data;
	}

	public static BarCodeReader open(int scanId) {
		return new BarCodeReader();
	}

	public void setDecodeCallback(DecodeCallback callback) {
		mDecodeCallback = callback;
	}

	public void release() {
		mDecodeCallback = null;
	}

	public void startDecode() {
		byte[] data = sPresented;
		if((data != null) && (mDecodeCallback != null)) {
			sPresented = null;
			mDecodeCallback.onDecodeComplete(sSymbology, data.length, data, this);
		}
	}

	public void stopDecode() {
	}

	public void stopPreview() {
	}

	public void takePicture(PictureCallback callback) {
	}

	// the stored value, -1 for a parameter never set
	public int getNumParameter(int num) {
		Integer value = mParams.get(num);
		return (value == null) ? -1 : value;
	}

	public int setParameter(int num, int value) {
		mParams.put(num, value);
		return 0;
	}
}
