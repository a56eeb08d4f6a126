/*
 * Holds a server's attributes, firewall and credential sets. parse looks attributes up by server
 * ID rather than device ID, and from them builds a Firewall when the firewall ID is numeric, then
 * resolves static NAT. addCredentials appends one CredentialSet per map-shaped entry returned for
 * a protocol.
 */
package com.rentenor.libmydp.record;

import com.privezo.systools.exceptions.DottedQuadSyntaxException;
import com.privezo.systools.webtools.IPAddress;
import com.rentenor.libmydp.LibMyDP;
import com.rentenor.libmydp.data.CredentialSet;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * This class will hold information about a server, including its firewall
 * and credentials.
 */
public final class Server extends Device {

	private Firewall firewall = null;
	/**
	 * -1 marks an unknown server ID, which makes getServerID fall back to the SpecificDeviceID
	 * attribute.
	 */
	private int serverID = -1;
	private final ArrayList<CredentialSet> credentials = new ArrayList<CredentialSet>();
	
	/**
	 * Constructor
 	* @param deviceID
	 * @param serverID
	 * @param ipAddress
	 */	
	public Server( int deviceID, int serverID, String ipAddress ) {
		super( deviceID, ipAddress, Server.class );	
		this.serverID = serverID;
	}

	@Override
	protected void parse() throws LibMyDP.Auth.UndefinedCookieException {
		 
		super.setDeviceInfo( LibMyDP.Request.getServerInfo(getServerID()) );
		
		// A null or empty attribute map ends parsing and leaves the firewall as it was.
		if (super.getDeviceInfo() == null || super.getDeviceInfo().isEmpty()) {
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
	
	/**
	 * 
	 * @param protocol
	 */
	public void addCredentials( String protocol ) {
		Object[] credsList = LibMyDP.Request.getCredentials(this, protocol);
		CredentialSet creds;		
		
		for (Object o: credsList) {
			creds = CredentialSet.newEmptySet();
			System.out.println( o.getClass().getName() );
			// Entries that are not a HashMap are skipped, so the list can end up with fewer sets
			// than credsList.
			if (o instanceof HashMap) {
				@SuppressWarnings("unchecked")
				HashMap<String,String> p = (HashMap<String,String>) o;				
				creds.setUsername( p.get("Username") );
				// The password is kept as a char array instead of a String.
				creds.setPassword( p.get("Password").toCharArray() );
				creds.setProtocol( p.get("protocol") );
				// Each call appends, so asking for the same protocol twice stores its credentials
				// twice.
				credentials.add( creds );
			}
		}
	}

	/**
	 * @return the serverID
	 */
	public Integer getServerID() {
		// For example, a server built with ID 42 returns 42 here without looking at the
		// attributes.
		if (serverID != -1) return serverID;
		
		if (super.getDeviceInfo() !=null && !super.getDeviceInfo().isEmpty()) { 
			// With no attributes available, this returns null instead of an ID.
			return Integer.parseInt(super.getDeviceInfo().get("SpecificDeviceID"));
		} else 
			return null;
	}

	/**
	 * @return the credentials
	 */
	public ArrayList<CredentialSet> getCredentials() {
		return credentials;
	}
}
