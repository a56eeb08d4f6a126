/*
 * Models a web application firewall device. parse fetches its attributes by device ID, and when
 * the firewall attribute is all digits it builds a Firewall from that ID and firewall_ip, stores
 * it, then runs findStaticNAT on it.
 */
package com.rentenor.libmydp.record;

import com.privezo.systools.exceptions.DottedQuadSyntaxException;
import com.privezo.systools.webtools.IPAddress;
import com.rentenor.libmydp.LibMyDP;

/**
 * This class will hold Web Application Firewall information.
 * 
 */

public class HardwareWAF extends Device {

	private Firewall firewall;
	
	public HardwareWAF( int deviceID, String ipAddress ) {
		
		super( deviceID, ipAddress, HardwareWAF.class );
	}

	@Override
	public void parse() throws LibMyDP.Auth.UndefinedCookieException {
		super.setDeviceInfo( LibMyDP.Request.getServerInfo(super.getDeviceID()) );
		
		String firewallID = super.getDeviceInfo().get("firewall");
     	
     	try {
			// The address is parsed before the digit check, so a malformed firewall_ip goes to the
			// catch and leaves the firewall unchanged.
			IPAddress firewallIP = new IPAddress( super.getDeviceInfo().get("firewall_ip") );
			if (firewallID.matches("\\d+")) {
	     		setFirewall( new Firewall( Integer.parseInt(firewallID.trim()) , firewallIP.toString()) );
	     		findStaticNAT( getFirewall() );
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
