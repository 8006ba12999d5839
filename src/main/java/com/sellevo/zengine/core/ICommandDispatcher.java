/*
 * Callback for a named engine command, given its tokens and extra objects.
 */
package com.sellevo.zengine.core;

public interface ICommandDispatcher {
	public abstract Object exec(String[] tokens, Object... data);
}
