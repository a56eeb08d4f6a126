/*
 * Tests record.Server. parseDevice must find the server's firewall and map its public address to a
 * private one through that firewall's static NAT, and addCredentials must fetch the credential set
 * for one protocol.
 */
package com.rentenor.libmydp.record;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.rentenor.libmydp.LibMyDP;
import com.rentenor.libmydp.data.CredentialSet;
import com.rentenor.libmydp.xml.XMLRequest;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandIns;

class ServerTest {

	@BeforeAll
	static void signIn() throws Exception {
		StandIns.startOnce();
		LibMyDP.Auth.authenticate("jdoe", "123456".toCharArray());
	}

	@Test
	void findsItsPrivateAddressThroughItsFirewallsStaticNAT() throws Exception {
		Server server = new Server(5002, 7002, "203.0.113.20");
		server.parseDevice();
		assertEquals("203.0.113.1", server.getFirewall().getPublicIP().toString());
		// The private address is expected to keep the public address's last octet, 20.
		assertEquals("10.1.1.20", server.getPrivateIP().toString());
	}

	@Test
	void addCredentialsKeepsTheProtocolsCredentials() throws Exception {
		XMLRequest.getClientDevices(1001); // a call to the device endpoint first
		Server server = new Server(5002, 7002, "203.0.113.20");
		server.addCredentials("ssh");
		assertEquals(1, server.getCredentials().size());
		CredentialSet credentials = server.getCredentials().get(0);
		assertEquals("root", credentials.getUsername());
		// The password comes back as a char array, so it is compared element by element.
		assertArrayEquals("web01-ssh".toCharArray(), credentials.getPassword());
		assertEquals("ssh", credentials.getProtocol());
	}
}
