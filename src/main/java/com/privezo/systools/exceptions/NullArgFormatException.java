/*
 * Checked exception with a fixed message reporting that an ArgProcessor supplied a null ArgFormat.
 */
package com.privezo.systools.exceptions;

public class NullArgFormatException extends Exception {

	private static final long serialVersionUID = -4353514245454634498L;

	public NullArgFormatException () {
		super ("The ArgFormat object provided by the ArgProcessor was null!");
	}

}
