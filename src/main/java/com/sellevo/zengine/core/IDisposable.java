/*
 * Declares one no-argument dispose() method for implementing classes to provide.
 */
package com.sellevo.zengine.core;

public interface IDisposable {
	public void dispose();
}
