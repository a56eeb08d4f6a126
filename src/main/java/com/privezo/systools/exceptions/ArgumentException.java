/*
 * Checked exception that carries a list of Argument objects alongside its message. Every
 * constructor funnels into the message-and-list constructor, which copies the given arguments into
 * this exception's own list. getArgsListStr joins the argument names one per line.
 */
package com.privezo.systools.exceptions;

import com.privezo.systools.args.Argument;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArgumentException extends Exception {

	private static final long serialVersionUID = 1158168958031934800L;

	private final List<Argument> args = new ArrayList<Argument> ();

	public ArgumentException (final Argument... args) {
		this ("", Arrays.asList (args));
	}

	public ArgumentException (final String message, final Argument... args) {
		this (message, Arrays.asList (args));
	}

	public ArgumentException (final List<Argument> args) {
		this ("", args);
	}

	public ArgumentException (final String message, final List<Argument> args) {
		super (message);
		this.args.addAll (args);
	}

	/**
	 * Returns the internal list itself, so a caller's changes alter this exception's arguments.
	 */
	public List<Argument> getArgsList () {
		return this.args;
	}

	public String getArgsListStr () {
		final StringBuilder sb = new StringBuilder ();
		for (final Argument arg : this.args)
			sb.append (arg.getName () + "\n");

		// trim drops the last newline, so args named a and b give "a\nb"; an empty list gives an
		// empty string.
		return sb.toString ().trim ();
	}
}
