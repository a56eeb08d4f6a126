/*
 * Abstract checked base for dotted-quad errors; subclasses pass a finished message up unchanged.
 */
package com.privezo.systools.webtools.exceptions;

public abstract class DottedQuadException extends Exception {

    private static final long serialVersionUID = 2982771713984360640L;



    public DottedQuadException(String message)
	{
		super(message);
	}

	
}
