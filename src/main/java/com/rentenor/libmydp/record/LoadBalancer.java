/*
 * Models a load balancer. parse loads its attributes by device ID, stops if none came back, and
 * otherwise sets a Firewall from a numeric firewall ID plus firewall_ip before resolving static
 * NAT against it.
 */
package com.rentenor.libmydp.record;

import com.privezo.systools.exceptions.DottedQuadSyntaxException;
import com.privezo.systools.webtools.IPAddress;
import com.rentenor.libmydp.LibMyDP;

/**
 * Will hold load balancer information
 *
 */
public class LoadBalancer extends Device {

	private Firewall firewall;
	
	public LoadBalancer( int deviceID, String ipAddress ) {
		super( deviceID, ipAddress, LoadBalancer.class );
	}

	@Override
	public void parse() throws LibMyDP.Auth.UndefinedCookieException{
		super.setDeviceInfo( LibMyDP.Request.getServerInfo(super.getDeviceID()));
		
		// When there is no attribute map, the method returns early and any firewall set earlier
		// stays in place.
		if (super.getDeviceInfo() == null) {
			return;
		}
		
		String firewallID = super.getDeviceInfo().get("firewall");
     	
     	try {
			IPAddress firewallIP = new IPAddress( super.getDeviceInfo().get("firewall_ip") );
			if (firewallID.matches("\\d+")) {
	     		setFirewall( new Firewall( Integer.parseInt(firewallID.trim()) , firewallIP.toString()) );
	     		findStaticNAT( getFirewall() );
	     	}
		} catch (DottedQuadSyntaxException e) {
			e.printStackTrace();
		}
	}

	public Firewall getFirewall() {
		return firewall;
	}

	public void setFirewall(Firewall firewall) {
		this.firewall = firewall;
	}
}
