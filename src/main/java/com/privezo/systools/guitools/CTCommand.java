/*
 * Parses a typed command line into elements and sorts them into args and flags. parseCommand
 * splits the statement on whitespace, wraps each token in a CTElement tagged with its position,
 * and hands the list to the private constructor. The constructor copies that list, then builds the
 * arg and flag lists from each element's getType(). Once built, the lists never change: hasArg and
 * hasFlag search them by exact name, and toString rebuilds the line with a slash before each flag.
 */
package com.privezo.systools.guitools;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds a single command entered by the user parsed into args and flags.
 * 
 * First element is ALWAYS the command.
 */
public final class CTCommand {
	private final LinkedList<CTElement> commandElements = new LinkedList<CTElement>();
	private final LinkedList<CTElement> args = new LinkedList<CTElement>();
	private final LinkedList<CTElement> flags = new LinkedList<CTElement>();

	private CTCommand (final LinkedList<CTElement> commandElements) {
		this.commandElements.clear ();
		this.commandElements.addAll (commandElements);

		createArgList();
		createFlagList();
	}

	public static CTCommand parseCommand (final String statement) {
		final LinkedList<CTElement> elements = new LinkedList<CTElement>();

		// Trimmed, then split on runs of whitespace, so leading, repeated or trailing spaces and tabs
		// never yield extra elements; a null statement throws here.
		final String[] explodedCmd = statement.trim ().split ("\\s+");

		// Element 0 is the command; a blank statement still yields one element with an empty name,
		// because split returns a single empty token.
		final String command = explodedCmd[0].trim ();
		elements.add (new CTElement (command, 0));

		if (explodedCmd.length >= 1)
			for (int i = 1; i < explodedCmd.length; i++) {
				final String argOrFlag = explodedCmd[i];
				// The position is the token index, so "copy a b" gives positions 0, 1 and 2.
				elements.add(new CTElement (argOrFlag, i));
			}

		return new CTCommand(elements);
	}

	private void createArgList() {
		args.clear();
		for (final CTElement element: commandElements)
			if (element.getType().isArg())
				args.add(element);
	}

	private void createFlagList() {
		flags.clear();
		for (final CTElement element: commandElements)
			if (element.getType().isFlag())
				flags.add(element);
	}

	/**
	 * Linear, case-sensitive search among arg elements only; hasFlag does the same over flags.
	 */
	public boolean hasArg (final String argStr) {
		for (final CTElement arg: args)
			if (arg.getName ().equals (argStr))
				return true;

		return false;
	}

	public boolean hasFlag (final String flagStr) {
		for (final CTElement flag: flags)
			if (flag.getName ().equals (flagStr))
				return true;

		return false;
	}

	public List<CTElement> getArgs () {
		// Read-only views, so callers cannot alter the lists built at construction.
		return Collections.unmodifiableList (args);
	}

	public CTElement getCommand () {
		return commandElements.get (0);
	}

	public List<CTElement> getFlags () {
		return Collections.unmodifiableList (flags);
	}

	@Override
	public String toString () {
		final StringBuilder builder = new StringBuilder();
		for (final CTElement element: commandElements) {
			// Flags get a leading slash; trim at the end removes the trailing space.
			final String name = element.getType().isFlag() ? "/" + element.getName() : element.getName();
			builder.append(name + " ");
		}

		return builder.toString ().trim ();
	}
}
