package com.cydaza;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Starts and stops the scan-engine stand-in (stubs/scan_engine.py) for a test.
 */
public class ScanEngine implements AutoCloseable {
	public static final String BARCODE = "6901234567892";

	private final Process mProcess;

	public ScanEngine(String mode) throws Exception {
		mProcess = new ProcessBuilder("python3", "stubs/scan_engine.py", mode, BARCODE)
			.redirectErrorStream(true).start();
		String line = new BufferedReader(new InputStreamReader(mProcess.getInputStream())).readLine();
		if(!"ready".equals(line))
			throw new IllegalStateException("scan engine stand-in: " + line);
	}

	// polls read until it gives something or a second has passed
	public static String poll(java.util.function.Supplier<String> read) {
		for(int i=0; i<20; i++) {
			String text = read.get();
			if(text != null)
				return text;
			OdmUtil.delayms(50);
		}
		return null;
	}

	@Override
	public void close() throws Exception {
		mProcess.destroy();
		mProcess.waitFor();
	}
}
