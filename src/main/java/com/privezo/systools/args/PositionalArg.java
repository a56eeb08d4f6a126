package com.privezo.systools.args;

/**
 * Represents an Argument that must appear at a single given
 * position among all other arguments.
 *
 */
public final class PositionalArg extends Argument {
	private final int position;
	
	public PositionalArg(ArgType argType, String name, boolean mandatory, int position)
			throws com.privezo.systools.exceptions.ArgNameException {
		super(argType, name, mandatory);
		// Compared to the 0-based index in the raw args array, which includes definition values.
		this.position = position;
	}
	
	public final int getPosition() {
		return position;
	}

}
