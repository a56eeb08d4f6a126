/*
 * ArgumentException that records absent mandatory arguments; both constructors hand the list to
 * the parent, which copies its elements, so later changes to the caller's list don't affect it.
 */
package com.privezo.systools.exceptions;

import com.privezo.systools.args.Argument;

import java.util.List;

public class MissingMandatoryArgException extends ArgumentException {

	private static final long serialVersionUID = -2630217647021500483L;

	public MissingMandatoryArgException (final List<Argument> missingArgs) {
		super (missingArgs);
	}

	public MissingMandatoryArgException (final String message, final List<Argument> missingArgs) {
		super (message, missingArgs);
	}
}
