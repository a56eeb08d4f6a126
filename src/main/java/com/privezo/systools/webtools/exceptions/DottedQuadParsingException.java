/*
 * Checked parse failure that extends Exception directly, so catching DottedQuadException misses
 * it.
 */
package com.privezo.systools.webtools.exceptions;

public class DottedQuadParsingException extends Exception {


	public DottedQuadParsingException(String parseAttempt) {
		super("Could not parse statement: " + parseAttempt);
	}

	
}
