package com.privezo.systools.args;

/**
 * Thrown when the <code>ArgFormat</code> object returned by
 * an <code>ArgProcessor</code> is <code>null</code>.
 *
 */
public class NullArgFormatException extends Exception {

	private static final long serialVersionUID = -4353514245454634498L;

	/**
	 * ArgProcessor throws the exceptions-package class of this name, not this one.
	 */
	public NullArgFormatException() {
		super("The ArgFormat object provided by the ArgProcessor was null!");
	}
}
