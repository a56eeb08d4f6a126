/*
 * Tests Firewall.parseDevice on two firewalls whose configs use different NAT syntax. It checks
 * their static NAT rules, VLANs and group policies.
 */
package com.rentenor.libmydp.record;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.rentenor.libmydp.LibMyDP;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandIns;

class FirewallTest {

	@BeforeAll
	static void signIn() throws Exception {
		StandIns.startOnce();
		LibMyDP.Auth.authenticate("jdoe", "123456".toCharArray());
	}

	@Test
	void readsTheStaticNATOfAnASA84Config() throws Exception {
		Firewall firewall = new Firewall(7001, "203.0.113.1");
		firewall.parseDevice();
		// get(1) is the second rule, whose inside interface must be named dmz.
		assertEquals("dmz", firewall.getStaticNATRules().get(1).getInsideName());
		// Each rule is written as its inside range, then its outside range, both in CIDR and in
		// config order.
		assertEquals(List.of("10.1.1.0/24 203.0.113.0/24", "10.1.2.0/28 198.51.100.64/28"), rules(firewall));
		// The first VLAN prints with an empty name before the dash, so a VLAN without a name is
		// kept, not dropped.
		assertEquals("[ - 2, inside - 10, dmz - 20]", firewall.getVLANs().toString());
		assertEquals(List.of("AcmeVPN", "AcmeAdmins"), firewall.getGroupPolicies());
	}

	@Test
	void readsTheStaticLinesOfAnOlderConfig() throws Exception {
		Firewall firewall = new Firewall(7101, "198.51.100.1");
		firewall.parseDevice();
		assertEquals(List.of("10.2.0.16/28 198.51.100.16/28", "10.3.0.32/29 198.51.100.32/29"), rules(firewall));
		assertEquals("[inside - 30]", firewall.getVLANs().toString());
		assertEquals(List.of("BetaRemote"), firewall.getGroupPolicies());
	}

	private static List<String> rules(Firewall firewall) {
		List<String> rules = new ArrayList<>();
		for (Firewall.StaticNATRule rule : firewall.getStaticNATRules()) {
			// Each rule gives one string, the inside range first and then the outside, each as the
			// CIDR signature of getInfo.
			rules.add(rule.getInsideRange().getInfo().getCidrSignature()
					+ " " + rule.getOutsideRange().getInfo().getCidrSignature());
		}
		return rules;
	}
}
