package com.sellevo.zengine.core;

/**
 * Device and engine events for the application.
 */
public interface AppListener {
	/** Once per process, after the engine and the surface exist. */
	public void onInit();

	public void onPause();

	public void onResume();

	public void onShutdown();

	/** On every new GL context. */
	public void onGlCreated();

	public void onViewChanged();
}
