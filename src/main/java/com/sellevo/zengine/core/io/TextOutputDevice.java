package com.sellevo.zengine.core.io;

/**
 * Somewhere text lines go, e.g. the log.
 */
public abstract class TextOutputDevice {
	/** Prints each line to System.out. */
	public static final TextOutputDevice stdOut = new TextOutputDevice() {
		@Override
		public void output(String text) {
			System.out.println(text);
		}
	};

	public abstract void output(String text);
}
