package com.privezo.systools.args;

import com.privezo.systools.exceptions.ArgumentException;

import java.util.List;

/**
 * Processes the runtime arguments passed to this class, so that whatever
 * functions can be performed with them.
 *
 */
public abstract class ArgProcessor {
	/**
	 * Only the reference is final; the array elements can still be changed.
	 */
	public final String[] args;
	
	/**
	 * Creates an <code>ArgProcessor</code> for the given arguments.
	 * Processing starts with {@link #initProcessing()}.
	 * @param args The arguments to be evaluated.
	 */
	public ArgProcessor(String[] args) {
		this.args = args;
	}
	
	/**
	 * Starts the process for interpreting the given runtime arguments.
	 * <p>
	 * Should not be called more than once.
	 * @throws com.privezo.systools.exceptions.NullArgFormatException If no <code>ArgFormat</code> is provided.
	 */
	public void initProcessing() throws com.privezo.systools.exceptions.NullArgFormatException {
		// getArgFormat() is called twice, so it must return non-null both times.
		if (getArgFormat() == null) {
			throw new com.privezo.systools.exceptions.NullArgFormatException();
	    }
		try {
			// isValid returns null for an unknown or misplaced argument, which goes to onInvalid.
			List<ProcessedArg> valid = getArgFormat().isValid(args);
			if (valid == null) throw new ArgumentException("An argument is unknown or misplaced");
			processArgs(valid);
		} catch (ArgumentException ae) {
			// Missing mandatory args and misplaced MultiPartArgs go to onInvalid instead of
			// propagating.
			onInvalid(args, ae);
		}
	}
	
	/**
	 * Contains the logic to run when a valid set of arguments is given.
	 * <p>
	 * Abstract method to make the <code>ArgProcessor</code> as reusable as possible.
	 * <p>
	 * Called by {@link #initProcessing()}.
	 * @param processedArgs	The argument list in the form of <code>ProcessedArg</code> objects.
	 */
	protected abstract void processArgs(List<ProcessedArg> processedArgs);
	
	/**
	 * Must not return null, or initProcessing throws.
	 */
	protected abstract ArgFormat getArgFormat();
	
	/**
	 * Contains the logic to run when an invalid set of arguments is given.
	 * <p>
	 * Abstract method to make the <code>ArgProcessor</code> as reusable as possible.
	 * <p>
	 * Called by {@link #initProcessing()}.
	 * @param args The given argument array
	 * @param ae The reason the arguments are invalid
	 */
	protected abstract void onInvalid(String[] args, ArgumentException ae);
}
