/*
 * Stand-in for the secure processor behind SpModule_V1.0.5 (the terminal maker's native library
 * and its device on /dev/ttyHS1), which can't be had here: a Robolectric shadow answering
 * GetSpVersionModule's native as one present SP.
 */
package spmodule;

import com.sytevio.GetSpVersionModule;

import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GetSpVersionModule.class)
public class ShadowGetSpVersionModule {
	public static final String VERSION = "SP stand-in V1.0.5";

	@Implementation
	protected static int GetSpVersion(String uart, int baudrate, byte[] SpVersion) {
		byte[] version = VERSION.getBytes(StandardCharsets.ISO_8859_1);
		System.arraycopy(version, 0, SpVersion, 0, Math.min(version.length, SpVersion.length));
		return 0;
	}
}
