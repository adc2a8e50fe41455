/*
 * Stand-in for the secure processor behind SpModule_V1.0.5 (the terminal maker's native library
 * and its device on /dev/ttyHS1), which can't be had here: a Robolectric shadow answering
 * IccModule's natives as one present contact card reader. A person's card is inserted with
 * insertCard(); the card answers SELECT (90 00), GET CHALLENGE (random bytes, 90 00) and 6D 00
 * to other instructions. Reads of variable length return the length, other calls 0; -1 on error.
 */
package spmodule;

import com.sytevio.IccModule;

import java.security.SecureRandom;
import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(IccModule.class)
public class ShadowIccModule {
	private static final SecureRandom RANDOM = new SecureRandom();

	private static byte[] sAtr;
	static String sPin;
	static boolean sPowered;

	// puts a card with this ATR and PIN in the reader; null takes it out
	public static void insertCard(byte[] atr, String pin) {
		sAtr = atr;
		sPin = pin;
		sPowered = false;
	}

	static byte[] random(int len) {
		byte[] data = new byte[len];
		RANDOM.nextBytes(data);
		return data;
	}

	// a card's response (data and status word) to an APDU
	static byte[] answer(byte[] apdu, int len) {
		if(len < 4)
			return new byte[] {0x67, 0x00};
		switch(apdu[1] & 0xFF) {
		case 0xA4:
			return new byte[] {(byte)0x90, 0x00};
		case 0x84: {
			int le = (len > 4) ? (apdu[4] & 0xFF) : 8;
			byte[] rsp = Arrays.copyOf(random(le), le + 2);
			rsp[le] = (byte)0x90;
			return rsp;
		}
		default:
			return new byte[] {0x6D, 0x00};
		}
	}

	@Implementation
	protected static int IccDetect(String uart, int baudrate) {
		return (sAtr != null) ? 0 : -1;
	}

	@Implementation
	protected static int IccReset(String uart, int baudrate) {
		sPowered = (sAtr != null);
		return sPowered ? 0 : -1;
	}

	@Implementation
	protected static int IccEject(String uart, int baudrate) {
		sPowered = false;
		return 0;
	}

	@Implementation
	protected static int IccGetAtr(String uart, int baudrate, byte[] pAtr) {
		if(!sPowered)
			return -1;
		System.arraycopy(sAtr, 0, pAtr, 0, sAtr.length);
		return sAtr.length;
	}

	@Implementation
	protected static int IccSelectSlot(String uart, int baudrate, byte slot) {
		return 0;
	}

	@Implementation
	protected static int IccGetResponseEnable(String uart, int baudrate, byte AutoFlag) {
		return 0;
	}

	@Implementation
	protected static int IccApduTransmit(String uart, int baudrate, byte[] tlv, int tlvlen,
			byte[] RspData, byte[] RspDataLen) {
		if(!sPowered)
			return -1;
		byte[] rsp = answer(tlv, tlvlen);
		System.arraycopy(rsp, 0, RspData, 0, rsp.length);
		RspDataLen[0] = (byte)rsp.length;
		return 0;
	}

	// the FCI of the selected file: 6F, length, then its name under tag 84
	@Implementation
	protected static int IccSelect(String uart, int baudrate, int FirstSel, int ByName,
			byte[] fname, int fLen, byte[] OutData) {
		if(!sPowered)
			return -1;
		OutData[0] = 0x6F;
		OutData[1] = (byte)(fLen + 2);
		OutData[2] = (byte)0x84;
		OutData[3] = (byte)fLen;
		System.arraycopy(fname, 0, OutData, 4, fLen);
		return fLen + 4;
	}

	@Implementation
	protected static int IccGetChallenge(String uart, int baudrate, byte ChallengeLen, byte[] Challenge) {
		if(!sPowered)
			return -1;
		byte[] challenge = random(ChallengeLen & 0xFF);
		System.arraycopy(challenge, 0, Challenge, 0, challenge.length);
		return 0;
	}

	@Implementation
	protected static void IccStopApduRspRecv() {
	}

	@Implementation
	protected static void IccSetApduTimeOut(int second) {
	}
}
