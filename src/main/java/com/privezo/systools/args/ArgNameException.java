package com.privezo.systools.args;

/**
 * Used when the given <code>name</code> of an <code>Argument</code>
 * contains characters other than lowercase or uppercase alphabetical characters.
 *
 */
public class ArgNameException extends Exception {

	private static final long serialVersionUID = -1270125155103783695L;

	/**
	 * Argument throws the exceptions-package ArgNameException, not this class.
	 */
	public ArgNameException(String argName) {
		super(String.format("The given argument name contained non-alphabetical characters: %s", argName));
	}
}
