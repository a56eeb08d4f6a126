package com.privezo.systools.args;

import com.privezo.systools.exceptions.ArgumentException;
import com.privezo.systools.exceptions.InvalidArgPositionException;
import com.privezo.systools.exceptions.MissingMandatoryArgException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Represents the format of accepted arguments.  
 * The format is only checked when this object is passed into 
 * an instance of a class that extends <code>ArgProcessor</code>.
 * <p>
 * To initialize, create an empty format and use the <code>addArguments()</code>
 * method to add arguments to it.
 *
 */
public class ArgFormat {
	/**
	 * The value is the "met" flag. Only addArguments sets it to false and only isValid sets it to
	 * true, so matches carry over between isValid calls on the same format.
	 */
	private final HashMap<Argument, Boolean> expected;
	
	/**
	 * Creates an empty <code>ArgFormat</code>.
	 */
	public ArgFormat() {
		expected = new HashMap<Argument, Boolean>();
	}
	
	/**
	 * Checks the runtime arguments against the <code>ArgFormat</code> to ensure they abide by its rules.
	 * <p>
	 * Also produces a list of <code>ProcessedArg</code> objects to pass to the <code>ArgProcessor</code>.
	 * 
	 * @param args The argument array passed into the applications main method
	 * @return A list of objects that represent these in accordance with this <code>ArgFormat</code>,
	 * 			or <code>null</code> if an argument is unknown or misplaced
	 * @throws ArgumentException If some argument(s) does not meet the rules described by this format.
	 */
	protected List<ProcessedArg> isValid(String[] args) throws ArgumentException {
		List<Integer> indiciesToSkip = new ArrayList<Integer>();
		List<ProcessedArg> processed = new ArrayList<ProcessedArg>();
		// For every passed in argument that is a string
		for (String arg : args) {
			// indexOf returns the first equal string. For args ["a", "a"], the second "a" maps to
			// index 0, which is already skipped.
			int argPosition = indexOf(arg, args);
			if (indiciesToSkip.contains(argPosition)) continue;
			// Filter out non-letters so only the actual argument name is contained
			arg = arg.replaceAll("[^a-zA-Z]", "");
			Argument matchedArg = null;
			// Check every expected argument, and break the loop 
			// once the one with a matching name is found
			for (Argument exp : expected.keySet()) {
				// Filter out non-letters before checking if names match
				String name = exp.getName().replaceAll("[^a-zA-Z]", "");
				// If names match, then we found the argument
				if (name.equals(arg)) {
					matchedArg = exp;
					break;
				}
			}
			// If no argument was expected with this name, then 
			// return with failure.
			if (matchedArg == null) return null;
			// If it's a positional argument, then the position must match
			if (matchedArg instanceof PositionalArg) {
				// Positions are 0-based indices into the raw args array, and definition values
				// count toward them.
				if (argPosition == ((PositionalArg) matchedArg).getPosition())
					processed.add(
							new ProcessedArg(
									arg, 
									matchedArg.getArgType(),
									true
									));
				else return null;
				// If it's a MultiPositionalArg, then its position
				// must be one of its possible positions
			} else if (matchedArg instanceof MultiPositionalArg) {
				int[] positions = ((MultiPositionalArg) matchedArg).getPositions();
				if (indexOf(argPosition, positions) != -1) {
					processed.add(
							new ProcessedArg(
									arg, 
									matchedArg.getArgType(),
									true
									));
				} else return null;
				// If it's a MultiPartArg, then its position must be
				// equal to a defined declaration index, and the arguments
				// after it are its definition arguments.
			} else if (matchedArg instanceof MultiPartArg) {
				// A misplaced MultiPartArg throws InvalidArgPositionException, while misplaced
				// positional kinds return null.
				int[] positions = ((MultiPartArg) matchedArg).getDeclarationIndicies();
				if (indexOf(argPosition, positions) != -1) {
					// Not defining explicit end args
					if (((MultiPartArg) matchedArg).getLastDefinitionOffset() == -1) {
						// Find the index of the first arg (if there is one) found that matches the name attr of an Argument
						// This is the end of the definitions
						List<String> defs = new ArrayList<String>();
						// Definitions run until the first arg whose letter-only form equals an
						// expected name. Values such as "12" strip to "" and never end the run.
						for (int j = argPosition + 1; j < args.length; j++) {
							String argAt = args[j];
							boolean expectedArgMet = false;
							for (Argument exp : expected.keySet()) {
								if (argAt.replaceAll("[^a-zA-Z]", "").equals(exp.getName())) {
									expectedArgMet = true;
									break;
								}
							}
							if (expectedArgMet) break;
							// Otherwise it's a definition
							defs.add(argAt);
						}
						// The Object[] is passed as the varargs array itself, so each definition
						// is one element of getValues().
						processed.add(
							new ProcessedArg(
						arg, 
						Argument.ArgType.DEFINITION,
						defs.toArray()
						));
						// Add the above indicies to be skipped as they are definitions
						for (String def : defs) {
							indiciesToSkip.add(indexOf(def, args));
						}
					} else {
						// If a length is set, then use it
						int lastDefIndex = argPosition + ((MultiPartArg) matchedArg).getLastDefinitionOffset() + 1;
						if (lastDefIndex > args.length)
							throw new ArgumentException("The following args have too few definitions: ", matchedArg);
						// Add all of the definition args after this one to the processed args
						processed.add(
							new ProcessedArg(
							arg, 
							Argument.ArgType.DEFINITION,
							Arrays.copyOfRange(args, argPosition + 1, lastDefIndex)
						));
						// Skip them
						for (int j = argPosition + 1; j < lastDefIndex; j++) {
							// Skipped so later loop passes do not read definition values as
							// arguments.
							indiciesToSkip.add(j);
						}
					}
					
				} else throw new InvalidArgPositionException(matchedArg);
			}
			// Ensure this index is also skipped
			indiciesToSkip.add(argPosition);
			// Mark this arg as having been met
			expected.put(matchedArg, true);
		}
		// Check whether something was marked as mandatory, but not met.
		List<Argument> missingArgs = new ArrayList<Argument>();
		for (Argument arg : expected.keySet()) {
			// get() never returns null here, because every key was put with a value.
			if (arg.isMandatory() && expected.get(arg) == false) {
				missingArgs.add(arg);
			}
		}
		// If anything was marked as mandatory but not met, then fail
		if (!missingArgs.isEmpty()) {
			// All missing mandatory arguments are reported together in one exception.
			throw new MissingMandatoryArgException(missingArgs);
		}
		// Entries follow the order of args.
		return processed;
	}
	
	private int indexOf(int find, int[] array) {
		for (int i = 0; i < array.length; i++) {
			if (find == array[i]) return i;
		}
		return -1;
	}
	
	private int indexOf(String find, String[] array) {
		for (int i = 0; i < array.length; i++) {
			if (find.equals(array[i])) return i;
		}
		return -1;
	}
	
	
	/**
	 * Adds <code>Argument</code> objects to this <code>ArgFormat</code>, so that they can be tested
	 * for validity in {@link #isValid(String[])}.
	 * @param args The <code>Argument</code> objects to add.
	 * @return This <code>ArgFormat</code>.
	 */
	public ArgFormat addArguments(Argument... args) {
		// Keys compare by identity, since Argument defines no equals(). Re-adding the same
		// instance resets its flag to false.
		for (Argument arg : args)
			expected.put(arg, false);
		return this;
	}
	
	/**
	 * Returns the <code>Set</code> of <code>Argument</code> objects this format accepts
	 * @return  The <code>Set</code> of <code>Argument</code> objects this format accepts
	 */
	public Set<Argument> getArguments() {
		// A read-only view that still reflects later addArguments calls.
		return Collections.unmodifiableSet(expected.keySet());
	}
}
