/*
 * Checked exception that passes its message unchanged to Exception.
 */
package com.privezo.systools.exceptions;

public class EquationBuildException extends Exception {
	public EquationBuildException (final String message) {
		super (message);
	}
}
