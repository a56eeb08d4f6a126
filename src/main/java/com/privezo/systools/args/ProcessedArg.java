package com.privezo.systools.args;

/**
 * Represents an argument after it has been correctly identified relative 
 * to the <code>Argument</code> objects contained in a valid <code>ArgFormat</code>.
 * <p>
 * For positional arguments, the <code>values</code> field holds <code>true</code>.
 * <p>
 * For <code>Definitional</code> arguments, the <code>values</code> field is
 * the <code>Definition</code> of this value.  It could be a single argument, 
 * a full array declaration, or something in between.
 *
 */
public final class ProcessedArg {
	private final String name;
	private final Object[] values;
	private final Argument.ArgType argType;

	/**
	 * Positional args pass a single true, giving {true}. A lone Object[] or String[] becomes
	 * values itself rather than being wrapped, and it is not copied.
	 */
	public ProcessedArg(String name, Argument.ArgType argType, Object... values) {
		this.name = name;
		this.values = values;
		this.argType = argType;
	}
	
	/**
	 * How the <code>ArgProcessor</code> is supposed to interpret this <code>ProcessedArg</code>
	 * @return The <code>ArgType</code> that describes how the <code>ArgProcessor</code> is supposed to interpret this <code>ProcessedArg</code>
	 */
	public final Argument.ArgType getArgType() {
		return argType;
	}
	
	/**
	 * Either an empty array or a collection of values who dictate how this
	 * <code>ProcessedArg</code> will be used in its parent <code>ArgProcessor</code>
	 * @return The values of this <code>ProcessedArg</code>.
	 */
	public final Object[] getValues() {
		return values;
	}
	
	public final String getName() {
		return name;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Object value : values) {
			// A null value prints as "null".
			sb.append("\t" + value + "\n");
		}
		// trim drops the first value's leading tab and the final newline, and the insert restores
		// that tab. For {"a", "b"} this gives "\ta\n\tb", and empty values give "\t".
		sb = new StringBuilder(sb.toString().trim());
		sb.insert(0, "\t");
		return String.format("Name:\t%s\nType:\t%s\nValues:\n%s", getName(), getArgType(), sb.toString());
	}
}
