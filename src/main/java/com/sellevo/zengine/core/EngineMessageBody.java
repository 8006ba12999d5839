package com.sellevo.zengine.core;

/**
 * Base of every message body. The time stamp is the engine time (Z.engine.getNow()) when the
 * message was made.
 */
public class EngineMessageBody {
	public final long timeStamp;

	public EngineMessageBody(long timeStamp) {
		this.timeStamp = timeStamp;
	}
}
