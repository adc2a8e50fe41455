/*
 * Defines only constants, with no methods or state. Each commented group pairs a device node path
 * with an int IO code and a set of small int ids for its pins or settings. The three IO_STATE
 * values mark a low, high or unknown level. Several groups repeat the path, the code and the id
 * numbers of the SE955 group.
 */
package com.cydaza.misc;

public class MiscUtil {

	/**
	 * IO_STATE_UNKNOW is -1, so it sits outside the 0 and 1 used for a low or high level.
	 */
	public static final int IO_STATE_UNKNOW = -1;
	public static final int IO_STATE_LOW = 0;
	public static final int IO_STATE_HIGH = 1;

	// SE955 IO
	public static final String SE955_MISC_DEV = "/dev/SE955_MISC";
	/**
	 * The ids below run 0 through 7 with no gaps, one per named pin.
	 */
	public static final int SE955_MISC_IO = 163;

	public static final int SE955_PID_AP_1D_PD_EN = 0;
	public static final int SE955_PID_BP_POWER_EN = 1;
	public static final int SE955_PID_AP_1D_FLASH = 2;
	public static final int SE955_PID_AP_1D_BEEPER = 3;
	public static final int SE955_PID_AP_1D_TRIG = 4;
	public static final int SE955_PID_AP_1D_AIM = 5;
	public static final int SE955_PID_AP_SW_RTS = 6;
	public static final int SE955_PID_AP_SW_CTS = 7;

	// UE966 IO
	public static final String UE966_MISC_DEV = "/dev/SE955_MISC";
	/**
	 * This group uses the same path, code 163 and ids 0 through 7 as the SE955 group, so each
	 * UE966 id equals the SE955 id with the same suffix.
	 */
	public static final int UE966_MISC_IO = 163;

	public static final int UE966_PID_AP_1D_PD_EN = 0;
	public static final int UE966_PID_BP_POWER_EN = 1;
	public static final int UE966_PID_AP_1D_FLASH = 2;
	public static final int UE966_PID_AP_1D_BEEPER = 3;
	public static final int UE966_PID_AP_1D_TRIG = 4;
	public static final int UE966_PID_AP_1D_AIM = 5;
	public static final int UE966_PID_AP_SW_RTS = 6;
	public static final int UE966_PID_AP_SW_CTS = 7;

	// EM1300 IO
	public static final String EM1300_MISC_DEV = "/dev/SE955_MISC";
	public static final int EM1300_MISC_IO = 163;

	public static final int EM1300_PID_AP_1D_PD_EN = 0;
	public static final int EM1300_PID_BP_POWER_EN = 1;
	/**
	 * This group has only four ids. Trigger keeps 4 as in the SE955 group, while RU takes 8,
	 * outside the 0 to 7 range of that group.
	 */
	public static final int EM1300_PID_AP_1D_TRIG = 4;
	public static final int EM1300_PID_AP_1D_RU = 8;

	// EM3000 IO
	public static final String EM3000_MISC_DEV = "/dev/SE955_MISC";
	public static final int EM3000_MISC_IO = 163;

	/**
	 * Only the power and trigger ids appear, with the same values as in the EM1300 group.
	 */
	public static final int EM3000_PID_AP_1D_PD_EN = 0;
	public static final int EM3000_PID_BP_POWER_EN = 1;
	public static final int EM3000_PID_AP_1D_TRIG = 4;

	// M3CCD IO
	public static final String M3CCD_MISC_DEV = "/dev/SE955_MISC";
	public static final int M3CCD_MISC_IO = 163;

	public static final int M3CCD_PID_AP_1D_PD_EN = 0;
	public static final int M3CCD_PID_BP_POWER_EN = 1;
	public static final int M3CCD_PID_AP_1D_FLASH = 2;
	public static final int M3CCD_PID_AP_1D_BEEPER = 3;
	public static final int M3CCD_PID_AP_1D_TRIG = 4;
	public static final int M3CCD_PID_AP_1D_AIM = 5;
	public static final int M3CCD_PID_AP_SW_RTS = 6;
	public static final int M3CCD_PID_AP_SW_CTS = 7;

	// EM3900 IO
	public static final String EM3900_MISC_DEV = "/dev/SE955_MISC";
	public static final int EM3900_MISC_IO = 163;

	public static final int EM3900_PID_AP_1D_PD_EN = 0;
	public static final int EM3900_PID_BP_POWER_EN = 1;
	/**
	 * Beeper and trigger keep the SE955 numbers 3 and 4; flash and aim ids are absent.
	 */
	public static final int EM3900_PID_AP_1D_BEEPER = 3;
	public static final int EM3900_PID_AP_1D_TRIG = 4;

	// RFID
	public static final String RFID_MISC_DEV = "/dev/rfidctl";
	/**
	 * A char literal widens to int here, so the code holds the character value of 'M'. The same
	 * holds for the other char codes below.
	 */
	public static final int RFID_MISC_IO = 'M';

	public static final int RFID_PID_RS232_EN = 0;
	public static final int RFID_PID_POWER_EN = 1;
	public static final int RFID_PID_RESET = 2;
	public static final int RFID_PID_PRGM_EN = 3;

	// AS60x
	public static final String AS60x_MISC_DEV = "/dev/as602ctl";
	public static final int AS60x_MISC_IO = 'M';

	public static final int AS60x_PID_RESET = 0;
	public static final int AS60x_PID_POWER = 1;

	// FM1930
	public static final String FM1930_MISC_DEV = "/dev/fm1930";
	public static final int FM1930_MISC_IO = 'M';

	public static final int FM1930_SET_PVDD = 0;
	public static final int FM1930_SET_RESET = 1;

	// JPTC
	public static final String JPTC_MISC_DEV = "/dev/ltpd02";
	public static final int JPTC_MISC_IO = 'T';

	public static final int JPTC_SET_PVDD = 0;

	// POS
	public static final String POS_MISC_DEV = "/dev/poss";
	public static final int POS_MISC_IO = 'P';
	/**
	 * Unlike the other groups, the POS ids start at 1 and are written in hex.
	 */
	public static final int POS_PIN_PWR = 0x1;
	public static final int POS_PIN_PWD = 0x2;
    public static final int POS_PIN_RST = 0x3;

    //RDM rfid
    public static final String RFID_RDM_MISC_DEV = "/dev/rdm";
	/**
	 * This group shares the 'M' code with the RFID, AS60x and FM1930 groups but has its own device
	 * path.
	 */
	public static final int RFID_RDM_MISC_IO = 'M';
	public static final int RFID_RDM_SET_PVDD = 0;
}
