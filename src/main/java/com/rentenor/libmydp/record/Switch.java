package com.rentenor.libmydp.record;

import com.rentenor.libmydp.LibMyDP;

public class Switch extends Device {

	public Switch(int deviceID, String ipAddress) {
		super(deviceID, ipAddress, Switch.class);
	}
	
	@Override
	public void parse() throws LibMyDP.Auth.UndefinedCookieException {
		// Only device info is fetched. Switches get no firewall and no static NAT lookup.
		super.setDeviceInfo( LibMyDP.Request.getServerInfo( super.getDeviceID()) );
		//we don't care about the other stuff, yet.
	}
}
