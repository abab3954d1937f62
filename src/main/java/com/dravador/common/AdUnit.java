/*
 * Holds one ad network name, unit id and impression interval in seconds; setValues clamps a
 * negative interval to zero, so -5 becomes 0.
 */
package com.dravador.common;

public final class AdUnit {
	public String network;
	public String unitId;
	public int impressionSec;
	
	AdUnit() {
		this.network = "";
		this.unitId = "";
		this.impressionSec = 60;
	}
	
	AdUnit(String network, String unitId) {
		this.setValues(network, unitId, 60);
	}
	
	public final void setValues(String network, String unitId, int impressionSec) {
		this.network = network;
		this.unitId = unitId;
		this.impressionSec = impressionSec;
		this.impressionSec = Math.max(this.impressionSec, 0);
	}
}
