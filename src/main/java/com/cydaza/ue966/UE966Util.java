package com.cydaza.ue966;

import com.cydaza.em1300.EM1300Util;

/**
 * The UE966 speaks the same SSI packets as the EM1300; all helpers are EM1300Util's.
 */
public class UE966Util extends EM1300Util {
}
