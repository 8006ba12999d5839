package com.sellevo.zengine.core.exceptions;

/**
 * Base of the engine's unchecked exceptions.
 */
public class EngineRuntimeException extends RuntimeException {
	public EngineRuntimeException(String message) {
		super(message);
	}

	public EngineRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
