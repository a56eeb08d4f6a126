/*
 * Models an IDS device. parse loads its attributes by device ID and, when the firewall attribute
 * is purely digits, pairs that ID with the firewall_ip address in a new Firewall, then resolves
 * static NAT through it.
 */
package com.rentenor.libmydp.record;

import com.privezo.systools.exceptions.DottedQuadSyntaxException;
import com.privezo.systools.webtools.IPAddress;
import com.rentenor.libmydp.LibMyDP;

/**
 * This will hold IDS information.
 *
 */
public class IDS extends Device {

	private Firewall firewall;
	
	public IDS(int deviceID, String ipAddress) {
		
		super(deviceID, ipAddress, IDS.class);
	}
	
	@Override
	public void parse() throws LibMyDP.Auth.UndefinedCookieException {
		super.setDeviceInfo( LibMyDP.Request.getServerInfo(super.getDeviceID()));
		String firewallID = super.getDeviceInfo().get("firewall");
		
		try {

			IPAddress firewallIP = new IPAddress(super.getDeviceInfo().get("firewall_ip"));
			// matches needs the whole value to be digits, so an ID such as 12a is skipped and no
			// firewall is set.
			if (firewallID.matches("\\d+")) {
				setFirewall(new Firewall(Integer.parseInt(firewallID.trim()), firewallIP.toString()));
				findStaticNAT(getFirewall());
			}
		}
		catch (DottedQuadSyntaxException e) {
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
