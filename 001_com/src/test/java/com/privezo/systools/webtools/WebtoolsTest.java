package com.privezo.systools.webtools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class WebtoolsTest {

	@Test
	void parseRangeReadsCIDRAndSubnetNotation() throws Exception {
		assertEquals("10.1.1.0/24", DottedQuadUtils.parseRange("10.1.1.0/24").getInfo().getCidrSignature());
		assertEquals("198.51.100.16/28", DottedQuadUtils.parseRange("198.51.100.16 255.255.255.240").getInfo().getCidrSignature());
		assertEquals(28, new SubnetMask("255.255.255.240").getCIDR());
	}

	@Test
	void addressesAreInternalOrExternalByFirstOctet() throws Exception {
		assertEquals(IPType.INTERNAL, new IPAddress("172.31.0.5").getType());
		assertEquals(IPType.EXTERNAL, new IPAddress("203.0.113.9").getType());
	}

	@Test
	void addressesAndMasksAreFoundInAConfigLine() throws Exception {
		String line = "static (inside,outside) 198.51.100.16 10.2.0.16 netmask 255.255.255.240";
		assertEquals("[198.51.100.16, 10.2.0.16]", Arrays.toString(DottedQuadUtils.ipAddrsInString(line, true)));
		assertEquals("[255.255.255.240]", Arrays.toString(DottedQuadUtils.masksInString(line, false)));
	}
}
