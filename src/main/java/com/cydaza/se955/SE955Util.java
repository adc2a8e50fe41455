package com.cydaza.se955;

import com.cydaza.em1300.EM1300Util;

/**
 * The SE955 speaks the same SSI packets as the EM1300; all helpers are EM1300Util's.
 */
public class SE955Util extends EM1300Util {
}
