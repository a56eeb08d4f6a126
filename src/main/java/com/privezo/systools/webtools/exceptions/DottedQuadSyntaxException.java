/*
 * Concrete DottedQuadException for malformed input, caught by base-class handlers.
 */
package com.privezo.systools.webtools.exceptions;

public class DottedQuadSyntaxException extends DottedQuadException {

    private static final long serialVersionUID = -2152865070095032208L;

    public DottedQuadSyntaxException(String input)
	{
		// Input "1.2.3" gives "Invalid Dotted Quad Syntax: 1.2.3".
		super("Invalid Dotted Quad Syntax: "+input);	
	}
}
