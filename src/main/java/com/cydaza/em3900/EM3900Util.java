package com.cydaza.em3900;

/**
 * The EM3900's serial protocol. A command is {0x7E, op, num, bit, value, lrc} with op 'G' (get)
 * or 'S' (set); a reply is {0x02, code, num, bit, value, lrc} with code ACK (0x06) or NAK (0x15).
 * lrc is the XOR of the four bytes before it. Parameters are bytes addressed by number; bit 0..7
 * picks one bit of it, BIT_ALL the whole byte. Barcode text comes with no prefix.
 */
public class EM3900Util {
	public static final int CMD_PREFIX = 0x7E;
	public static final int REPLY_PREFIX = 0x02;
	public static final int OP_GET = 'G';
	public static final int OP_SET = 'S';
	public static final int CODE_ACK = 0x06;
	public static final int BIT_ALL = 8;
	public static final int PACKET_LEN = 6;

	public static byte[] getCmdPacket(int op, int num, int bit, int value) {
		byte[] packet = new byte[] {(byte)CMD_PREFIX, (byte)op, (byte)num, (byte)bit, (byte)value, 0};
		packet[5] = getLrc(packet);
		return packet;
	}

	private static byte getLrc(byte[] packet) {
		return (byte)(packet[1] ^ packet[2] ^ packet[3] ^ packet[4]);
	}

	/**
	 * 0 for data with no prefix (barcode text), the reply code of a whole reply, -1 for nothing
	 * read or a short or corrupt reply.
	 */
	public static int getPacketPrefixCode(byte[] data, int len) {
		if((data == null) || (len <= 0))
			return -1;
		if((data[0] & 0xFF) != REPLY_PREFIX)
			return 0;
		if((len < PACKET_LEN) || (data[5] != getLrc(data)))
			return -1;
		return data[1] & 0xFF;
	}
}
