/*
 * Abstract checked exception that passes its message straight to Exception; subclasses build that
 * message.
 */
package com.privezo.systools.exceptions;

public abstract class DottedQuadException extends Exception {

	private static final long serialVersionUID = 2982771713984360640L;

	public DottedQuadException (final String message) {
		super (message);
	}

}
