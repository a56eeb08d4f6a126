/*
 * Models a log manager device. parse fetches its attributes by device ID and, for a digits-only
 * firewall ID with a parseable firewall_ip, stores a new Firewall and resolves static NAT against
 * it.
 */
package com.rentenor.libmydp.record;

import com.privezo.systools.exceptions.DottedQuadSyntaxException;
import com.privezo.systools.webtools.IPAddress;
import com.rentenor.libmydp.LibMyDP;

public class LogManager extends Device {
	
	private Firewall firewall;
	
	public LogManager(int deviceID, String ipAddress) {
		super(deviceID, ipAddress, LogManager.class);
	}

	@Override
	public void parse() throws LibMyDP.Auth.UndefinedCookieException {
		super.setDeviceInfo( LibMyDP.Request.getServerInfo( super.getDeviceID()) );
		String firewallID = super.getDeviceInfo().get("firewall");
		try {
			IPAddress firewallIP = new IPAddress( super.getDeviceInfo().get("firewall_ip") );
			if ( firewallID.matches("\\d+") ) {
				// This writes the field directly rather than going through setFirewall, which has
				// the same effect here.
				firewall = (new Firewall( Integer.parseInt(firewallID.trim()) , firewallIP.toString()) );
				findStaticNAT( firewall );
			}
		} catch (DottedQuadSyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return the firewall
	 */
	public Firewall getFirewall() {
		return firewall;
	}

	/**
	 * @param firewall the firewall to set
	 */
	public void setFirewall(Firewall firewall) {
		this.firewall = firewall;
	}
}
