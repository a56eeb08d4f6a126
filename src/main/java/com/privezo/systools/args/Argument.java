package com.privezo.systools.args;

/**
 * Represents an accepted Argument for this application.
 * <p>
 * There are multiple types of arguments, each with their own classes.  
 * <p>
 * Positional arguments and multi-positional arguments are represented by
 * <code>PositionalArg</code> and <code>MultiPositionalArg</code>.
 * <p>
 * Definition arguments are represented in the more specific <code>MultiPartArg</code> class.
 *
 */
public abstract class Argument {
	private final ArgType argType;
	private final String name;
	private final boolean mandatory;
	
	/**
	 * Represents the possible <code>Argument</code> types.  
	 * <p>
	 * Positional objects come in two categories, as either a 
	 * {@link com.privezo.systools.args.PositionalArg PostitionalArg} or a 
	 * {@link com.privezo.systools.args.MultiPositionalArg MultiPositionalArg}.
	 * <p>
	 * Definitional objects are described by the general 
	 * {@link com.privezo.systools.args.MultiPartArg MultiPartArg} object.  
	 * They can also have no certain length.
	 *
	 */
	public static enum ArgType { 
		/**
		 * Positional args take their type from the caller; MultiPartArg always uses DEFINITION.
		 */
		FLAG, SWITCH, DEFINITION;
		
		public boolean isFlag() {
			return this.equals(FLAG);
		}
		
		public boolean isSwitch() {
			return this.equals(SWITCH);
		}
		
		public boolean isDefinition() {
			return this.equals(DEFINITION);
		}
	}
	
	/**
	 * Creates a new <code>Argument</code> with the given argument type.
	 * @param type The type of arg.
	 * @param name	The short descriptor of no more than 1 word for this flag, which is the one associated with it when at the command line.
	 * @param mandatory	Whether the application should fail at runtime if this argument isn't provided.
	 * @throws com.privezo.systools.exceptions.ArgNameException If the given <code>name</code> contains non-alphabetical characters
	 */
	protected Argument(ArgType type, String name, boolean mandatory)
			throws com.privezo.systools.exceptions.ArgNameException {
		this.argType = type;
		this.name = name;
		this.mandatory = mandatory;
		// Names need one or more ASCII letters, so an empty name is rejected and a null name
		// throws NullPointerException. ArgFormat relies on this when comparing letter-stripped
		// input against getName().
		if (!name.matches("[a-zA-Z]+")) throw new com.privezo.systools.exceptions.ArgNameException(name);
	}
	
	/**
	 * Returns the type of argument this is
	 * @return The type of argument this is
	 */
	public final ArgType getArgType() {
		return argType;
	}
	
	/**
	 * The short descriptor of no more than 1 word for this flag, which is the one associated with it when at the command line.
	 * @return The name of this argument
	 */
	public final String getName() {
		return name;
	}
	
	/**
	 * Force the application to fail at runtime if this argument isn't provided.
	 * @return Whether this is mandatory or not
	 */
	public boolean isMandatory() {
		return mandatory;
	}
}
