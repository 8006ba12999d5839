package com.sellevo.zengine.core;

import com.sellevo.zengine.collection.TArray;
import com.sellevo.zengine.collection.TQueue;

public class EngineMessageManager {

	/**
	 * The queue is guarded by this object's lock, and the handlers by their own lock.
	 */
	TQueue<EngineMessage> queue = new TQueue<EngineMessage>(); // queue for messages to process,
	TArray<IEngineMessageHandler> handlers = new TArray<IEngineMessageHandler>(); // an array to hold registered handlers.

	/**
	 * Registeres a broadcast handler.
	 * 
	 * @param handler
	 */
	public void registerHandler(IEngineMessageHandler handler) {
		synchronized (handlers) {
			handlers.addUniqueItem(handler, true);
		}
	}

	/**
	 * Unregisters a broadcast handler.
	 * 
	 * @param handler
	 */
	public void unregisterHandler(IEngineMessageHandler handler) {
		synchronized (handlers) {
			handlers.removeItem(handler, true);
		}
	}

	/**
	 * Queues a new message. A null recipient makes it a broadcast message.
	 * 
	 * @param messageId
	 * @param sender
	 * @param recipient
	 * @param body
	 */
	synchronized public void addMessage(int messageId, Object sender, IEngineMessageHandler recipient, EngineMessageBody body) {
		// Messages come from a pool and are freed after delivery, so no handler may keep a message
		// after processMessage returns.
		EngineMessage msg = EngineMessage.getOne();
		msg.messageId = messageId;
		msg.sender = sender;
		msg.recipient = recipient;
		msg.body = body;

		queue.push(msg);
	}

	public void deliver(EngineMessage msg) {
		// Broadcast
		if (msg.recipient == null) {
			// The handlers lock is held during delivery, so registration from another thread
			// waits. Return values are ignored.
			synchronized (handlers) {
				for (IEngineMessageHandler h : handlers)
					h.processMessage(msg);
			}
		} else { // Just one.
			msg.recipient.processMessage(msg);
		}

		msg.free();
	}

	/**
	 * Delivers every queued message until the queue is empty.
	 */
	synchronized public void doJob() {
		// The lock is held while draining. A message queued from a handler on the same thread is
		// delivered in this same drain.
		while (!queue.isEmpty()) {
			EngineMessage msg = queue.pop();
			deliver(msg);
		}
	}

	/**
	 * Clear everything.
	 */
	synchronized public void clear() {
		// This also drops every registered handler. GameEngine calls it on each context switch.
		synchronized (handlers) {
			handlers.empty();
		}
		queue.empty();
	}
}
