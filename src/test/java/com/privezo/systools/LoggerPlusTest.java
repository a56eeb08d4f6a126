/*
 * Checks that a logger set to log into a list of capacity 3 keeps only the newest three of five
 * messages, each as "LEVEL: text".
 */
package com.privezo.systools;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

class LoggerPlusTest {

	@Test
	void keepsTheNewestMessages() {
		Logger log = LoggerPlus.getLogger(LoggerPlusTest.class);
		LoggerPlus.logToArrayList(log, 3);
		for (int i = 1; i <= 5; i++)
			log.info("message " + i);
		assertArrayEquals(new String[] {"INFO: message 3", "INFO: message 4", "INFO: message 5"},
				LoggerPlus.getLogArray(log));
	}
}
