package com.cydaza.m3ccd;

/**
 * The M3 CCD engine. ScanDevice only holds a field of this type and calls nothing on it.
 */
public class M3CCDDevice {
}
