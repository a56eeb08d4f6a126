/*
 * Checked exception whose message quotes an argument name that contained non-alphabetical
 * characters.
 */
package com.privezo.systools.exceptions;

public class ArgNameException extends Exception {

	private static final long serialVersionUID = -1270125155103783695L;

	public ArgNameException (String argName) {
		super (String.format ("The given argument name contained non-alphabetical characters: %s", argName));
	}
}
