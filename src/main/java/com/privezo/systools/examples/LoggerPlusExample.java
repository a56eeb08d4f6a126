/*
 * Demonstrates LoggerPlus: gets a logger for this class, calls logToArrayList with it and 5, sends
 * 100 identical info messages, then prints each string that getLogArray returns for that logger.
 */
package com.privezo.systools.examples;

import com.privezo.systools.LoggerPlus;

import java.util.logging.Logger;

public class LoggerPlusExample {
	public static void main (String[] args) {
		Logger log = LoggerPlus.getLogger (LoggerPlusExample.class);
		LoggerPlus.logToArrayList (log, 5);

		for (int i = 0; i < 100; i++)
			log.info ("This is a test message");
		
		System.out.println ("\n\n");
		
		for (String s : LoggerPlus.getLogArray (log))
			System.out.println (s);
	}
}
