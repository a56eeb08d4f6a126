/*
 * Tests ArgProcessor through an anonymous subclass that declares the allowed arguments and
 * collects either the processed arguments or the exception passed to onInvalid.
 */
package com.privezo.systools.args;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.privezo.systools.exceptions.ArgumentException;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ArgsTest {
	/**
	 * Filled by the anonymous processor. JUnit makes a new test instance per test method, so these
	 * start empty in each test.
	 */
	private final List<ProcessedArg> processed = new ArrayList<>();
	private ArgumentException invalid;

	/** Processes the args against "-v" at 0 and a mandatory "-file" at 0 or 1 with fileValues values (-1: any). */
	private void process(int fileValues, String... args) throws Exception {
		new ArgProcessor(args) {
			@Override
			protected ArgFormat getArgFormat() {
				try {
					return new ArgFormat().addArguments(new PositionalArg(Argument.ArgType.FLAG, "v", false, 0),
							new MultiPartArg("file", true, 0, 1, fileValues));
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void processArgs(List<ProcessedArg> processedArgs) {
				processed.addAll(processedArgs);
			}

			@Override
			protected void onInvalid(String[] args, ArgumentException ae) {
				invalid = ae;
			}
		}.initProcessing();
	}

	@Test
	void validLineGivesTheFlagAndTheDefinition() throws Exception {
		process(-1, "-v", "-file", "a.txt", "b.txt");
		assertEquals(2, processed.size());
		assertEquals(Argument.ArgType.FLAG, processed.get(0).getArgType());
		assertEquals("file", processed.get(1).getName());
		assertArrayEquals(new Object[] {"a.txt", "b.txt"}, processed.get(1).getValues());
	}

	@Test
	void missingUnknownAndShortArgsReachOnInvalid() throws Exception {
		process(-1, "-v");
		assertEquals("file", invalid.getArgsListStr());
		// invalid is overwritten by each call, so every assertion reads the failure of the call
		// just before it.
		process(-1, "-x", "-file", "a.txt");
		assertEquals("An argument is unknown or misplaced", invalid.getMessage());
		// Here file needs exactly 3 values but gets 2, so it is reported by name, as in the
		// missing case.
		process(3, "-file", "a.txt", "b.txt");
		assertEquals("file", invalid.getArgsListStr());
		// processed stays empty, showing that processArgs was not reached for any of the three
		// invalid lines.
		assertEquals(List.of(), processed);
	}
}
