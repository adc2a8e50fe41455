package com.cydaza.ue966;

import com.cydaza.se955.SE955Device;

/**
 * The UE966 engine: same SSI commands and symbology parameters as the SE955. Its software
 * revision starts with "uE966".
 */
public class UE966Device extends SE955Device {
	public UE966Device(String ttyDev) {
		super(ttyDev);
	}
}
