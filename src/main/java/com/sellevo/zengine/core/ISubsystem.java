/*
 * Contract for an engine part that is started and stopped explicitly.
 */
package com.sellevo.zengine.core;

public interface ISubsystem {

	public abstract void init();

	public abstract void shutdown();

}
