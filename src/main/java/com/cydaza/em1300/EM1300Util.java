package com.cydaza.em1300;

import com.cydaza.OdmUtil;

/**
 * Simple Serial Interface packets: length, opcode, source (4 host, 0 engine), status, data, then a
 * 2-byte checksum, the two's complement of the sum of the other bytes. The length byte counts
 * every byte but the checksum.
 */
public class EM1300Util {
	// PARAM_SEND data: beep code 0xFF, then power mode continuous, trigger level, packeted decode data
	public static final byte[] INIT_PARAMS = new byte[] {
		(byte)0xFF, (byte)128, 0, (byte)138, 0, (byte)238, 1};

	public static byte[] getCmdPacket(int opcode, int source, int status, byte[] data) {
		int dataLen = (data == null) ? 0 : data.length;
		byte[] packet = new byte[dataLen + 6];
		packet[0] = (byte)(dataLen + 4);
		packet[1] = (byte)opcode;
		packet[2] = (byte)source;
		packet[3] = (byte)status;
		if(dataLen > 0)
			System.arraycopy(data, 0, packet, 4, dataLen);
		int checksum = getChecksum(packet, dataLen + 4);
		packet[dataLen + 4] = (byte)(checksum >> 8);
		packet[dataLen + 5] = (byte)checksum;
		return packet;
	}

	private static int getChecksum(byte[] data, int len) {
		int sum = 0;
		for(int i=0; i<len; i++)
			sum += data[i] & 0xFF;
		return (-sum) & 0xFFFF;
	}

	// true when the first len bytes start with a whole packet whose checksum holds
	public static boolean isValidPacket(byte[] data, int len) {
		if((data == null) || (len < 6) || (len > data.length))
			return false;
		int packetLen = data[0] & 0xFF;
		if((packetLen < 4) || (packetLen + 2 > len))
			return false;
		int checksum = ((data[packetLen] & 0xFF) << 8) | (data[packetLen + 1] & 0xFF);
		return checksum == getChecksum(data, packetLen);
	}

	public static boolean isValidPacket(byte[] data) {
		return isValidPacket(data, (data == null) ? 0 : data.length);
	}

	// the opcode of a valid packet, 0 for anything else (such as unpacketed barcode text)
	public static int getPacketOpcode(byte[] data, int len) {
		return isValidPacket(data, len) ? (data[1] & 0xFF) : 0;
	}

	public static int getPacketOpcode(byte[] data) {
		return getPacketOpcode(data, (data == null) ? 0 : data.length);
	}

	public static String getOpcodeString(int opcode) {
		switch(opcode) {
		case 163: return "REQUEST_REVISION";
		case 164: return "REPLY_REVISION";
		case 196: return "AIM_OFF";
		case 197: return "AIM_ON";
		case 198: return "PARAM_SEND";
		case 199: return "PARAM_REQUEST";
		case 208: return "CMD_ACK";
		case 228: return "START_DECODE";
		case 229: return "STOP_DECODE";
		case 230: return "BEEP";
		case 233: return "SCAN_ENABLE";
		case 234: return "SCAN_DISABLE";
		case 243: return "DECODE_DATA";
		default: return "UNKNOWN(" + opcode + ")";
		}
	}

	// the text of a DECODE_DATA packet: its data less the leading barcode type byte
	public static String parseDecodeData(byte[] data, int len) {
		if((getPacketOpcode(data, len) != 243) || ((data[0] & 0xFF) < 5))
			return null;
		return OdmUtil.bytesToAscii(data, 5, (data[0] & 0xFF) - 5);
	}

	// the four space-separated fields of a REPLY_REVISION packet, or null
	public static String[] parseReplyRevision(byte[] data) {
		if(getPacketOpcode(data) != 164)
			return null;
		return OdmUtil.bytesToAscii(data, 4, (data[0] & 0xFF) - 4).trim().split(" +");
	}
}
