/*
 * Stand-in for the secure processor behind SpModule_V1.0.5 (the terminal maker's native library
 * and its device on /dev/ttyHS1), which can't be had here: a Robolectric shadow answering
 * PedModule's natives as one present PED. The PIN a person enters is given to enterPin().
 *
 * Keys are stored by type and index; GetPinBlockIni takes the PIN key (type PIK), GetMac the MAC
 * key (TAK), CalcDES the data key (TDK), a source index other than 0 decrypts a written key with
 * that key. DES is triple DES, ECB, mode 1 encrypt and 0 decrypt; a MAC is the CBC-MAC of the
 * zero-padded data; a KCV encrypts eight zero bytes, or the check data given. PIN blocks are ISO
 * format 0; GetPin reads the last one (the PSAM path gives it clear, as the PSAM keeps its key).
 * DUKPT derives the current key from the TIK and KSN as ANSI X9.24 does; DukptDes takes
 * KeyVarType 0 PIN, 1 MAC, 2 data variant and works in CBC with the IV given.
 */
package spmodule;

import com.sytevio.PedModule;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PedModule.class)
public class ShadowPedModule {
	public static final int TMK = 2;
	public static final int PIK = 3;
	public static final int TAK = 4;
	public static final int TDK = 5;

	private static final byte[][] DUKPT_VARIANTS = {
		{0, 0, 0, 0, 0, 0, 0, (byte)0xFF, 0, 0, 0, 0, 0, 0, 0, (byte)0xFF},
		{0, 0, 0, 0, 0, 0, (byte)0xFF, 0, 0, 0, 0, 0, 0, 0, (byte)0xFF, 0},
		{0, 0, 0, 0, 0, (byte)0xFF, 0, 0, 0, 0, 0, 0, 0, (byte)0xFF, 0, 0}};

	private static final Map<String, byte[]> sKeys = new HashMap<>();
	private static final Map<Byte, byte[][]> sDukpt = new HashMap<>(); // {TIK, KSN} by group
	private static final Map<Byte, BigInteger[]> sRsaKeys = new HashMap<>(); // {modulus, exponent}
	private static String sEnteredPin;
	private static byte[] sResult;
	private static byte[] sPsamCardData;

	public static void enterPin(String pin) {
		sEnteredPin = pin;
	}

	// the card field the last PSAM PIN block was built from
	public static byte[] psamCardData() {
		return sPsamCardData;
	}

	private static String takePin() {
		String pin = sEnteredPin;
		sEnteredPin = null;
		return pin;
	}

