/*
 * Unchecked EngineRuntimeException subtype built from a message string alone.
 */
package com.sellevo.zengine.core.exceptions;

public class EngineInvalidStateException extends EngineRuntimeException {
	public EngineInvalidStateException(String message) {
		super(message);
	}
}
