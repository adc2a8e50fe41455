package com.cydaza.scan;

import static org.junit.Assert.*;

import com.cydaza.ScanEngine;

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
			assertEquals(ScanEngine.BARCODE, ScanEngine.poll(scan::readBarcode));
			scan.stopDecode();
			assertTrue(scan.close());
			assertFalse(scan.isOpened());
		}
	}
}
