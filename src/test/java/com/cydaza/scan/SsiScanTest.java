/*
 * Runs the same ScanDevice checks once for each row from engines(). A row holds a name, the scan
 * type property value and the model constant; the name serves both for the ScanEngine and for
 * building model-specific method names. Reflection through call reaches per-model methods such as
 * setSE955SingleParam, so one test body serves both engines. The tests cover detection writing the
 * property, barcode reads before and after parameter 238 changes, raw write and read with cache
 * clearing, one- and two-byte parameter numbers, symbology switches and trigger modes.
 */
package com.cydaza.scan;

import static org.junit.Assert.*;

import android.os.SystemProperties;

import com.cydaza.OdmUtil;
import com.cydaza.ScanEngine;
import com.cydaza.em1300.EM1300Util;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

/**
 * ScanDevice on the SSI engines, SE955 and UE966, against the stand-in.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class SsiScanTest {
	/**
	 * Unlike the EM3900 list, this one includes UPCE1, Discrete2of5, ISBT128 and Chinese2of5; each
	 * name must match the set and is methods on ScanDevice exactly.
	 */
	private static final String[] SYMBOLOGIES = {"UPCA", "UPCE", "UPCE1", "EAN13", "EAN8",
		"Code39", "Interleaved2of5", "Discrete2of5", "Codabar", "Code128", "UCCEAN128", "ISBT128",
		"Code93", "Code11", "MSI", "Chinese2of5", "GS1DataBar", "GS1DataBarLimited",
		"GS1DataBarExpanded"};

	/**
	 * The name pattern labels each run by its first element, so failures read as [SE955] or
	 * [UE966].
	 */
	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static Collection<Object[]> engines() {
		return Arrays.asList(new Object[][] {
			{"SE955", "1D_SE955", ScanDevice.SCANNER_SE955},
			{"UE966", "1D_UE966", ScanDevice.SCANNER_UE966}});
	}

	/**
	 * The three values of one engines() row, in the order the constructor receives them.
	 */
	private final String mName;
	private final String mType;
	private final int mModel;

	public SsiScanTest(String name, String type, int model) {
		mName = name;
		mType = type;
		mModel = model;
	}

	private ScanEngine startEngine() throws Exception {
		// The engine is named by the lower-cased model, so "SE955" gives "se955".
		return new ScanEngine(mName.toLowerCase());
	}

	// opens the engine that an earlier checkScanType stored
	private ScanDevice openScan() {
		SystemProperties.set("persist.data.scan.type", mType);
		ScanDevice scan = new ScanDevice();
		assertTrue(scan.open());
		return scan;
	}

	/**
	 * Integer arguments are looked up as int, so getMethod finds primitive signatures; every other
	 * argument uses its runtime class, so a byte[] matches a byte[] parameter. For example,
	 * call(scan, "setSE955SingleParam", 137, 20) finds setSE955SingleParam(int, int). A null
	 * argument would throw NullPointerException at getClass.
	 */
	private Object call(ScanDevice scan, String method, Object... args) throws Exception {
		Class<?>[] types = new Class<?>[args.length];
		for(int i=0; i<args.length; i++)
			types[i] = (args[i] instanceof Integer) ? int.class : args[i].getClass();
		return ScanDevice.class.getMethod(method, types).invoke(scan, args);
	}

	@Test
	public void checkScanTypeDetectsEngine() throws Exception {
		try (ScanEngine engine = startEngine()) {
			ScanDevice scan = new ScanDevice();
			scan.checkScanType();
			// Detection is expected to store the found type in the same property that openScan
			// otherwise sets by hand.
			assertEquals(mType, SystemProperties.get("persist.data.scan.type"));
			assertEquals(mModel, scan.getScannerModel());
		}
	}

	@Test
	public void readBarcodeUnpacketedThenPacketed() throws Exception {
		try (ScanEngine engine = startEngine()) {
			ScanDevice scan = openScan();
			scan.startDecode();
			assertEquals(ScanEngine.BARCODE, ScanEngine.poll(scan::readBarcode));
			scan.stopDecode();

			// Parameter 238 is set to 1, then the device is closed and reopened, so the next read
			// runs under the changed setting and must still yield the same barcode.
			assertEquals(0, call(scan, "set" + mName + "SingleParam", 238, 1));
			assertTrue(scan.close());
			assertTrue(scan.open());
			scan.startDecode();
			assertEquals(ScanEngine.BARCODE, ScanEngine.poll(scan::readBarcode));
			assertTrue(scan.close());
		}
	}

	@Test
	public void rawWriteReadAndCleanReadCache() throws Exception {
		try (ScanEngine engine = startEngine()) {
			ScanDevice scan = openScan();
			// Opcode 163 with no data; the engine's reply is expected to carry opcode 164.
			byte[] request = EM1300Util.getCmdPacket(163, 4, 0, null);
			assertEquals(request.length, scan.write(request));
			OdmUtil.delayms(100);
			byte[] reply = new byte[258];
			int len = scan.read(reply);
			assertEquals(164, EM1300Util.getPacketOpcode(reply, len));

			scan.write(request);
			OdmUtil.delayms(100);
			// The second reply arrives during the pause, and cleanReadCache must discard it so
			// that read returns 0.
			scan.cleanReadCache();
			assertEquals(0, scan.read(reply));
		}
	}

	@Test
	public void singleParamsByOneAndTwoByteNumbers() throws Exception {
		try (ScanEngine engine = startEngine()) {
			ScanDevice scan = openScan();
			// A two-byte parameter number; the cast is needed because 0xF0 is outside the byte
			// range.
			byte[] gs1DataBar = new byte[] {(byte)0xF0, 0x52};
			// The int overload takes a one-byte number, 137 here, and the byte[] overload below
			// takes the two-byte one; each value must read back unchanged.
			assertEquals(0, call(scan, "set" + mName + "SingleParam", 137, 20));
			assertEquals(20, call(scan, "get" + mName + "SingleParam", 137));
			assertEquals(0, call(scan, "set" + mName + "SingleParam", gs1DataBar, 1));
			assertEquals(1, call(scan, "get" + mName + "SingleParam", gs1DataBar));
			// another model's parameters are refused
			String other = mName.equals("SE955") ? "UE966" : "SE955";
			assertEquals(-1, call(scan, "get" + other + "SingleParam", 137));
			// The EM3900 accessor is refused too.
			assertEquals(-1, scan.getEM3900SingleParam(0x10, 0));
		}
	}

	@Test
	public void everySymbologyEnablesAndDisables() throws Exception {
		try (ScanEngine engine = startEngine()) {
			ScanDevice scan = openScan();
			for(String symbology : SYMBOLOGIES) {
				// With no extra arguments the types array is empty, so getMethod looks up the
				// no-argument form.
				assertEquals(symbology, 0, call(scan, "set" + symbology + "Disable"));
				assertEquals(symbology, false, call(scan, "is" + symbology + "Enable"));
				assertEquals(symbology, 0, call(scan, "set" + symbology + "Enable"));
				assertEquals(symbology, true, call(scan, "is" + symbology + "Enable"));
			}
		}
	}

	@Test
	public void triggerModes() throws Exception {
		try (ScanEngine engine = startEngine()) {
			ScanDevice scan = openScan();
			// Pulse is set explicitly first rather than assumed as the starting mode.
			assertEquals(0, scan.setTriggerModePulse());
			assertEquals(ScanDevice.SCANNER_TRIGGER_MODE_PULSE, scan.getTriggerMode());
			assertEquals(0, scan.setTriggerModeContinuous());
			assertEquals(ScanDevice.SCANNER_TRIGGER_MODE_CONTINUOUS, scan.getTriggerMode());
			assertEquals(0, scan.setTriggerModeLevel());
			assertEquals(ScanDevice.SCANNER_TRIGGER_MODE_LEVEL, scan.getTriggerMode());
			// Induction is refused with -1 here, the reverse of the EM3900, which accepts
			// induction and refuses level.
			assertEquals(-1, scan.setTriggerModeInduction());
		}
	}
}
