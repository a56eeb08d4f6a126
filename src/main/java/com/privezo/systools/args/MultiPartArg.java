package com.privezo.systools.args;

import java.util.Arrays;

/**
 * Represents an Argument with multiple parts, such that there
 * are arguments that define both what type of argument it is and 
 * what it's definition(s), if any, are.
 * <p>
 * Some examples are functions, Strings (which can be viewed as arrays of characters), 
 * or an array, as it contains a declaration portion which identifies the size and type 
 * followed by actual values.
 *
 */
public final class MultiPartArg extends Argument {
	/**
	 * Both arrays are stored and returned without copying, so outside changes affect matching.
	 */
	private final int[] declarationIndicies;
	private final int lastDefinitionOffset;
	
	/**
	 * Creates a new <code>MultiPartArg</code>.
	 * @param name	The short descriptor of no more than 1 word for this flag, which is the one associated with it when at the command line.
	 * @param mandatory	Whether the application should fail at runtime if this argument isn't provided.
	 * @param declarationIndicies	A set of one or more indicies that represent where this Argument could be in the arg array.
	 * @param lastDefinitionOffset	If this is equal to <code>-1</code>, then the definition runs until 
	 * 						the next expected argument or the end of the arguments. Otherwise, the provided integer
	 * 						represents the offset from the position of 
	 * 						the arg.  For example, an Argument identified at index 0 could
	 * 						have an offset of <code>5</code> so its definition is
	 * 						in the range of (1,5) of the argv array.
	 * @throws com.privezo.systools.exceptions.ArgNameException If the given name has non-alphabetical characters in it
	 */
	public MultiPartArg(
			String name, 
			boolean mandatory, 
			int[] declarationIndicies, 
			int lastDefinitionOffset) throws com.privezo.systools.exceptions.ArgNameException {
		super(ArgType.DEFINITION, name, mandatory);
		this.declarationIndicies = declarationIndicies;
		this.lastDefinitionOffset = lastDefinitionOffset;
	}
	
	/**
	 * Creates a new <code>MultiPartArg</code>.
	 * <p>
	 * This is a bit of a tricky constructor, so reading this example
	 * may help to clear up some ambiguity.
	 * <blockquote>
	 * <code>
	 * MultiPartArg arr = new MultiPartArg("arrayDeclaration", true, 0, 10);
	 * </code>
	 * </blockquote>
	 * In this example, the full argument declaration might look like:
	 * <blockquote>
	 * <code>java ArrayApp arrayDeclaration 1 2 3 4 5 6 7 8 9 10</code>
	 * </blockquote> 
	 * So, the declaration <code>arrayDeclaration</code> is at index 0 and is followed
	 * by the values 1 through 10.
	 * @param name	The short descriptor of no more than 1 word for this flag, which is the one associated with it when at the command line.
	 * @param mandatory	Whether the application should fail at runtime if this argument isn't provided.
	 * @param ArgIndicies	The possible declaration indicies of this argument, followed by
	 * 					the <code>lastDefinitionOffset</code> as the last number.
	 * @throws com.privezo.systools.exceptions.ArgNameException If the given name has non-alphabetical characters in it.
	 */
	public MultiPartArg(String name, boolean mandatory, int... ArgIndicies)
			throws com.privezo.systools.exceptions.ArgNameException {
		// The last int is the offset and the rest are declaration indices: (name, true, 0, 10)
		// gives indices {0} and offset 10. A single int gives no indices, so the arg never matches
		// a position. No ints makes copyOfRange throw IllegalArgumentException.
		this(name, mandatory, Arrays.copyOfRange(ArgIndicies, 0, ArgIndicies.length - 1), ArgIndicies[ArgIndicies.length - 1]);
	}
	
	/**
	 * Returns an array of all indicies which describe where this argument can be.
	 * @return An array of all indicies which describe where this argument can be present.
	 */
	public final int[] getDeclarationIndicies() {
		return declarationIndicies;
	}
	
	/**
	 * The offset, relative to this argument's index, of its last definition argument,
	 * or <code>-1</code> if the definition runs until the next expected argument.
	 * @return The offset of the last definition argument.
	 */
	public int getLastDefinitionOffset() {
		// An offset of n takes the n args after the declaration, so 0 takes none and -1 means
		// open-ended.
		return lastDefinitionOffset;
	}
}
