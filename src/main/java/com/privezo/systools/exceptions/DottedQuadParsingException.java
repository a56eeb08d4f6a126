/*
 * Checked exception whose message prefixes the unparsed statement with a fixed phrase.
 */
package com.privezo.systools.exceptions;

public class DottedQuadParsingException extends Exception {
	public DottedQuadParsingException (final String parseAttempt) {
		super ("Could not parse statement: " + parseAttempt);
	}

}
