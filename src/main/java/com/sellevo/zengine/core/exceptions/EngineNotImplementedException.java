/*
 * Unchecked EngineRuntimeException subtype built from a message string alone.
 */
package com.sellevo.zengine.core.exceptions;

public class EngineNotImplementedException extends EngineRuntimeException {
	public EngineNotImplementedException(String message) {
		super(message);
	}
}
