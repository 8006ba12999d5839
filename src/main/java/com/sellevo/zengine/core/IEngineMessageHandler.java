package com.sellevo.zengine.core;

/**
 * Receives engine messages. Returns true when the message was handled.
 */
public interface IEngineMessageHandler {
	public boolean processMessage(EngineMessage msg);
}
