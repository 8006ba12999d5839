package com.sellevo.zengine.multithread;

/**
 * Told when a threaded task has finished; called on the worker thread.
 */
public interface ThreadedTaskCallback<T> {
	public void onTaskFinished(T result);
}
