/*
 * Calls the secure processor module classes as an app would, with the spmodule shadows answering
 * their natives. Input is staged through static shadow helpers (insertCard, press, swipe,
 * enterPin, presentCard) before the call that reads it. Some state outlives a single module
 * object: GetPin on a new PedModule returns the block from the last PIN entry. Calls return 0 on
 * success, -1 on error, or a length for reads of variable length. The tests cover the version
 * string, contact and contactless cards, PIN pad keys, the stripe reader, stored keys with DES,
 * MAC, check values and variants, PIN blocks, DUKPT, PIN verification, RSA recovery, the SP clock
 * and system commands.
 */
package com.sytevio;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import spmodule.ShadowGetSpVersionModule;
import spmodule.ShadowIccModule;
import spmodule.ShadowKeyBoardModule;
import spmodule.ShadowMagCardModule;
import spmodule.ShadowPedModule;
import spmodule.ShadowPiccModule;

/**
 * The secure processor's modules as an app calls them, against the SpModule stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SpModulesTest {
	/**
	 * A four-byte ATR that the card reports once it is reset.
	 */
	private static final byte[] ATR = {0x3B, 0x02, 0x14, 0x50};
	/**
	 * GET CHALLENGE (INS 84) with Le 8 in its fifth byte, which ShadowIccModule.answer reads as
	 * the response length.
	 */
	private static final byte[] GET_CHALLENGE = {0x00, (byte)0x84, 0x00, 0x00, 0x08};
	/**
	 * SELECT (INS A4) with two data bytes, which the contact card answers with 90 00 while
	 * powered.
	 */
	private static final byte[] SELECT = {0x00, (byte)0xA4, 0x04, 0x00, 0x02, 0x3F, 0x00};

	/**
	 * Odd-length or non-hex text makes parseHex throw IllegalArgumentException.
	 */
	private static byte[] hex(String text) {
		return HexFormat.of().parseHex(text);
	}

	/**
	 * Formats only the first len bytes, in upper case, so results compare with the upper-case
	 * literals used throughout.
	 */
	private static String hex(byte[] data, int len) {
		return HexFormat.of().withUpperCase().formatHex(data, 0, len);
	}

	@Test
	public void versionAsTextAndBytes() {
		GetSpVersionModule module = new GetSpVersionModule();
		String version = module.GetSpVersionFunction();
		// The text form is expected to be 300 chars long with the shadow's version at its start.
		assertEquals(300, version.length());
		assertTrue(version.startsWith(ShadowGetSpVersionModule.VERSION));
		byte[] bytes = new byte[300];
		assertEquals(0, module.GetSpVersionFunction(bytes));
		// ISO_8859_1 maps each byte to one char, so the byte form decodes to exactly the same
		// 300-char text.
		assertEquals(version, new String(bytes, StandardCharsets.ISO_8859_1));
	}

	@Test
	public void contactCard() {
		// Null takes the card out, so detect and reset both fail.
		ShadowIccModule.insertCard(null, null);
		IccModule icc = new IccModule();
		assertEquals(-1, icc.IccDetectFunction());
		assertEquals(-1, icc.IccResetFunction());

		// insertCard also powers the card off, so IccResetFunction must come before the ATR read
		// or any APDU.
		ShadowIccModule.insertCard(ATR, "1234");
		assertEquals(0, icc.IccSelectSlotFunction((byte)0));
		assertEquals(0, icc.IccDetectFunction());
		assertEquals(0, icc.IccResetFunction());
		byte[] atr = new byte[32];
		assertEquals(ATR.length, icc.IccGetAtrFunction(atr));
		assertEquals(hex(ATR, ATR.length), hex(atr, ATR.length));
		assertEquals(0, icc.IccGetResponseEnableFunction((byte)1));
		icc.IccSetApduTimeOutFunction(2000);

		byte[] fci = new byte[32];
		// For "PSE", IccSelect writes 6F, then fLen+2 = 05, then 84, then fLen = 03, then 50 53
		// 45, and returns fLen+4 = 7.
		assertEquals(7, icc.IccSelectFunction(1, 1, new byte[] {'P', 'S', 'E'}, 3, fci));
		assertEquals("6F058403505345", hex(fci, 7));
		byte[] challenge = new byte[8];
		assertEquals(0, icc.IccGetChallengeFunction((byte)8, challenge));

		byte[] rsp = new byte[258];
		byte[] rspLen = new byte[1];
		assertEquals(0, icc.IccApduTransmitFunction(GET_CHALLENGE, GET_CHALLENGE.length, rsp, rspLen));
		// Le 8 gives eight random bytes copied into a 10-byte array, with 90 at index 8 and index
		// 9 left at 00.
		assertEquals(10, rspLen[0]);
		assertEquals("9000", hex(new byte[] {rsp[8], rsp[9]}, 2));
		// INS 20 is neither A4 nor 84, so the card answers 6D 00 alone.
		assertEquals(0, icc.IccApduTransmitFunction(new byte[] {0, 0x20, 0, 0}, 4, rsp, rspLen));
		assertEquals("6D00", hex(rsp, rspLen[0]));
		icc.IccStopApduRspRecvFunction();

		assertEquals(0, icc.IccEjectFunction());
		// Ejecting powers the card off, and transmit fails until the next reset.
		assertEquals(-1, icc.IccApduTransmitFunction(SELECT, SELECT.length, rsp, rspLen));
	}

	@Test
	public void pinPadKeys() {
		KeyBoardModule keyboard = new KeyBoardModule();
		assertEquals(0, keyboard.KeyBoardTestIniFunction((byte)0));
		assertEquals(0, keyboard.KeyBoard_OpenFunction((byte)4));
		ShadowKeyBoardModule.press("123456");
		byte[] keys = new byte[16];
		// After opening with 4, one read takes four keys; the two left over come one per
		// SGetKeyvalueFunction call, and then -1.
		assertEquals(4, keyboard.KeyBoard_ReadFunction(keys));
		assertEquals("1234", new String(keys, 0, 4));
		assertEquals('5', keyboard.SGetKeyvalueFunction());
		assertEquals('6', keyboard.SGetKeyvalueFunction());
		assertEquals(-1, keyboard.SGetKeyvalueFunction());
		assertEquals(0, keyboard.KeyBoard_CloseFunction());
		assertEquals(0, keyboard.KeyBoard_CloseComFunction());
	}

	@Test
	public void stripeReader() {
		MagCardModule mag = new MagCardModule();
		assertEquals(0, mag.MagCard_InitMagCardModuleFunction());
		assertEquals(0, mag.MagCard_CancelFunction());
		// No stripe has been swiped yet.
		assertEquals(-1, mag.MagCard_CheckMagCardFunction());
		// Track 1 is 27 chars, track 2 is 21 and track 3 is empty.
		ShadowMagCardModule.swipe("B6222021234567890^NAME^2912", "6222021234567890=2912", "");
		assertEquals(0, mag.MagCard_CheckMagCardFunction());
		byte[] track = new byte[128];
		assertEquals(21, mag.MagCard_GetSingleStripInfoFunction(2, track));
		assertEquals("6222021234567890=2912", new String(track, 0, 21));
		// Track number 4 is refused.
		assertEquals(-1, mag.MagCard_GetSingleStripInfoFunction(4, track));
		byte[] all = new byte[512];
		// The asserted total of 27 + 21 + 0 data bytes plus 3, with all[28] holding 21, fits one
		// length byte before each track: 27 at index 0, track 1 at 1..27, and track 2's length at
		// 28.
		assertEquals(27 + 21 + 3, mag.MagCard_GetAllStripInfoFunction(all));
		assertEquals(21, all[28]);
		assertEquals(0, mag.MagCard_CancelFunction());
		// Cancel clears the swiped card.
		assertEquals(-1, mag.MagCard_CheckMagCardFunction());
		assertEquals(0, mag.MagCard_CloseComFunction());
	}

	@Test
	public void pedKeysDesMacKcvAndVariants() {
		PedModule ped = new PedModule();
		byte[] key = hex("0123456789ABCDEF");
		byte[] kcv = new byte[4];
		// a wrong check value refuses the key
		assertEquals(-1, ped.WriteKey((byte)0, (byte)0, (byte)ShadowPedModule.TDK, (byte)1, (byte)0,
			(byte)8, key, (byte)1, (byte)4, new byte[4]));
		// With no check value requested, the key is stored without one.
		assertEquals(0, ped.WriteKey((byte)0, (byte)0, (byte)ShadowPedModule.TDK, (byte)1, (byte)0,
			(byte)8, key, (byte)0, (byte)0, null));
		assertEquals(0, ped.GetKcv((byte)ShadowPedModule.TDK, (byte)1, 0, 0, null, kcv));
		// The TAK at index 1 holds the same key bytes, so the 4-byte check value taken from the
		// TDK must match it.
		assertEquals(0, ped.WriteKey((byte)0, (byte)0, (byte)ShadowPedModule.TAK, (byte)1, (byte)0,
			(byte)8, key, (byte)1, (byte)4, kcv));

		byte[] out = new byte[8];
		// Mode 1 encrypts one 8-byte block under key 1; mode 0 below decrypts it back to the text.
		assertEquals(0, ped.CalcDES((byte)1, (short)8, "Now is t".getBytes(), out, (byte)1));
		assertEquals("3FA40E8A984D4815", hex(out, 8));
		byte[] mac = new byte[8];
		// The MAC of this single block is expected to equal its DES encryption above.
		assertEquals(0, ped.GetMac("/dev/ttyS0", 9600, (byte)1, (short)8, "Now is t".getBytes(), mac, (byte)0));
		assertEquals("3FA40E8A984D4815", hex(mac, 8));
		assertEquals(0, ped.CalcDES((byte)1, (short)8, out, out, (byte)0));
		assertEquals("Now is t", new String(out));
		// A length of 5 is refused.
		assertEquals(-1, ped.CalcDES((byte)1, (short)5, out, out, (byte)1));

		// the same variant applied twice gives the key back
		byte[] variant = hex("00000000000000FF");
		assertEquals(0, ped.WriteKeyVar((byte)ShadowPedModule.TDK, (byte)1, (byte)2, 8, variant, 0, 0, null));
		// Key 3 is checked against kcv, the check value of key 1, so it must come out equal to key
		// 1.
		assertEquals(0, ped.WriteKeyVar((byte)ShadowPedModule.TDK, (byte)2, (byte)3, 8, variant, 1, 4, kcv));

		assertEquals(0, ped.SetKeyTag(new byte[] {1, 2}));
		assertEquals(0, ped.SetIntervaltime(30, 30));
		byte[] random = new byte[16];
		assertEquals(0, ped.GetRandom(16, random));
		// Sixteen zero bytes are formatted as hex, and the random output must differ from them.
		assertNotEquals(hex(new byte[16], 16), hex(random, 16));
		assertEquals(0, ped.Erase());
		// After Erase, key 1 is gone and DES with it fails.
		assertEquals(-1, ped.CalcDES((byte)1, (short)8, out, out, (byte)1));
	}

	@Test
	public void pinBlockAndPinResult() {
		PedModule ped = new PedModule();
		byte[] key = hex("0123456789ABCDEFFEDCBA9876543210");
		ped.WriteKey((byte)0, (byte)0, (byte)ShadowPedModule.PIK, (byte)1, (byte)0, (byte)16, key, (byte)0, (byte)0, null);
		// The TDK at index 7 holds the same 16 bytes as the PIK, so it can decrypt the PIN block
		// for inspection.
		ped.WriteKey((byte)0, (byte)0, (byte)ShadowPedModule.TDK, (byte)7, (byte)0, (byte)16, key, (byte)0, (byte)0, null);
		byte[] card = "6222021234567890".getBytes();
		// no PIN entered: the entry times out
		assertEquals(-1, ped.GetPinBlockIni((byte)1, "4,6", (byte)16, card, (byte)0, 30000));

		ShadowPedModule.enterPin("1234");
		assertEquals(0, ped.GetPinBlockIni((byte)1, "4,6", (byte)16, card, (byte)0, 30000));
		byte[] block = new byte[8];
		assertEquals(8, ped.GetPin(block));
		ped.CalcDES((byte)7, (short)8, block, block, (byte)0);
		// The plain block 041214DEDCBA9876 is 041234FFFFFFFFFF XOR 0000202123456789, the second
		// value being four zeros and then card digits 4 to 15, the twelve before the last.
		assertEquals("041214DEDCBA9876", hex(block, 8));
	}

	/**
	 * Runs a PSAM PIN entry for the card number and returns the card field the shadow recorded;
	 * the PIN staged here also sets the block that GetPin returns afterwards.
	 */
	private static String psamCardField(String cardNumber) {
		PedModule ped = new PedModule();
		ShadowPedModule.enterPin("1234");
		byte[] card = cardNumber.getBytes();
		assertEquals(0, ped.GetPsamPinBlockIni((byte)4, "4".getBytes(), (byte)card.length, card,
			new byte[] {0}, (byte)0, new byte[0], (byte)0, 30000));
		return new String(ShadowPedModule.psamCardData());
	}

	@Test
	public void psamCardFieldIsRightAlignedAndZeroPadded() {
		// The last digit is dropped and the rest is right-aligned in 16 digits: 13 digits leave 12
		// after four zeros, 16 leave 15 after one zero, and 19 leave 18, of which the rightmost 16
		// are kept.
		assertEquals("0000622202123456", psamCardField("6222021234567"));
		assertEquals("0622202123456789", psamCardField("6222021234567890"));
		assertEquals("2202123456789012", psamCardField("6222021234567890123"));
		// the PIN block takes the field's last twelve digits
		byte[] block = new byte[8];
		assertEquals(8, new PedModule().GetPin(block));
		// The last field was 2202123456789012, so 041234FFFFFFFFFF XOR 0000123456789012 gives
		// 041226CBA9876FED.
		assertEquals("041226CBA9876FED", hex(block, 8));
	}

	@Test
	public void dukptKsnPinMacAndDes() {
		PedModule ped = new PedModule();
		byte[] ksn = hex("FFFF9876543210E00000");
		// Stores a DUKPT initial key at index 1 with the ten-byte KSN and no check value.
		assertEquals(0, ped.WriteTIK((byte)1, (byte)0, (byte)16, hex("6AC292FAA1315B4D858AB3A3D7D5933A"),
			ksn, (byte)0, (byte)0, null));
		byte[] ksnOut = new byte[10];
		assertEquals(0, ped.GetDukptKSN((byte)1, ksnOut));
		assertEquals("FFFF9876543210E00000", hex(ksnOut, 10));
		// The increase shows only in the KSN returned by the next DUKPT call below, whose counter
		// ends in 00001.
		assertEquals(0, ped.DukptIncreaseKsn((byte)1));

		// ANSI X9.24's example: PIN 1234, card 4012345678909, first KSN
		ShadowPedModule.enterPin("1234");
		byte[] pinBlock = new byte[8];
		assertEquals(0, ped.GetPinDukptIni((byte)1, "4", (byte)13, "4012345678909".getBytes(), ksnOut,
			pinBlock, (byte)0, 30000));
		assertEquals("FFFF9876543210E00001", hex(ksnOut, 10));
		assertEquals("1B9C1845EB993A7A", hex(pinBlock, 8));

		byte[] mac = new byte[8];
		// Unlike CalcDES, this call accepts an 11-byte input.
		assertEquals(0, ped.GetMacDukpt((byte)1, (short)11, "hello world".getBytes(), mac, ksnOut, (byte)0));
		byte[] iv = hex("0102030405060708");
		byte[] data = "16 bytes of data".getBytes();
		byte[] enc = new byte[16];
		byte[] dec = new byte[16];
		// Mode 1 encrypts with the IV, and mode 0 decrypts back to the input.
		assertEquals(0, ped.DukptDes((byte)1, (byte)2, iv, (short)16, data, enc, ksnOut, (byte)1));
		assertEquals(0, ped.DukptDes((byte)1, (byte)2, iv, (short)16, enc, dec, ksnOut, (byte)0));
		assertEquals("16 bytes of data", new String(dec));
		// Index 2 holds no initial key, so the call fails.
		assertEquals(-1, ped.DukptDes((byte)2, (byte)2, iv, (short)16, data, enc, ksnOut, (byte)1));
	}

	@Test
	public void verifyPinWithTheCard() {
		ShadowIccModule.insertCard(ATR, "1234");
		// The card must be reset, and so powered, before PIN verification can reach it.
		new IccModule().IccResetFunction();
		PedModule ped = new PedModule();
		byte[] sw = new byte[2];
		ShadowPedModule.enterPin("1234");
		assertEquals(0, ped.VerifyPlainPin((byte)0, "4", sw, (byte)0, 30000));
		assertEquals("9000", hex(sw, 2));
		ShadowPedModule.enterPin("0000");
		assertEquals(0, ped.VerifyPlainPin((byte)0, "4", sw, (byte)0, 30000));
		// A wrong PIN still returns 0; the failure shows only in the status word, 63C2 here
		// instead of 9000.
		assertEquals("63C2", hex(sw, 2));
		ShadowPedModule.enterPin("1234");
		// The RSA key is given as modulus 0CA1 (3233) and exponent 11 (17), two bytes long.
		assertEquals(0, ped.VerifyCipherPin((byte)0, "4", 2, hex("0CA1"), hex("11"), (byte)8, new byte[8],
			sw, (byte)0, 30000));
		assertEquals("9000", hex(sw, 2));
	}

	@Test
	public void rsaRecoverWithTheStoredKey() {
		PedModule ped = new PedModule();
		// No RSA key is stored at index 1 yet, so recovery fails.
		assertEquals(-1, ped.RsaRecover((byte)1, 1, new byte[] {65}, new byte[2]));
		// n = 3233, e = 17: 65^17 mod n = 2790
		assertEquals(0, ped.WriteRsaKey((byte)1, 2, hex("0CA1"), hex("11"), (byte)0, null, null));
		byte[] out = new byte[2];
		assertEquals(0, ped.RsaRecover((byte)1, 1, new byte[] {65}, out));
		// 2790 as two big-endian bytes is 0A E6.
		assertEquals("0AE6", hex(out, 2));
	}

	@Test
	public void contactlessCard() {
		PiccModule picc = new PiccModule();
		assertEquals(0, picc.OpenPiccFunction());
		ShadowPiccModule.presentCard((byte)0, null);
		// A null serial number means no card, so detection fails.
		assertEquals(-1, picc.DetectPiccFunction((byte)0));
		ShadowPiccModule.presentCard((byte)'A', hex("04A1B2C3"));
		assertEquals(0, picc.DetectPiccFunction((byte)0));
		// The card type is the byte given to presentCard.
		assertEquals('A', picc.GetCardTypeFunction());
		assertEquals(0, picc.GetCardChanleFunction());
		byte[] sn = new byte[10];
		assertEquals(4, picc.GetCardSNFunction(sn));
		assertEquals("04A1B2C3", hex(sn, 4));
		byte[] info = new byte[16];
		assertEquals(6, picc.GetCardInfoFunction(info));
		// The info is the type 41 ('A'), then the length 04, then the four-byte serial.
		assertEquals("410404A1B2C3", hex(info, 6));
		byte[] rsp = new byte[258];
		byte[] rspLen = new byte[1];
		assertEquals(0, picc.ApduTransmitPiccFunction(SELECT, SELECT.length, rsp, rspLen));
		assertEquals("9000", hex(rsp, rspLen[0]));
		assertEquals(0, picc.RemovePiccFunction((byte)0, (byte)0));
		// After removal the card no longer answers.
		assertEquals(-1, picc.ApduTransmitPiccFunction(SELECT, SELECT.length, rsp, rspLen));
		assertEquals(0, picc.ClosePiccFunction());
	}

	@Test
	public void spClockSetThenRead() {
		SpTimerModule timer = new SpTimerModule();
		// This value differs from the accepted one below only in its second byte, 13 instead of
		// 01, and it is refused.
		assertEquals(-1, timer.SpTimer_SetSpTimeFunction(hex("261302030405")));
		assertEquals(0, timer.SpTimer_SetSpTimeFunction(hex("260102030405")));
		byte[] time = new byte[6];
		assertEquals(0, timer.SpTimer_GetSpTimeFunction(time));
		// The last byte may have moved on by one between setting and reading.
		assertTrue(hex(time, 6), hex(time, 6).matches("2601020304(05|06)"));
	}

	@Test
	public void systemCommands() {
		SystemCmdModule system = new SystemCmdModule();
		// Self-check, parameter setting and unlock each return 0.
		assertEquals(0, system.SysSelfCheckFunction((byte)0));
		assertEquals(0, system.SysSetParaFunction(new byte[] {1, 0}, 2));
		assertEquals(0, system.SysUnLockFunction());
	}
}
