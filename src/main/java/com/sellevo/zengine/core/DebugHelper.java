/*
 * Counters whose inc and get both lock the counter, so several threads can count into one.
 */
package com.sellevo.zengine.core;

/**
 * Instance counters for debugging.
 */
public class DebugHelper {
	public static class Counter {
		private long count;

		public synchronized void inc() {
			count++;
		}

		public synchronized long get() {
			return count;
		}
	}

	public static final Counter rectCounter = new Counter();
}
