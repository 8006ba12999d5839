package com.sellevo.zengine.core;

/**
 * A piece of code run later, e.g. by a button or a dialog.
 */
public interface Action {
	public void doAction();
}
