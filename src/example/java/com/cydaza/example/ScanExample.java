package com.cydaza.example;

import com.cydaza.OdmUtil;
import com.cydaza.scan.ScanDevice;
import com.sytevio.GetSpVersionModule;
import com.sytevio.PedModule;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HexFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The library as an app uses it, under Robolectric: scan a barcode from the engine stand-in, then
 * ask the secure processor stand-in for its version and a DES result.
 * Run: mvn -B -q test -Dtest=ScanExample
 */
@RunWith(RobolectricTestRunner.class)
public class ScanExample {

	@Test
	public void run() throws Exception {
		Process engine = new ProcessBuilder("python3", "stubs/scan_engine.py", "se955", "6901234567892").start();
		new BufferedReader(new InputStreamReader(engine.getInputStream())).readLine();
		try {
			ScanDevice scan = new ScanDevice();
			scan.checkScanType();
			System.out.println("scanner model: " + scan.getScannerModel());
			System.out.println("opened: " + scan.open());
			scan.startDecode();
			String barcode = null;
			for(int i=0; (i<20) && (barcode == null); i++) {
				OdmUtil.delayms(50);
				barcode = scan.readBarcode();
			}
			scan.stopDecode();
			scan.close();
			System.out.println("barcode: " + barcode);
		} finally {
			engine.destroy();
			engine.waitFor();
		}

		System.out.println("SP version: " + new GetSpVersionModule().GetSpVersionFunction().trim());
		PedModule ped = new PedModule();
		// data key 1 (type 5), plain, no check value; then encrypt one block with it
		ped.WriteKey((byte)0, (byte)0, (byte)5, (byte)1, (byte)0, (byte)8,
			HexFormat.of().parseHex("0123456789ABCDEF"), (byte)0, (byte)0, null);
		byte[] out = new byte[8];
		int ret = ped.CalcDES((byte)1, (short)8, "Now is t".getBytes(), out, (byte)1);
		System.out.println("PED DES of \"Now is t\": " + ret + " " + HexFormat.of().formatHex(out));
	}
}
