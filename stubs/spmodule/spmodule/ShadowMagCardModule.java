/*
 * Stand-in for the secure processor behind SpModule_V1.0.5 (the terminal maker's native library
 * and its device on /dev/ttyHS1), which can't be had here: a Robolectric shadow answering
 * MagCardModule's natives as one present stripe reader. A person's swipe is given to swipe().
 */
package spmodule;

import com.sytevio.MagCardModule;

import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MagCardModule.class)
public class ShadowMagCardModule {
	private static String[] sTracks;

	public static void swipe(String track1, String track2, String track3) {
		sTracks = new String[] {track1, track2, track3};
	}

	@Implementation
	protected static int MagCard_InitMagCardModule(String uart, int baudrate) {
		return 0;
	}

	// 0 once a card was swiped, -1 before
	@Implementation
	protected static int MagCard_CheckMagCard() {
		return (sTracks != null) ? 0 : -1;
	}

	@Implementation
	protected static int MagCard_Cancel(String uart, int baudrate) {
		sTracks = null;
		return 0;
	}

	// track stripNo (1 to 3); returns its length
	@Implementation
	protected static int MagCard_GetSingleStripInfo(int stripNo, byte[] StripInfo) {
		if((sTracks == null) || (stripNo < 1) || (stripNo > 3))
			return -1;
		byte[] track = sTracks[stripNo - 1].getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(track, 0, StripInfo, 0, track.length);
		return track.length;
	}

	// the three tracks, each as its length byte then its text; returns the bytes written
	@Implementation
	protected static int MagCard_GetAllStripInfo(byte[] MagInfo) {
		if(sTracks == null)
			return -1;
		int len = 0;
		for(String text : sTracks) {
			byte[] track = text.getBytes(StandardCharsets.US_ASCII);
			MagInfo[len++] = (byte)track.length;
			System.arraycopy(track, 0, MagInfo, len, track.length);
			len += track.length;
		}
		return len;
	}

	@Implementation
	protected static int MagCard_CloseCom() {
		return 0;
	}
}
