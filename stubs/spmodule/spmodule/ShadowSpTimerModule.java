/*
 * Stand-in for the secure processor behind SpModule_V1.0.5 (the terminal maker's native library
 * and its device on /dev/ttyHS1), which can't be had here: a Robolectric shadow answering
 * SpTimerModule's natives as the SP's running clock. Time is 6 BCD bytes, YY MM DD hh mm ss.
 */
package spmodule;

import com.sytevio.SpTimerModule;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SpTimerModule.class)
public class ShadowSpTimerModule {
	private static final DateTimeFormatter BCD = DateTimeFormatter.ofPattern("yyMMddHHmmss");
	private static Duration sOffset = Duration.ZERO;

	@Implementation
	protected static int SpTimer_SetSpTime(String uart, int baudrate, byte[] time) {
		StringBuilder digits = new StringBuilder();
		for(int i=0; i<6; i++)
			digits.append(String.format("%02x", time[i]));
		try {
			sOffset = Duration.between(LocalDateTime.now(), LocalDateTime.parse(digits, BCD));
			return 0;
		} catch (DateTimeParseException e) {
			return -1;
		}
	}

	@Implementation
	protected static int SpTimer_GetSpTime(String uart, int baudrate, byte[] pSpTime) {
		String digits = LocalDateTime.now().plus(sOffset).format(BCD);
		for(int i=0; i<6; i++)
			pSpTime[i] = (byte)Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
		return 0;
	}
}
