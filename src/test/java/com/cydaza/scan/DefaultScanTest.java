package com.cydaza.scan;

import static org.junit.Assert.*;

import com.cydaza.OdmUtil;
import com.cydaza.ScanEngine;
import com.cydaza.tty.TtyDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * ScanDevice on the default raw engine: no probe answers, so the type stays DEF_SCAN.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultScanTest {

	@Test
	public void checkScanTypeFindsNoEngineAndKeepsDefault() throws Exception {
		try (ScanEngine engine = new ScanEngine("raw")) {
			ScanDevice scan = new ScanDevice();
			scan.checkScanType();
			assertEquals(ScanDevice.SCANNER_DEF, scan.getScannerModel());
		}
	}

	@Test
	public void openTriggerReadBarcodeClose() throws Exception {
		try (ScanEngine engine = new ScanEngine("raw")) {
			ScanDevice scan = new ScanDevice();
			assertTrue(scan.open());
			assertTrue(scan.isOpened());
			scan.startDecode();
			// poll tries up to 20 times, 50 ms apart, about a second in all.
			assertEquals(ScanEngine.BARCODE, ScanEngine.poll(scan::readBarcode));
			scan.stopDecode();
			assertTrue(scan.close());
			assertFalse(scan.isOpened());
		}
	}

	@Test
	public void rawWriteReadAndCleanReadCache() throws Exception {
		try (ScanEngine engine = new ScanEngine("raw")) {
			ScanDevice scan = new ScanDevice();
			assertTrue(scan.open());
			assertEquals(3, scan.write("abc".getBytes()));
			scan.startDecode();
			byte[] buf = new byte[64];
			assertEquals(ScanEngine.BARCODE, ScanEngine.poll(() -> {
				// Reads at most 20 bytes from index 2, so the text is rebuilt from that same
				// offset.
				int len = scan.read(buf, 2, 20);
				return (len > 0) ? new String(buf, 2, len) : null;
			}));
			scan.stopDecode();

			scan.startDecode();
			// The wait lets the second barcode arrive, so the null below comes from clearing the
			// cache.
			OdmUtil.delayms(100);
			scan.cleanReadCache();
			assertNull(scan.readBarcode());
			assertTrue(scan.close());
		}
	}

	@Test
	public void withoutEngineOrPinNodeNothingOpens() {
		ScanDevice scan = new ScanDevice();
		assertEquals(-1, scan.read(new byte[8]));
		assertFalse(scan.open());
		assertFalse(scan.isOpened());
		assertEquals(-1, scan.write(new byte[8]));
	}

	@Test
	public void serialPortRefusesUnknownSettings() throws Exception {
		try (ScanEngine engine = new ScanEngine("raw")) {
			TtyDevice tty = new TtyDevice("/dev/ttyMSM2");
			assertTrue(tty.ttyOpen() > 0);
			// Each call puts one setting out of range, so each -1 pins one check: rate, data bits,
			// stop bits, then parity.
			assertEquals(-1, tty.ttyInit(12345, 8, 1, 0, false));
			assertEquals(-1, tty.ttyInit(9600, 9, 1, 0, false));
			assertEquals(-1, tty.ttyInit(9600, 8, 3, 0, false));
			assertEquals(-1, tty.ttyInit(9600, 8, 1, 3, false));
			assertEquals(0, tty.ttyInit(19200, 7, 2, 2, false));
			assertEquals(0, tty.ttyRead(new byte[8], 8));
			assertEquals(0, tty.ttyClose());
			// After ttyClose the fd is -1, so the read fails.
			assertEquals(-1, tty.ttyRead(new byte[8]));
		}
	}
}
