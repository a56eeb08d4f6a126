/*
 * Tests record.Client after one sign-in for the whole class. It checks the list of clients with
 * firewalls and the device types in each customer's sorted assets, read after parseClient.
 */
package com.rentenor.libmydp.record;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.rentenor.libmydp.LibMyDP;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandIns;

class ClientTest {

	@BeforeAll
	static void signIn() throws Exception {
		StandIns.startOnce();
		LibMyDP.Auth.authenticate("jdoe", "123456".toCharArray());
	}

	@Test
	void fullClientListHoldsTheCustomersWithFirewalls() {
		// Each client is expected to print as its name and ID in brackets, in customer order.
		assertEquals("[Acme Widgets [1001], Beta Networks [1002]]",
				Client.getFullClientList(Device.DeviceType.FIREWALL).toString());
	}

	@Test
	void parseClientMakesARecordOfEachDeviceTypeByWholeWordsInItsName() {
		// The expected types are in alphabetical order, as the sorted assets must give them.
		assertEquals(List.of("Firewall", "Hardware WAF", "IDS", "Load Balancer", "Log Manager", "Server", "Switch"), types(1001));
		// the shut down server is left out of the active devices
		assertEquals(List.of("Firewall", "Load Balancer", "Switch"), types(1002));
	}

	/** The device types in the client's sorted assets, which were asked for once before loading. */
	private static List<String> types(int customerID) {
		Client client = new Client(customerID);
		client.getSortedAssets();
		client.parseClient();
		List<String> types = new ArrayList<>();
		for (Device device : client.getSortedAssets()) {
			types.add(device.getDeviceType().toString());
		}
		return types;
	}
}
