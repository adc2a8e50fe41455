package com.cydaza.misc;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

/**
 * Drives the pins of a peripheral control node: each level change writes the three bytes
 * {io, pin, level} to the node. Returns 0 on success and -1 when the node can't be written.
 */
public class MiscDevice {
	private final String mDev;
	private final int mIo;

	public MiscDevice(String dev, int io) {
		mDev = dev;
		mIo = io;
	}

	public int setPinHigh(int pin) {
		return setPin(pin, MiscUtil.IO_STATE_HIGH);
	}

	public int setPinLow(int pin) {
		return setPin(pin, MiscUtil.IO_STATE_LOW);
	}

	private int setPin(int pin, int level) {
		// WRITE alone: a missing node is an error, never a new file
		try (OutputStream out = Files.newOutputStream(Paths.get(mDev), StandardOpenOption.WRITE)) {
			out.write(new byte[] {(byte)mIo, (byte)pin, (byte)level});
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}
}
