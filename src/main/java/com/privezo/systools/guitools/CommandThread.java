/*
 * Runnable base for a command handler. A caller stores a CTCommand with setCommand, then run
 * checks it against the subclass's ValidCommandFactory, if one is returned. It then dispatches to
 * run(CTCommand), onInvalidCommand or onExceptionThrown. Subclasses supply those three hooks and
 * the factory. setCommand must come before run, since run reads only the stored command.
 */
package com.privezo.systools.guitools;

public abstract class CommandThread implements Runnable {
	private String description;
	private CTCommand command;

	public CommandThread () {
		this.description = "No Description Available";
	}

	public CommandThread (final String description) {
		this.description = description;

	}

	public String getDescription () {
		return description;
	}

	@Override
	public final void run () {
		// If they specified a validCommandFactory, use that to determine if the command is valid.
		if (getValidCommandFactory() == null || getValidCommandFactory().validCommand(command))
			try {
				run (command);
			}
			catch (final Exception e) {
				onExceptionThrown (command, e);
			}
		else
			onInvalidCommand (command);
	}

	public abstract void onInvalidCommand (CTCommand cmd);

	public abstract void onExceptionThrown (CTCommand cmd, Throwable t);

	public abstract ValidCommandFactory getValidCommandFactory ();

	public abstract void run (CTCommand cmd) throws Exception;

	public void setCommand (final CTCommand cmd) {
		this.command = cmd;
	}

	public void setDescription (final String description) {
		this.description = description;
	}

	/**
	 * Non-static inner class, so an instance needs an enclosing CommandThread; the no-argument
	 * constructor leaves every bound at 0, which rejects any arg or flag.
	 */
	public class ValidCommandFactory {
		private int minArgs;
		private int minFlags;
		private int maxArgs;
		private int maxFlags;

		public ValidCommandFactory (final int minArgs, final int minFlags, final int maxArgs, final int maxFlags) {
			this.minArgs = minArgs;
			this.minFlags = minFlags;
			this.maxArgs = maxArgs;
			this.maxFlags = maxFlags;
		}

		public ValidCommandFactory () {}

		/**
		 * With minArgs 1 and maxArgs 2, a command with 0 or 3 args fails and one with 1 or 2
		 * passes, provided its flag count is also in range.
		 */
		public boolean validCommand (final CTCommand cmd) {
			if (!argsAllowed() && cmd.getArgs().size() != 0) // Args not allowed and they sent args
				return false;

			if (!flagsAllowed() && cmd.getFlags().size() != 0) // Flags not allowed and they sent flags
				return false;

			if (cmd.getFlags().size() < minFlags)
				return false;
			if (cmd.getArgs().size() < minArgs)
				return false;
			if (cmd.getFlags().size() > maxFlags)
				return false;
			if (cmd.getArgs().size() > maxArgs)
				return false;

			return true;
		}

		/**
		 * Only a maximum of exactly 0 counts as not allowed; a negative maximum reports allowed,
		 * yet validCommand then rejects every count.
		 */
		public boolean flagsAllowed () {
			if (maxFlags == 0)
				return false;
			else
				return true;
		}

		public boolean argsAllowed () {
			if (maxArgs == 0)
				return false;
			else
				return true;
		}

		/**
		 * true leaves the bounds untouched; false zeroes both flag bounds. Returns this for
		 * chaining, as do the other setters.
		 */
		public ValidCommandFactory setFlagsAllowed (final boolean flagsAllowed) {
			if (!flagsAllowed) {
				this.minFlags = 0;
				this.maxFlags = 0;
			}

			return this;
		}

		public ValidCommandFactory setArgsAllowed (final boolean argsAllowed) {
			if (!argsAllowed) {
				this.minArgs = 0;
				this.maxArgs = 0;
			}

			return this;
		}

		public int getMinArgs () {
			return minArgs;
		}

		/**
		 * The setters don't check min against max; if a minimum exceeds its maximum, validCommand
		 * rejects every command.
		 */
		public ValidCommandFactory setMinArgs (final int minArgs) {
			this.minArgs = minArgs;
			return this;
		}

		public int getMinFlags () {
			return minFlags;
		}

		public ValidCommandFactory setMinFlags (final int minFlags) {
			this.minFlags = minFlags;
			return this;
		}

		public int getMaxArgs () {
			return maxArgs;
		}

		public ValidCommandFactory setMaxArgs (final int maxArgs) {
			this.maxArgs = maxArgs;
			return this;
		}

		public int getMaxFlags () {
			return maxFlags;
		}

		public ValidCommandFactory setMaxFlags (final int maxFlags) {
			this.maxFlags = maxFlags;
			return this;
		}
	}
}
