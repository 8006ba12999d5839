package com.sellevo.zengine.multithread;

import java.util.LinkedList;

/**
 * Runs the tasks queued in {@link #tasks} on its worker threads, first in first out. Producers add
 * to tasks inside synchronized (tasks); workers poll it, so no notify is needed.
 */
public abstract class ThreadedTaskManager {
	private static final long POLL_MILLIS = 20;

	protected final LinkedList<Runnable> tasks = new LinkedList<Runnable>();
	private final String name;
	private final int threads;

	public ThreadedTaskManager(String name, int threads) {
		this.name = name;
		this.threads = threads;
	}

	/**
	 * Starts the worker threads (daemons). Each calls {@link #initialize()} before taking tasks.
	 */
	public void start() {
		for (int i = 0; i < threads; i++) {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					initialize();
					while (true) {
						Runnable task;
						synchronized (tasks) {
							while (tasks.isEmpty()) {
								try {
									tasks.wait(POLL_MILLIS);
								} catch (InterruptedException e) {
									return;
								}
							}
							task = tasks.removeFirst();
						}
						task.run();
					}
				}
			}, name + "-" + i);
			t.setDaemon(true);
			t.start();
		}
	}

	/**
	 * Runs on each worker thread before it takes tasks.
	 */
	protected abstract void initialize();
}
