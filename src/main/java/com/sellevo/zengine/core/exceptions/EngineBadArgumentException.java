/*
 * Unchecked EngineRuntimeException subtype built from a message string alone.
 */
package com.sellevo.zengine.core.exceptions;

public class EngineBadArgumentException extends EngineRuntimeException {
	public EngineBadArgumentException(String message) {
		super(message);
	}
}
