/*
 * Checks that parseCommand splits a line on whitespace into a command word, plain arguments in
 * order and slash-prefixed flags, ignoring extra and leading whitespace.
 */
package com.privezo.systools.guitools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CTCommandTest {

	@Test
	void parsesCommandArgsAndFlags() {
		CTCommand cmd = CTCommand.parseCommand("copy  a.txt /force b.txt");
		assertEquals("copy", cmd.getCommand().getName());
		assertEquals(2, cmd.getArgs().size());
		assertEquals("b.txt", cmd.getArgs().get(1).getName());
		assertEquals(1, cmd.getFlags().size());
		assertEquals("force", cmd.getFlags().get(0).getName());
		assertTrue(cmd.hasFlag("force") && cmd.hasArg("a.txt"));
		// The rebuilt line uses single spaces and keeps the flag in its original place.
		assertEquals("copy a.txt /force b.txt", cmd.toString());
		assertEquals("copy", CTCommand.parseCommand(" \tcopy a.txt").getCommand().getName());
	}
}
