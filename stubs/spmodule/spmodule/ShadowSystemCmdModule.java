/*
 * Stand-in for the secure processor behind SpModule_V1.0.5 (the terminal maker's native library
 * and its device on /dev/ttyHS1), which can't be had here: a Robolectric shadow answering
 * SystemCmdModule's natives as one present, sound and unlocked SP.
 */
package spmodule;

import com.sytevio.SystemCmdModule;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SystemCmdModule.class)
public class ShadowSystemCmdModule {
	@Implementation
	protected static int SysSelfCheck(String port, int speed, byte checkCmd) {
		return 0;
	}

	@Implementation
	protected static int SysSetPara(String port, int speed, byte[] cmdData_T, int cmdLen) {
		return 0;
	}

	@Implementation
	protected static int SysUnLock(String port, int speed) {
		return 0;
	}
}
