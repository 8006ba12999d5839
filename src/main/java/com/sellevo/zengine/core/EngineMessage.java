package com.sellevo.zengine.core;

import com.sellevo.zengine.collection.TArray;

/**
 * A pooled engine message. Take one with {@link #getOne()} and give it back with {@link #free()};
 * the pool may be used from any thread.
 */
public class EngineMessage {
	private static final TArray<EngineMessage> pool = new TArray<EngineMessage>();

	int messageId;
	Object sender;
	/** Null means broadcast. */
	IEngineMessageHandler recipient;
	EngineMessageBody body;

	public static EngineMessage getOne() {
		synchronized (pool) {
			EngineMessage msg = pool.pop();
			return msg != null ? msg : new EngineMessage();
		}
	}

	public void free() {
		messageId = 0;
		sender = null;
		recipient = null;
		body = null;
		synchronized (pool) {
			pool.addItem(this);
		}
	}

	public int getMessageId() {
		return messageId;
	}

	public EngineMessageBody getBody() {
		return body;
	}

	/**
	 * @return the body, or null when it is not a T.
	 */
	public <T extends EngineMessageBody> T getBody(Class<T> type) {
		return type.isInstance(body) ? type.cast(body) : null;
	}
}
