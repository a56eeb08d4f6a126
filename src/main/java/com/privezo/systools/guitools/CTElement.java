/*
 * Sorts one typed word into COMMAND, FLAG or ARG by its position and a leading "/", and keeps its
 * name.
 */
package com.privezo.systools.guitools;

/**
 * One word of a command typed into an ExternalConsole. The word at position 0 is the command, a
 * word that starts with "/" is a flag named without the "/", and any other word is an arg.
 */
public final class CTElement {
	public static enum Type {
		COMMAND, ARG, FLAG;

		public boolean isArg () {
			return this == ARG;
		}

		public boolean isFlag () {
			return this == FLAG;
		}
	}

	private final String name;
	private final Type type;

	public CTElement (final String text, final int position) {
		if (position == 0)
			type = Type.COMMAND;
		else if (text.startsWith ("/"))
			type = Type.FLAG;
		else
			type = Type.ARG;
		// Only a FLAG loses its first character, so a word at position 0 stays whole even if it
		// starts with "/". For example, "/v" at position 2 gives FLAG "v".
		name = type.isFlag () ? text.substring (1) : text;
	}

	public String getName () {
		return name;
	}

	public Type getType () {
		return type;
	}
}
