package com.cydaza.em1300;

import static org.junit.Assert.*;

import com.cydaza.OdmUtil;
import com.cydaza.ScanEngine;
import com.cydaza.tty.TtyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The EM1300 SSI driver against the stand-in, and its packet rules.
 */
@RunWith(RobolectricTestRunner.class)
public class EM1300DeviceTest {

	private EM1300Device enable() {
		EM1300Device dev = new EM1300Device(TtyUtil.EM1300_TTY_DEV);
		assertTrue(dev.deviceEnable());
		return dev;
	}

	@Test
	public void checkBaudRateFindsTheEngineRate() throws Exception {
		try (ScanEngine engine = new ScanEngine("se955")) {
			EM1300Device dev = enable();
			assertEquals(9600, dev.checkBaudRate());
			assertTrue(dev.isOpened());
			assertEquals(0, dev.setBaudRate(7));
			assertEquals(19200, dev.checkBaudRate());
			assertEquals(19200, dev.getCurrentBaudRate());
			assertTrue(dev.deviceDisable());
		}
	}

	@Test
	public void parametersKeepTheirRangesAndReadBack() throws Exception {
		try (ScanEngine engine = new ScanEngine("se955")) {
			EM1300Device dev = enable();
			dev.deviceOpen(9600);
			assertEquals(-1, dev.setPowerMode(2));
			assertEquals(-1, dev.setTriggerMode(3));
			assertEquals(-1, dev.setBaudRate(9));
			assertEquals(-1, dev.setLaserOnTime(550));
			assertEquals(-1, dev.setAimDuration(0));
			assertEquals(-1, dev.setSameSymbolTimeOut(10000));
			assertEquals(-1, dev.setDecodeFormat(2));

			assertEquals(0, dev.setPowerMode(0));
			assertEquals(0, dev.getPowerMode());
			assertEquals(0, dev.setTriggerMode(8));
			assertEquals(8, dev.getTriggerMode());
			assertEquals(0, dev.setLaserOnTime(2500));
			assertEquals(2500, dev.getLaserOnTime());
			assertEquals(0, dev.setAimDuration(500));
			assertEquals(500, dev.getAimDuration());
			assertEquals(0, dev.setSameSymbolTimeOut(0));
			assertEquals(0, dev.getSameSymbolTimeOut());
			assertEquals(0, dev.setDecodeFormat(1));
			assertEquals(1, dev.getDecodeFormat());
			assertEquals(0, dev.setSingleParam(new byte[] {(byte)0xF0, (byte)0x98}, 1));
			assertEquals(1, dev.getSingleParam(new byte[] {(byte)0xF0, (byte)0x98}));
			assertEquals(6, dev.getBaudRate());
			assertNotNull(dev.getAllParam());
		}
	}

	@Test
	public void commandsAreAckedAndDecodeSendsData() throws Exception {
		try (ScanEngine engine = new ScanEngine("se955")) {
			EM1300Device dev = enable();
			dev.deviceOpen(9600);
			assertEquals(0, dev.deviceInit());
			assertEquals(1, dev.getDecodeFormat());
			assertEquals(0, dev.aimOn());
			assertEquals(0, dev.aimOff());
			assertEquals(0, dev.scanEnable());
			assertEquals(0, dev.setBeepCode(1));
			assertEquals(0, dev.disableBeep());
			assertEquals(0, dev.sendACK());
			assertEquals(0, dev.startDecode());
			OdmUtil.delayms(100);
			byte[] data = new byte[258];
			assertEquals(ScanEngine.BARCODE, EM1300Util.parseDecodeData(data, dev.deviceRead(data)));
			assertEquals(0, dev.stopDecode());
			assertEquals(0, dev.scanDisable());
		}
	}

	@Test
	public void revisionFields() throws Exception {
		try (ScanEngine engine = new ScanEngine("se955")) {
			EM1300Device dev = enable();
			dev.deviceOpen(9600);
			assertEquals("NBRSSAAK", dev.getSwRevision());
			assertEquals("13", dev.getBoardType());
			assertEquals("5", dev.getScannerId());
			assertEquals("A7C2", dev.getPgmChksum());
		}
	}

	@Test
	public void withoutEngineNothingAnswers() {
		EM1300Device dev = new EM1300Device(TtyUtil.EM1300_TTY_DEV);
		assertFalse(dev.deviceEnable());
		assertEquals(-1, dev.checkBaudRate());
		assertFalse(dev.isOpened());
		assertEquals(-1, dev.aimOn());
		assertEquals(-1, dev.getPowerMode());
		assertNull(dev.getSwRevision());
	}

	@Test
	public void packetChecksumAndValidity() {
		byte[] packet = EM1300Util.getCmdPacket(198, 4, 8, new byte[] {(byte)0xFF, (byte)0xF0, 0x52, 1});
		// length, opcode, source, status, data, then the two's complement of the byte sum
		assertArrayEquals(new byte[] {8, (byte)198, 4, 8, (byte)0xFF, (byte)0xF0, 0x52, 1, (byte)0xFC, (byte)0xE4},
			packet);
		assertTrue(EM1300Util.isValidPacket(packet));
		assertEquals(198, EM1300Util.getPacketOpcode(packet));

		byte[] corrupt = packet.clone();
		corrupt[6]++;
		assertFalse(EM1300Util.isValidPacket(corrupt));
		assertEquals(0, EM1300Util.getPacketOpcode(corrupt));
		assertEquals(0, EM1300Util.getPacketOpcode(packet, 7));
		assertEquals(0, EM1300Util.getPacketOpcode("6901234567892".getBytes(), 13));
	}

	@Test
	public void decodeAndRevisionPacketsGiveTheirText() {
		byte[] decode = EM1300Util.getCmdPacket(243, 0, 0, "\u0008ABC-123".getBytes());
		assertEquals("ABC-123", EM1300Util.parseDecodeData(decode, decode.length));
		assertNull(EM1300Util.parseDecodeData(decode, decode.length - 1));
		byte[] revision = EM1300Util.getCmdPacket(164, 0, 0, "R1 B2 S3 C4 ".getBytes());
		assertArrayEquals(new String[] {"R1", "B2", "S3", "C4"}, EM1300Util.parseReplyRevision(revision));
		assertNull(EM1300Util.parseReplyRevision(decode));
	}
}
