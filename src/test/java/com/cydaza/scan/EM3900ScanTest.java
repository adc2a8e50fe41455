/*
 * Drives ScanDevice against a ScanEngine that answers as the EM3900, and checks EM3900Util's
 * packet prefix rule on its own. Each test holds the engine in try-with-resources, so the engine
 * is closed even when an assertion fails. Tests that need an open device go through openScan,
 * which writes the scan type property before building the ScanDevice. The checks cover model
 * detection, barcode reads versus protocol replies, single parameters by number and bit, symbology
 * switches and trigger modes.
 */
package com.cydaza.scan;

import static org.junit.Assert.*;

import android.os.SystemProperties;

import com.cydaza.OdmUtil;
import com.cydaza.ScanEngine;
import com.cydaza.em3900.EM3900Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * ScanDevice on the EM3900 against the stand-in, and the EM3900 protocol's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class EM3900ScanTest {
	/**
	 * Each name is spliced into set<Name>Disable, set<Name>Enable and is<Name>Enable, so it must
	 * match a public no-argument ScanDevice method exactly, or getMethod throws
	 * NoSuchMethodException.
	 */
	private static final String[] SYMBOLOGIES = {"UPCA", "UPCE", "EAN13", "EAN8", "ISBN", "ISSN",
		"Code128", "UCCEAN128", "AIM128", "Code39", "Code93", "Code11", "Codabar",
		"Interleaved2of5", "Industrial25", "Standard25", "Matrix2of5", "MSI", "Plessey",
		"GS1DataBar", "GS1DataBarLimited", "GS1DataBarExpanded", "PDF417", "DataMatrix", "QRCode"};

	/**
	 * The property is set before the constructor runs, and the assertTrue ends the test at once if
	 * open returns false.
	 */
	private ScanDevice openScan() {
		SystemProperties.set("persist.data.scan.type", "2D_EM3900");
		ScanDevice scan = new ScanDevice();
		assertTrue(scan.open());
		return scan;
	}

	@Test
	public void checkScanTypeFindsEM3900AfterSsiProbes() throws Exception {
		try (ScanEngine engine = new ScanEngine("em3900")) {
			ScanDevice scan = new ScanDevice();
			// This test writes no scan type, so the device is expected to settle on the EM3900
			// model from the engine's answers alone.
			scan.checkScanType();
			assertEquals(ScanDevice.SCANNER_EM3900, scan.getScannerModel());
		}
	}

	@Test
	public void readBarcodeTakesTextButNotReplies() throws Exception {
		try (ScanEngine engine = new ScanEngine("em3900")) {
			ScanDevice scan = openScan();
			scan.startDecode();
			assertEquals(ScanEngine.BARCODE, ScanEngine.poll(scan::readBarcode));
			scan.stopDecode();

			// A GET request for parameter 0x20 with every bit, written raw; write must report the
			// full packet length.
			byte[] get = EM3900Util.getCmdPacket(EM3900Util.OP_GET, 0x20, EM3900Util.BIT_ALL, 0);
			assertEquals(get.length, scan.write(get));
			// The pause lets the engine's reply arrive, and readBarcode must still give null
			// because that reply is not barcode text.
			OdmUtil.delayms(100);
			assertNull(scan.readBarcode());
			assertTrue(scan.close());
		}
	}

	@Test
	public void singleParamsByNumberAndBit() throws Exception {
		try (ScanEngine engine = new ScanEngine("em3900")) {
			ScanDevice scan = openScan();
			assertEquals(0, scan.setEM3900SingleParam(0x12, 4, 1));
			// The bit reads back as it was set, first 1 then 0, through the same number and bit
			// position.
			assertEquals(1, scan.getEM3900SingleParam(0x12, 4));
			assertEquals(0, scan.setEM3900SingleParam(0x12, 4, 0));
			assertEquals(0, scan.getEM3900SingleParam(0x12, 4));
			// an unknown parameter is NAKed
			assertEquals(-1, scan.getEM3900SingleParam(0x40, 0));
			// The SE955 accessor is refused with -1 on this model.
			assertEquals(-1, scan.getSE955SingleParam(0x12));
		}
	}

	@Test
	public void everySymbologyEnablesAndDisables() throws Exception {
		try (ScanEngine engine = new ScanEngine("em3900")) {
			ScanDevice scan = openScan();
			for(String symbology : SYMBOLOGIES) {
				// invoke returns a boxed Integer or Boolean, which assertEquals compares by equals
				// with the boxed expected value; a method returning another type, such as long,
				// would fail here even with the same number.
				assertEquals(symbology, 0, ScanDevice.class.getMethod("set" + symbology + "Disable").invoke(scan));
				assertEquals(symbology, false, ScanDevice.class.getMethod("is" + symbology + "Enable").invoke(scan));
				assertEquals(symbology, 0, ScanDevice.class.getMethod("set" + symbology + "Enable").invoke(scan));
				assertEquals(symbology, true, ScanDevice.class.getMethod("is" + symbology + "Enable").invoke(scan));
			}
			// UPCE1 is left out of the list above, and on this model it reads as disabled.
			assertFalse(scan.isUPCE1Enable());
		}
	}

	@Test
	public void triggerModes() throws Exception {
		try (ScanEngine engine = new ScanEngine("em3900")) {
			ScanDevice scan = openScan();
			// A freshly opened device reports pulse mode before any setter is called.
			assertEquals(ScanDevice.SCANNER_TRIGGER_MODE_PULSE, scan.getTriggerMode());
			assertEquals(0, scan.setTriggerModeContinuous());
			assertEquals(ScanDevice.SCANNER_TRIGGER_MODE_CONTINUOUS, scan.getTriggerMode());
			assertEquals(0, scan.setTriggerModeInduction());
			assertEquals(ScanDevice.SCANNER_TRIGGER_MODE_INDUCTION, scan.getTriggerMode());
			assertEquals(0, scan.setTriggerModePulse());
			assertEquals(ScanDevice.SCANNER_TRIGGER_MODE_PULSE, scan.getTriggerMode());
			// Level mode is refused with -1 here, while the SSI test expects it to be accepted.
			assertEquals(-1, scan.setTriggerModeLevel());
		}
	}

	@Test
	public void prefixCodes() {
		// The last byte is the XOR of the four bytes after the leading 0x02: 0x06^0x20 is 0x26,
		// ^0x08 is 0x2E, ^0x03 is 0x2D.
		byte[] ack = {0x02, 0x06, 0x20, 0x08, 0x03, 0x06 ^ 0x20 ^ 0x08 ^ 0x03};
		assertEquals(EM3900Util.CODE_ACK, EM3900Util.getPacketPrefixCode(ack, ack.length));
		// Plain text with no packet framing gives 0 rather than -1.
		assertEquals(0, EM3900Util.getPacketPrefixCode("ABC".getBytes(), 3));
		assertEquals(-1, EM3900Util.getPacketPrefixCode(ack, 4));
		assertEquals(-1, EM3900Util.getPacketPrefixCode(ack, 0));
		// Changing index 4 from 0x03 to 0x02 leaves the trailing 0x2D out of step with the bytes
		// before it, whose XOR is now 0x2C, and the packet must be rejected.
		ack[4] = 0x02;
		assertEquals(-1, EM3900Util.getPacketPrefixCode(ack, ack.length));
	}
}
