package com.privezo.systools;

import java.io.IOException;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.concurrent.TimeUnit;

/**
 * Provides methods to time expiration. Simply start the timer and stop it when you think
 * the timed action is completed. Methods can be called on incomplete timers, in order to
 * provide the result thus far.
 * 
 * Not meant to be used for multithreading.
 *
 */
public class SimpleTimer {
	/**
	 * All times are wall-clock milliseconds from System.currentTimeMillis().
	 */
	private long start = 0L;
	private long stop = 0L;
	private long current = 0L;
	private long pauseStart = 0L;
	private long pauseEnd = 0L;
	private long totalPauseTime = 0L;
	
	private boolean started = false;
	private boolean complete = false;
	private boolean paused = false;
	
	/**
	 * Starts the timer, or unpauses it if it is paused.
	 */
	public void startTimer() {
		// A stopped timer stays started, so this returns early until reset() clears it; only a
		// paused timer is resumed here.
		if (started && paused) {
			unpauseTimer();
			return;
		} else if (started) return;
		started = true;
		complete = false;
		start = System.currentTimeMillis();
	}
	
	/**
	 * Stops the timer.
	 */
	public void stopTimer() {
		// Unpausing first adds the open pause to totalPauseTime, so the stopped total excludes it.
		if (started && paused) {
			unpauseTimer();
		} else if (!started) return;
		complete = true;
		stop = System.currentTimeMillis();
	}
	
	/**
	 * Pauses the timer. Some error checking is done here.
	 */
	public void pauseTimer() {
		if (started && !paused) {
			paused = true;
			pauseStart = System.currentTimeMillis();
		} else return;
	}
	
	/**
	 * Unpauses the timer. Some error checking is done here.
	 */
	public void unpauseTimer() {
		if (started && paused) {
			paused = false;
			pauseEnd = System.currentTimeMillis();
			// Each pause span is added exactly once, when that pause ends.
			totalPauseTime += (pauseEnd - pauseStart);
			pauseStart = 0L;
			pauseEnd = 0L;
		} else return;
	}
	
	/**
	 * If the timer is paused, then the <code>SimpleTimer</code> instance will unpause.
	 * Otherwise, the instance will pause.
	 */
	public void togglePause() {
		if (paused) unpauseTimer();
		else pauseTimer();
	}
	
	/**
	 * 
	 * @return The elapsed time in milliseconds.
	 */
	public long getTotalTime() {
		return getTotalTime(TimeUnit.MILLISECONDS);
	}
	
	/**
	 * 
	 * @param timeunit The unit to return the elapsed time in.
	 * @return The total elapsed time in the designated time unit.
	 */
	public long getTotalTime(TimeUnit timeunit) {
		// While paused the result is frozen at pauseStart: started at 0 and paused at 4000 with no
		// earlier pauses gives 4000 ms, however long the pause lasts.
		if (complete) return timeunit.convert(
				stop - start - totalPauseTime, TimeUnit.MILLISECONDS);
		else if (paused) return timeunit.convert(
				pauseStart - start - totalPauseTime, TimeUnit.MILLISECONDS);
		current = System.currentTimeMillis();
		return timeunit.convert(current - start - totalPauseTime, TimeUnit.MILLISECONDS);
	}
	
	/**
	 * Returns the elapsed time in a String.
	 * This should always be used to provide a clean representation of how much time has elapsed.
	 */
	@Override
	public String toString() {
		if (!started) return "TIMER NOT STARTED.";
		NumberFormat nf = NumberFormat.getNumberInstance();
		// Pads each field to two digits, so 5 prints as 05.
		nf.setMinimumIntegerDigits(2);
		long time = getTotalTime();
		// Example: 3,723,000 ms gives 01:02:03; hours wrap at 24, so 25 hours prints as 01.
		int hours = (int) ((time / (1000L * 60L * 60L)) % 24L);
		int minutes = (int) ((time / (1000L * 60L)) % 60L);
		int seconds = (int) ((time / 1000L) % 60L);
		return nf.format(hours) + ":" + nf.format(minutes) + ":" 
				+ nf.format(seconds);
	}
	
	/**
	 * Resets the stopwatch.
	 */
	public void reset() {
		started = false;
		complete = false;
		paused = false;
		start = 0L;
		stop = 0L;
		pauseStart = 0L;
		pauseEnd = 0L;
		totalPauseTime = 0L;
	}
	
	/**
	 *  Writes the timer data to <code>System.out</code>.
	 */
	public void printTimer() {
		System.out.println(toString());
	}
	
	/**
	 * Writes timer data to any OutputStream.
	 * @param os The stream to write the timer data to.
	 */
	public void printTimer(OutputStream os) {
		try {
			os.write(toString().getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs 4 s, pauses 4 s, then stops, so it prints about 00:00:04.
	 */
	public static void main(String[] args) {
		SimpleTimer timer = new SimpleTimer();
		timer.startTimer();
		try {
			Thread.sleep(4000);
			timer.pauseTimer();
			Thread.sleep(4000);
			timer.unpauseTimer();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		timer.stopTimer();
		timer.printTimer();
	}

}
