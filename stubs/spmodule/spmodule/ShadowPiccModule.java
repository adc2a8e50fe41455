/*
 * Stand-in for the secure processor behind SpModule_V1.0.5 (the terminal maker's native library
 * and its device on /dev/ttyHS1), which can't be had here: a Robolectric shadow answering
 * PiccModule's natives as one present contactless reader. A person's card is held to it with
 * presentCard(); it answers APDUs as ShadowIccModule's card does.
 */
package spmodule;

import com.sytevio.PiccModule;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PiccModule.class)
public class ShadowPiccModule {
	private static byte sType;
	private static byte[] sSn;
	private static boolean sActive;

	public static void presentCard(byte type, byte[] sn) {
		sType = type;
		sSn = sn;
		sActive = false;
	}

	@Implementation
	protected static int OpenPicc(String uart, int baudrate) {
		return 0;
	}

	@Implementation
	protected static int ClosePicc(String uart, int baudrate) {
		sActive = false;
		return 0;
	}

	// activates the card in the field, -1 when there is none
	@Implementation
	protected static int DetectPicc(String uart, int baudrate, byte nPiccModule) {
		sActive = (sSn != null);
		return sActive ? 0 : -1;
	}

	// deactivates the card; it must be detected again
	@Implementation
	protected static int RemovePicc(String uart, int baudrate, byte nPiccModule, byte LogicChannel) {
		sActive = false;
		return 0;
	}

	// rspData gets the response, tlvRsp[0] its length
	@Implementation
	protected static int ApduTransmitPicc(String uart, int baudrate, byte[] tlv, int tlvlen,
			byte[] rspData, byte[] tlvRsp) {
		if(!sActive)
			return -1;
		byte[] rsp = ShadowIccModule.answer(tlv, tlvlen);
		System.arraycopy(rsp, 0, rspData, 0, rsp.length);
		tlvRsp[0] = (byte)rsp.length;
		return 0;
	}

	@Implementation
	protected static byte GetCardType() {
		return sActive ? sType : 0;
	}

	@Implementation
	protected static byte GetCardChanle() {
		return 0;
	}

	@Implementation
	protected static int GetCardSN(byte[] CardSN) {
		if(!sActive)
			return -1;
		System.arraycopy(sSn, 0, CardSN, 0, sSn.length);
		return sSn.length;
	}

	// the card type, the SN's length, then the SN
	@Implementation
	protected static int GetCardInfo(byte[] CardInfo) {
		if(!sActive)
			return -1;
		CardInfo[0] = sType;
		CardInfo[1] = (byte)sSn.length;
		System.arraycopy(sSn, 0, CardInfo, 2, sSn.length);
		return sSn.length + 2;
	}
}
