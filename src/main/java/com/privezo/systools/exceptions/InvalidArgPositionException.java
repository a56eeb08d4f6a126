/*
 * ArgumentException for arguments at invalid positions; the constructor without a message supplies
 * a fixed heading ending in a colon, and the matched arguments go into the inherited list.
 */
package com.privezo.systools.exceptions;

import com.privezo.systools.args.Argument;

public class InvalidArgPositionException extends ArgumentException {

	public InvalidArgPositionException (final String message, final Argument... matchedArgs) {
		super (message, matchedArgs);
	}

	public InvalidArgPositionException (final Argument... matchedArgs) {
		super ("The following args have invalid positions: ", matchedArgs);
	}

}
