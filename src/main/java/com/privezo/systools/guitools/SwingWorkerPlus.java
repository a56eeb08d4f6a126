package com.privezo.systools.guitools;

import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

// Wraps a SwingWorker and rethrows any exception from the background work once it is done.
public abstract class SwingWorkerPlus<T,V>{
	private final SwingWorker<T,V> worker=new SwingWorker<T,V>(){
		@Override
		protected final T doInBackground() throws Exception{
			SwingWorkerPlus.this.doInBackground();
			// The result is always null, since subclasses return Void and never produce a T.
			return null;
		}
		@Override
		protected final void done(){
			// get() rethrows the background failure on the event thread with its cause unwrapped.
			// When it throws, the subclass done() is not called.
			try{
				get();
			}catch(final InterruptedException ex){
				throw new RuntimeException(ex);
			}catch(final ExecutionException ex){
				throw new RuntimeException(ex.getCause());
			}
			SwingWorkerPlus.this.done();
		}
	};
	protected abstract Void doInBackground()throws Exception;
	protected void done(){
		/* Do Nothing. */
	}
	/**
	 * A SwingWorker runs only once, so later calls start nothing.
	 */
	public void execute(){
		worker.execute();
	}
}
