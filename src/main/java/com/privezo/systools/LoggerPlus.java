/*
 * Makes java.util.logging loggers named after a class, and lets a logger also copy each message
 * into a bounded FixedStack. logToArrayList adds the stack to a shared map keyed by logger and
 * attaches a handler that fills it. getLogArray reads the stack back through that map.
 */
package com.privezo.systools;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Helpers around java.util.logging: loggers named after their class, which can also keep their
 * newest messages in memory.
 */
public final class LoggerPlus {
	/**
	 * The map holds its loggers only weakly, so it does not keep them alive. WeakHashMap has no
	 * locking of its own, so every access here is done inside synchronized on this map.
	 */
	private static final Map<Logger, FixedStack<String>> LOG_ARRAYS = new WeakHashMap<>();

	public static Logger getLogger (final Class<?> clazz) {
		return Logger.getLogger (clazz.getName ());
	}

	/**
	 * From now on the logger also keeps its messages in memory, at most n of them: once full, the
	 * oldest one is dropped for each new one.
	 */
	public static void logToArrayList (final Logger logger, final int n) {
		final FixedStack<String> kept = new FixedStack<> (n);
		kept.setRecyclingStack (true);
		synchronized (LOG_ARRAYS) {
			LOG_ARRAYS.put (logger, kept);
		}
		final Handler handler = new Handler () {
			@Override
			public void publish (final LogRecord record) {
				synchronized (kept) {
					// The stored text is the level, a colon and the filled-in message, with no
					// time stamp, e.g. "INFO: started". The push locks the same stack that
					// getLogArray locks, so a read and a push never interleave.
					kept.push (record.getLevel () + ": " + getFormatter ().formatMessage (record));
				}
			}

			@Override
			public void flush () {}

			@Override
			public void close () {}
		};
		handler.setFormatter (new SimpleFormatter ());
		logger.addHandler (handler);
	}

	/**
	 * The kept messages of a logger set up by logToArrayList, oldest first; none for any other.
	 */
	public static String[] getLogArray (final Logger logger) {
		final FixedStack<String> kept;
		synchronized (LOG_ARRAYS) {
			kept = LOG_ARRAYS.get (logger);
		}
		if (kept == null)
			return new String[0];
		synchronized (kept) {
			return kept.toArray (new String[0]);
		}
	}
}