	static byte[] des(byte[] key, byte[] data, boolean encrypt, byte[] iv) {
		byte[] key24 = new byte[24];
		for(int i=0; i<24; i++)
			key24[i] = key[(i < 16) ? i % key.length : (i - 16) % key.length];
		try {
			Cipher cipher = Cipher.getInstance((iv == null) ? "DESede/ECB/NoPadding" : "DESede/CBC/NoPadding");
			SecretKeySpec spec = new SecretKeySpec(key24, "DESede");
			if(iv == null)
				cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, spec);
			else
				cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, spec, new IvParameterSpec(iv));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			return null;
		}
	}

	private static byte[] xor(byte[] a, byte[] b) {
		byte[] out = a.clone();
		for(int i=0; i<Math.min(a.length, b.length); i++)
			out[i] ^= b[i];
		return out;
	}

	private static byte[] mac(byte[] key, byte[] data, int len) {
		byte[] padded = Arrays.copyOf(data, (len + 7) / 8 * 8);
		Arrays.fill(padded, len, padded.length, (byte)0);
		byte[] cbc = des(key, padded, true, new byte[8]);
		return Arrays.copyOfRange(cbc, cbc.length - 8, cbc.length);
	}

	private static byte[] kcv(byte[] key, int len, byte[] checkData) {
		return des(key, (len > 0) ? Arrays.copyOf(checkData, len) : new byte[8], true, null);
	}

	// true when no check is asked for (mode 0 or no check bytes) or the KCV matches
	private static boolean kcvMatches(byte[] key, int mode, int checkLen, byte[] expected) {
		return (mode == 0) || (checkLen <= 0) ||
			Arrays.equals(Arrays.copyOf(kcv(key, 0, null), checkLen), Arrays.copyOf(expected, checkLen));
	}

	private static String keyId(int type, int idx) {
		return type + ":" + idx;
	}

	private static byte[] key(int type, int idx) {
		return sKeys.get(keyId(type, idx));
	}

	// ISO format 0: the PIN field XOR 0000 and the twelve PAN digits before the check digit
	private static byte[] pinBlock(String pin, String pan12) {
		String field = String.format("0%X", pin.length()) + pin + "FFFFFFFFFFFFFF";
		return xor(HexFormat.of().parseHex(field.substring(0, 16)), HexFormat.of().parseHex("0000" + pan12));
	}

	private static String pan12(byte[] cardNumber, int len) {
		String digits = "000000000000" + new String(cardNumber, 0, Math.max(len - 1, 0), StandardCharsets.US_ASCII);
		return digits.substring(digits.length() - 12);
	}

	// X9.24's non-reversible key generation, one half of the key
	private static byte[] oneWay(byte[] key, byte[] data) {
		byte[] right = Arrays.copyOfRange(key, 8, 16);
		return xor(des(Arrays.copyOf(key, 8), xor(data, right), true, null), right);
	}

	private static byte[] dukptKey(byte[] tik, byte[] ksn, int variant) {
		byte[] key = tik;
		byte[] reg = Arrays.copyOfRange(ksn, 2, 10);
		int counter = ((reg[5] & 0x1F) << 16) | ((reg[6] & 0xFF) << 8) | (reg[7] & 0xFF);
		reg[5] &= (byte)0xE0;
		reg[6] = 0;
		reg[7] = 0;
		byte[] mask = {(byte)0xC0, (byte)0xC0, (byte)0xC0, (byte)0xC0, 0, 0, 0, 0,
			(byte)0xC0, (byte)0xC0, (byte)0xC0, (byte)0xC0, 0, 0, 0, 0};
		for(int bit = 0x100000; bit > 0; bit >>= 1) {
			if((counter & bit) != 0) {
				reg[5] |= (byte)(bit >> 16);
				reg[6] |= (byte)(bit >> 8);
				reg[7] |= (byte)bit;
				byte[] right = oneWay(key, reg);
				byte[] left = oneWay(xor(key, mask), reg);
				key = Arrays.copyOf(left, 16);
				System.arraycopy(right, 0, key, 8, 8);
			}
		}
		return xor(key, DUKPT_VARIANTS[variant]);
	}

	@Implementation
	protected static int PedWriteKey(String uart, int baudrate, byte srcKeyType, byte srcKeyIdx,
			byte dstKeyType, byte dstKeyIdx, byte algthFlag, byte dstKeyLen, byte[] writeKeyInfo,
			byte mode, byte checkbuflen, byte[] aucCheckBufIn) {
		if((dstKeyLen != 8) && (dstKeyLen != 16) && (dstKeyLen != 24))
			return -1;
		byte[] key = Arrays.copyOf(writeKeyInfo, dstKeyLen);
		if(srcKeyIdx != 0) {
			byte[] src = key(srcKeyType, srcKeyIdx);
			if(src == null)
				return -1;
			key = des(src, key, false, null);
		}
		if(!kcvMatches(key, mode, checkbuflen, aucCheckBufIn))
			return -1;
		sKeys.put(keyId(dstKeyType, dstKeyIdx), key);
		return 0;
	}

	@Implementation
	protected static int PedWriteTIK(String uart, int baudrate, byte GroupIdx, byte SrcKeyIdx,
			byte KeyLen, byte[] KeyValueIn, byte[] KsnIn, byte mode, byte checkbuflen, byte[] aucCheckBufIn) {
		byte[] tik = Arrays.copyOf(KeyValueIn, 16);
		if(SrcKeyIdx != 0) {
			byte[] src = key(TMK, SrcKeyIdx);
			if(src == null)
				return -1;
			tik = des(src, tik, false, null);
		}
		if((KeyLen != 16) || !kcvMatches(tik, mode, checkbuflen, aucCheckBufIn))
			return -1;
		sDukpt.put(GroupIdx, new byte[][] {tik, Arrays.copyOf(KsnIn, 10)});
		return 0;
	}

	@Implementation
	protected static int PedGetPinBlock(String uart, int baudrate, byte KeyIdx, String ExpPinLenIn,
			byte DataInLen, byte[] PinInputData, byte Mode, long TimeiniOutMs) {
		byte[] pik = key(PIK, KeyIdx);
		String pin = takePin();
		if((pik == null) || (pin == null))
			return -1;
		sResult = des(pik, pinBlock(pin, pan12(PinInputData, DataInLen)), true, null);
		return 0;
	}

	@Implementation
	protected static int PedGetPsamPinBlock(String uart, int baudrate, byte ExpPinLen,
			byte[] ExpPinLenStr, byte CardDataInLen, byte[] CardData, byte[] pinBlockFmt,
			byte ApduInLen, byte[] ApduIn, byte Mode, long TimeiniOutMs) {
		String pin = takePin();
		if(pin == null)
			return -1;
		sPsamCardData = Arrays.copyOf(CardData, CardDataInLen);
		sResult = pinBlock(pin, new String(CardData, CardDataInLen - 12, 12, StandardCharsets.US_ASCII));
		return 0;
	}

	@Implementation
	protected static int PedReadResult(String uart, int baudrate, byte[] IccRespOut) {
		if(sResult == null)
			return -1;
		System.arraycopy(sResult, 0, IccRespOut, 0, sResult.length);
		return sResult.length;
	}

	@Implementation
	protected static int PedGetMac(String uart, int baudrate, byte KeyIdx, short DataInLen,
			byte[] MacDataIN, byte[] MacOut, byte MacMode) {
		byte[] tak = key(TAK, KeyIdx);
		if(tak == null)
			return -1;
		System.arraycopy(mac(tak, MacDataIN, DataInLen), 0, MacOut, 0, 8);
		return 0;
	}

	@Implementation
	protected static int PedCalcDES(String uart, int baudrate, byte KeyIdx, short DataInLen,
			byte[] DesData, byte[] DesOut, byte mode) {
		byte[] tdk = key(TDK, KeyIdx);
		if((tdk == null) || (DataInLen % 8 != 0))
			return -1;
		byte[] out = des(tdk, Arrays.copyOf(DesData, DataInLen), mode == 1, null);
		System.arraycopy(out, 0, DesOut, 0, out.length);
		return 0;
	}

	@Implementation
	protected static int PedGetPinDukpt(String uart, int baudrate, byte GroupIdx, String ExpPinLenIn,
			byte DataInlen, byte[] PinInputData, byte[] KsnOut, byte[] PinBlockOut, byte Mode,
			long TimeiniOutMs) {
		byte[][] dukpt = sDukpt.get(GroupIdx);
		String pin = takePin();
		if((dukpt == null) || (pin == null))
			return -1;
		byte[] block = des(dukptKey(dukpt[0], dukpt[1], 0), pinBlock(pin, pan12(PinInputData, DataInlen)), true, null);
		System.arraycopy(block, 0, PinBlockOut, 0, 8);
		System.arraycopy(dukpt[1], 0, KsnOut, 0, 10);
		return 0;
	}

	@Implementation
	protected static int PedGetMacDukpt(String uart, int baudrate, byte GroupIdx, short DataInLen,
			byte[] MacDataIN, byte[] MacOut, byte[] KsnOut, byte MacMode) {
		byte[][] dukpt = sDukpt.get(GroupIdx);
		if(dukpt == null)
			return -1;
		System.arraycopy(mac(dukptKey(dukpt[0], dukpt[1], 1), MacDataIN, DataInLen), 0, MacOut, 0, 8);
		System.arraycopy(dukpt[1], 0, KsnOut, 0, 10);
		return 0;
	}

	@Implementation
	protected static int PedDukptDes(String uart, int baudrate, byte GroupIndex, byte KeyVarType,
			byte[] pucIV, short usDataInLen, byte[] pucDataIn, byte[] pucDataOut, byte[] pucKsnBuf,
			byte ucMode) {
		byte[][] dukpt = sDukpt.get(GroupIndex);
		if((dukpt == null) || (KeyVarType < 0) || (KeyVarType > 2) || (usDataInLen % 8 != 0))
			return -1;
		byte[] iv = (pucIV == null) ? new byte[8] : Arrays.copyOf(pucIV, 8);
		byte[] out = des(dukptKey(dukpt[0], dukpt[1], KeyVarType), Arrays.copyOf(pucDataIn, usDataInLen),
			ucMode == 1, iv);
		System.arraycopy(out, 0, pucDataOut, 0, out.length);
		System.arraycopy(dukpt[1], 0, pucKsnBuf, 0, 10);
		return 0;
	}

	@Implementation
	protected static int PedGetDukptKSN(String uart, int baudrat, byte GroupIndex, byte[] pucKsnBuf) {
		byte[][] dukpt = sDukpt.get(GroupIndex);
		if(dukpt == null)
			return -1;
		System.arraycopy(dukpt[1], 0, pucKsnBuf, 0, 10);
		return 0;
	}

	// the 21-bit transaction counter at the KSN's end goes up by one
	@Implementation
	protected static int PedDukptIncreaseKsn(String uart, int baudrat, byte GroupIndex) {
		byte[][] dukpt = sDukpt.get(GroupIndex);
		if(dukpt == null)
			return -1;
		byte[] ksn = dukpt[1];
		int counter = (((ksn[7] & 0x1F) << 16) | ((ksn[8] & 0xFF) << 8) | (ksn[9] & 0xFF)) + 1;
		if(counter > 0x1FFFFF)
			return -1;
		ksn[7] = (byte)((ksn[7] & 0xE0) | (counter >> 16));
		ksn[8] = (byte)(counter >> 8);
		ksn[9] = (byte)counter;
		return 0;
	}

	@Implementation
	protected static int PedVerifyPlainPin(String uart, int baudrate, byte IccSlot, String ExpPinLenIn,
			byte[] IccRespOut, byte Mode, long TimeiniOutMs) {
		String pin = takePin();
		if((pin == null) || !ShadowIccModule.sPowered)
			return -1;
		// the card's status word: 90 00, or 63 C2 for a wrong PIN
		boolean right = pin.equals(ShadowIccModule.sPin);
		IccRespOut[0] = (byte)(right ? 0x90 : 0x63);
		IccRespOut[1] = (byte)(right ? 0x00 : 0xC2);
		return 0;
	}

	// the card deciphers the PIN itself, so it answers as for a plain PIN
	@Implementation
	protected static int PedVerifyCipherPin(String uart, int baudrate, byte IccSlot, String ExpPinLenIn,
			int modlen, byte[] mod, byte[] exp, byte iccrandomlen, byte[] iccrandom, byte[] IccRespOut,
			byte Mode, long TimeiniOutMs) {
		return PedVerifyPlainPin(uart, baudrate, IccSlot, ExpPinLenIn, IccRespOut, Mode, TimeiniOutMs);
	}

	@Implementation
	protected static int PedGetKcv(String uart, int baudrate, byte KeyType, byte KeyIdx, int iCheckMode,
			int iDataLen, byte[] psCheckBuf, byte[] Kcv) {
		byte[] key = key(KeyType, KeyIdx);
		if((key == null) || (iDataLen % 8 != 0))
			return -1;
		byte[] kcv = kcv(key, iDataLen, psCheckBuf);
		System.arraycopy(kcv, 0, Kcv, 0, Math.min(kcv.length, Kcv.length));
		return 0;
	}

	@Implementation
	protected static int PedWriteKeyVar(String uart, int baudrate, byte KeyType, byte SrcKeyIdx,
			byte DstKeyIdx, int XorVarInLen, byte[] XorVarInBuf, int iCheckMode, int iDataLen,
			byte[] psCheckBuf) {
		byte[] src = key(KeyType, SrcKeyIdx);
		if(src == null)
			return -1;
		byte[] key = xor(src, Arrays.copyOf(XorVarInBuf, XorVarInLen));
		if(!kcvMatches(key, iCheckMode, iDataLen, psCheckBuf))
			return -1;
		sKeys.put(keyId(KeyType, DstKeyIdx), key);
		return 0;
	}

	@Implementation
	protected static int PedErase(String uart, int baudrate) {
		sKeys.clear();
		sDukpt.clear();
		sRsaKeys.clear();
		return 0;
	}

	@Implementation
	protected static int PedSetIntervaltime(String uart, int baudrate, long tpktimes, long taktimes) {
		return 0;
	}

	@Implementation
	protected static int PedSetKeyTag(String uart, int baudrate, byte[] KeyTagBuffer) {
		return 0;
	}

	@Implementation
	protected static int PedWriteRsaKey(String uart, int baudrate, byte RSAKeyIndex, int modlen,
			byte[] mod, byte[] exp, byte iccrandomlen, byte[] iccrandom, byte[] IccRespOutBuf) {
		sRsaKeys.put(RSAKeyIndex, new BigInteger[] {
			new BigInteger(1, Arrays.copyOf(mod, modlen)), new BigInteger(1, exp)});
		return 0;
	}

	// the RSA public operation with the stored key; the output has the modulus's length
	@Implementation
	protected static int PedRsaRecover(String uart, int baudrate, byte RSAKeyIndex, int pucDataInLen,
			byte[] pucDataIn, byte[] pucDataOut) {
		BigInteger[] rsa = sRsaKeys.get(RSAKeyIndex);
		if(rsa == null)
			return -1;
		byte[] out = new BigInteger(1, Arrays.copyOf(pucDataIn, pucDataInLen)).modPow(rsa[1], rsa[0]).toByteArray();
		int modLen = (rsa[0].bitLength() + 7) / 8;
		int len = Math.min(out.length, modLen);
		Arrays.fill(pucDataOut, 0, modLen, (byte)0);
		System.arraycopy(out, out.length - len, pucDataOut, modLen - len, len);
		return 0;
	}

	@Implementation
	protected static int PedGetRandom(String uart, int baudrat, int uslen, byte[] pucrandom) {
		System.arraycopy(ShadowIccModule.random(uslen), 0, pucrandom, 0, uslen);
		return 0;
	}
}
