package com.privezo.systools;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A tool to facilitate timing the length of tasks while executing them.
 *
 * @param <V>  The type of the return value for the <code>Callable</code> object the <code>TimedTask</code> wraps.
 */
public class TimedTask<V> extends FutureTask<V> {
	private long start = 0L;
	private long stop = 0L;
	private boolean started = false;
	private boolean complete = false;
	private V returnedValue;
	
	ExecutorService executor = Executors.newSingleThreadExecutor();
	
	public TimedTask(Callable<V> callable) {
		super(callable);
		
	}
	
	@Override
	protected void set(V v) {
		returnedValue = v;
		super.set(v);
	}
	
	@Override
    protected void done() {
    	// FutureTask calls done() once the task finishes, throws or is cancelled; the stop time is
    	// taken here.
    	stopInternal();
        super.done();
    }
   
   @Override
    public V get() throws InterruptedException, ExecutionException{
        // The first call runs the task on the calling thread, so the result is already set when
        // super.get() runs.
        startInternal();
        return super.get();
    }
	
	 @Override
	    public V get(long timeout, TimeUnit unit) 
	    		throws InterruptedException, ExecutionException, TimeoutException {
	        // The task runs on the executor, so this wait can time out; the executor's thread ends
	        // once the task is done.
	        if (!executor.isShutdown()) {
	            executor.execute(this);
	            executor.shutdown();
	        }
	        return super.get(timeout, unit);
	    }
	 
	 @Override
	 public void run() {
		 // startInternal calls run() again; that inner call sees started set and runs the task.
		 // This outer super.run() then returns at once, because a FutureTask runs only once.
		 startInternal();
		 super.run();
	 }
	
	private void startInternal() {
		// Must be set before run() below, or run() and startInternal would recurse without end.
		if (started) return;
		started = true;
		complete = false;
		start = System.currentTimeMillis();
		run();
	}
	
	private void stopInternal() {
		if (!started) return;
		complete = true;
		stop = System.currentTimeMillis();
	}
	
	/**
	 * Returns null both when the task fails or is interrupted and when the task itself returns
	 * null.
	 */
	public V start() {
		try {
			return get();
		} catch (InterruptedException | ExecutionException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public V getReturnedValue() {
		return returnedValue;
	}
	
	/**
	 * 
	 * @return The elapsed time for the task in milliseconds.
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
		// Only meaningful after done(); until then stop is still 0.
		return timeunit.convert(stop - start, TimeUnit.MILLISECONDS);
	}
	
	/**
	 * Returns the elapsed time in a String.
	 * This should always be used to provide a clean representation of how much time has elapsed.
	 */
	@Override
	public String toString() {
		if (!started) return "TIMER NOT STARTED.";
		if (!complete) return "TIMER NOT COMPLETE.";
		long time = getTotalTime();
		// Fields are not padded: 65,000 ms prints as 0:1:5 (hh:mm:ss).
		int hours = (int) ((time / (1000L * 60L * 60L)) % 24L);
		int minutes = (int) ((time / (1000L * 60L)) % 60L);
		int seconds = (int) ((time / 1000L) % 60L);
		return hours + ":" + minutes + ":" 
				+ seconds + " (hh:mm:ss)";
	}
	
	/**
	 * Clears only the timing fields; the FutureTask result and state stay as they are.
	 */
	public void reset() {
		started = false;
		complete = false;
		start = 0L;
		stop = 0L;
	}

}
