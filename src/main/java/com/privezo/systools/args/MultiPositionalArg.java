package com.privezo.systools.args;

/**
 * Represents an <code>Argument</code> that can be positioned in multiple positions
 * in the order in which they are presented
 * and whose value is determined by what position it's in.
 * <p>
 * For example, let's say argument 'thing' could appear
 * in position 1, 2, or 3.  These indicies could 
 * represent a point X, Y, Z in 3D space.  Apply this arg to one of the names.
 *
 */
public final class MultiPositionalArg extends Argument {
	/**
	 * Stored without copying. Any listed index is accepted, so an empty array never matches.
	 */
	private final int[] positions;
	
	public MultiPositionalArg(ArgType argType, String name, boolean mandatory, int... positions) 
			throws com.privezo.systools.exceptions.ArgNameException {
		super(argType, name, mandatory);
		this.positions = positions;
	}
	
	public int[] getPositions() {
		return positions;
	}
 }
