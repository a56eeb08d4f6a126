/*
 * DottedQuadException subclass whose message appends the rejected input to an invalid-syntax
 * notice.
 */
package com.privezo.systools.exceptions;

public class DottedQuadSyntaxException extends DottedQuadException {

	private static final long serialVersionUID = -2152865070095032208L;

	public DottedQuadSyntaxException (final String input) {
		super ("Invalid Dotted Quad Syntax: " + input);
	}

}
