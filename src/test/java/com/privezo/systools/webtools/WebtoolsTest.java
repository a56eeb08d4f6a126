/*
 * Tests the dotted-quad helpers. They parse ranges written in CIDR or as an address plus mask,
 * count mask bits, list the addresses between two ends, sort addresses into internal and external,
 * and pick addresses and masks out of a config line.
 */
package com.privezo.systools.webtools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.privezo.systools.exceptions.DottedQuadParsingException;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class WebtoolsTest {

	@Test
	void parseRangeReadsCIDRAndSubnetNotation() throws Exception {
		assertEquals("10.1.1.0/24", DottedQuadUtils.parseRange("10.1.1.0/24").getInfo().getCidrSignature());
		assertEquals("198.51.100.16/28", DottedQuadUtils.parseRange("198.51.100.16 255.255.255.240").getInfo().getCidrSignature());
		assertEquals(28, new SubnetMask("255.255.255.240").getCIDR());
		assertEquals("10.0.0.0/8", DottedQuadUtils.parseRange("10.0.0.0 255.0.0.0").getInfo().getCidrSignature());
		assertEquals("172.16.0.0/12", DottedQuadUtils.parseRange("172.16.0.0/12").getInfo().getCidrSignature());
		// A prefix over 32 bits must be refused with DottedQuadParsingException, not clamped.
		assertThrows(DottedQuadParsingException.class, () -> DottedQuadUtils.parseRange("10.0.0.0/33"));
	}

	@Test
	void addressesBetweenCrossOctetBoundaries() throws Exception {
		// The ends are given high first, yet the result is ascending, holds both ends and carries
		// from .255 into the next third octet.
		assertEquals("[10.0.0.254, 10.0.0.255, 10.0.1.0, 10.0.1.1]",
				Arrays.toString(DottedQuadUtils.getIPAddrsBetween(new IPAddress("10.0.1.1"), new IPAddress("10.0.0.254"))));
	}

	@Test
	void addressesAreInternalInThePrivateAndLoopbackRangesOnly() throws Exception {
		assertEquals(IPType.INTERNAL, new IPAddress("172.31.0.5").getType());
		assertEquals(IPType.INTERNAL, new IPAddress("127.0.0.1").getType());
		assertEquals(IPType.EXTERNAL, new IPAddress("203.0.113.9").getType());
		assertEquals(IPType.EXTERNAL, new IPAddress("172.217.1.1").getType());
		assertEquals(IPType.EXTERNAL, new IPAddress("192.0.2.1").getType());
	}

	@Test
	void addressesAndMasksAreFoundInAConfigLine() throws Exception {
		String line = "static (inside,outside) 198.51.100.16 10.2.0.16 netmask 255.255.255.240";
		// The netmask is a dotted quad too, yet it is expected only from masksInString and never
		// among the addresses.
		assertEquals("[198.51.100.16, 10.2.0.16]", Arrays.toString(DottedQuadUtils.ipAddrsInString(line, true)));
		assertEquals("[255.255.255.240]", Arrays.toString(DottedQuadUtils.masksInString(line, false)));
	}
}
