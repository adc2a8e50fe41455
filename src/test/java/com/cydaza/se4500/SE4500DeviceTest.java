/*
 * Exercises SE4500Device by feeding its decode callback from BarCodeReader, whose static present()
 * stages one barcode that the reader's next startDecode hands over and then clears. attach opens a
 * reader, registers the device as the reader's callback and writes two private fields by
 * reflection; attached does the same for a new device. The tests check that a decode is handed out
 * once, that decoding works after close and reattach, that composite segments are joined, that
 * non-positive lengths give nothing, that parameters work and that ScanDevice routes to the
 * imager.
 */
package com.cydaza.se4500;

import static org.junit.Assert.*;

import android.os.SystemProperties;

import com.cydaza.scan.ScanDevice;
import com.motorolasolutions.adc.decoder.BarCodeReader;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * SE4500Device from its decode callback. Its open() needs a sysfs flag that can't be made here,
 * so the reader is attached as open() attaches it once the flag reads "1".
 */
@RunWith(RobolectricTestRunner.class)
public class SE4500DeviceTest {

	/**
	 * getDeclaredField looks only at the target's own class, so the field must be declared there
	 * and not in a superclass, or NoSuchFieldException ends the test.
	 */
	private static void setField(Object target, String name, Object value) throws Exception {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	private static SE4500Device attached() throws Exception {
		return attach(new SE4500Device());
	}

	/**
	 * The callback is registered before the fields are set; the same device can be passed again
	 * after close to give it a fresh reader.
	 */
	private static SE4500Device attach(SE4500Device dev) throws Exception {
		BarCodeReader reader = BarCodeReader.open(1);
		reader.setDecodeCallback(dev);
		setField(dev, "mBarCodeReader", reader);
		setField(dev, "mScanEnable", true);
		return dev;
	}

	@Test
	public void decodeIsHandedOutOnce() throws Exception {
		SE4500Device dev = attached();
		BarCodeReader.present(0x03, "ABC123".getBytes());
		dev.startDecode();
		assertEquals("ABC123", dev.readBarcode());
		// The reader clears the presented barcode when it delivers it, and the device hands a
		// decode out only once.
		assertNull(dev.readBarcode());
		dev.stopDecode();
		assertTrue(dev.close());
		assertFalse(dev.isOpened());
	}

	@Test
	public void closeDuringADecodeLetsTheReopenedDeviceDecode() throws Exception {
		SE4500Device dev = attached();
		// With null data, the reader's startDecode calls nothing back.
		BarCodeReader.present(0x03, null);
		dev.startDecode(); // nothing in view: the decode keeps running
		assertTrue(dev.close());
		attach(dev);
		BarCodeReader.present(0x03, "ABC123".getBytes());
		dev.startDecode();
		assertEquals("ABC123", dev.readBarcode());
	}

	@Test
	public void compositeSegmentsAreJoined() throws Exception {
		SE4500Device dev = attached();
		// After a leading byte and a segment count of 2, each segment is two bytes, then a length
		// byte, then that many data bytes: 0,0,3,"abc" and then 0,0,1,"x", joined as "abcx".
		byte[] data = {0x03, 2, 0, 0, 3, 'a', 'b', 'c', 0, 0, 1, 'x'};
		dev.onDecodeComplete(0x99, data.length, data, null);
		assertEquals("abcx", dev.readBarcode());

		// a length byte past the end takes what is left
		byte[] overLong = {0x03, 1, 0, 0, 9, 'a', 'b'};
		dev.onDecodeComplete(0x99, overLong.length, overLong, null);
		assertEquals("ab", dev.readBarcode());

		// fewer bytes than the segments promised: the loop stops
		byte[] short3 = {0x03, 3, 0, 0, 1, 'a', 0};
		dev.onDecodeComplete(0x99, short3.length, short3, null);
		assertEquals("a", dev.readBarcode());
	}

	@Test
	public void timeOutCancelAndFailureGiveNothing() throws Exception {
		SE4500Device dev = attached();
		// Lengths of zero and below, each with empty data, leave readBarcode null.
		for(int length : new int[] {0, -1, -2}) {
			dev.onDecodeComplete(0x03, length, new byte[0], null);
			assertNull(dev.readBarcode());
		}
	}

	@Test
	public void parametersGoThroughTheReader() throws Exception {
		SE4500Device dev = attached();
		// The value lands in the reader's parameter table, which getNumParameter reads back.
		assertEquals(0, dev.doSetParam(136, 50));
		assertEquals(50, dev.doGetParam(136));
	}

	@Test
	public void scanDeviceRoutesToTheImager() throws Exception {
		SystemProperties.set("persist.data.scan.type", "2D_SE4500");
		ScanDevice scan = new ScanDevice();
		assertEquals(ScanDevice.SCANNER_SE4500, scan.getScannerModel());
		// open fails here, so the device and the opened flag are written directly.
		assertFalse(scan.open());
		setField(scan, "mSE4500Device", attached());
		setField(scan, "mOpened", true);

		BarCodeReader.present(0x03, "9780201379624".getBytes());
		scan.startDecode();
		assertEquals("9780201379624", scan.readBarcode());
		// When the imager is the model, raw read and write and the symbology setters give -1,
		// while single parameters still reach the reader.
		assertEquals(-1, scan.read(new byte[8]));
		assertEquals(-1, scan.write(new byte[8]));
		assertEquals(-1, scan.setUPCAEnable());
		assertEquals(0, scan.setSE4500SingleParam(136, 50));
		assertEquals(50, scan.getSE4500SingleParam(136));
		assertTrue(scan.close());
	}
}
