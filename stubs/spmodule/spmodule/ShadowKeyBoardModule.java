/*
 * Stand-in for the secure processor behind SpModule_V1.0.5 (the terminal maker's native library
 * and its device on /dev/ttyHS1), which can't be had here: a Robolectric shadow answering
 * KeyBoardModule's natives as one present PIN pad. Keys a person presses are given to press().
 */
package spmodule;

import com.sytevio.KeyBoardModule;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(KeyBoardModule.class)
public class ShadowKeyBoardModule {
	private static final StringBuilder sKeys = new StringBuilder();
	private static int sMaxBytes;

	public static void press(String keys) {
		sKeys.append(keys);
	}

	@Implementation
	protected static int KeyBoardTestIni(String uart, int baudrate, byte mode) {
		return 0;
	}

	// the next key pressed, -1 when none is waiting
	@Implementation
	protected static int GetKeyvalue(String uart, int baudrate) {
		if(sKeys.length() == 0)
			return -1;
		char key = sKeys.charAt(0);
		sKeys.deleteCharAt(0);
		return key;
	}

	@Implementation
	protected static int KeyBoardOpen(String uart, int baudrate, byte MaxBytes) {
		sMaxBytes = MaxBytes & 0xFF;
		return 0;
	}

	// the keys pressed, at most MaxBytes of them; returns how many
	@Implementation
	protected static int KeyBoardRead(byte[] IccRespOut) {
		int count = Math.min(Math.min(sKeys.length(), sMaxBytes), IccRespOut.length);
		for(int i=0; i<count; i++)
			IccRespOut[i] = (byte)sKeys.charAt(i);
		sKeys.delete(0, count);
		return count;
	}

	@Implementation
	protected static int KeyBoardClose() {
		return 0;
	}

	@Implementation
	protected static int KeyBoard_CloseCom() {
		return 0;
	}
}
