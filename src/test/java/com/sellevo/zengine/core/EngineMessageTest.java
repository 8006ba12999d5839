/*
 * Checks that the EngineMessage pool hands back freed messages cleared, and that
 * EngineMessageManager delivers queued messages in order to their recipient or, when the recipient
 * is null, to the registered handlers.
 */
package com.sellevo.zengine.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class EngineMessageTest {
	/**
	 * A second body type, used only to see getBody return null for a body of another class.
	 */
	static class OtherBody extends EngineMessageBody {
		OtherBody() {
			super(0);
		}
	}

	@Test
	public void freedMessageIsReusedCleared() {
		EngineMessage m = EngineMessage.getOne();
		m.messageId = 1002;
		m.body = new EngineMessageBody(5);
		// getBody returns the body when it is of the requested class and null otherwise.
		assertSame(m.body, m.getBody(EngineMessageBody.class));
		assertNull(m.getBody(OtherBody.class));
		m.free();
		EngineMessage again = EngineMessage.getOne();
		// The freed message is the next one handed out, with its id and body reset.
		assertSame(m, again);
		assertEquals(0, again.getMessageId());
		assertNull(again.getBody());
	}

	@Test
	public void queuedMessagesArriveInOrderAndBroadcastReachesEveryHandler() {
		final StringBuilder log = new StringBuilder();
		IEngineMessageHandler h = new IEngineMessageHandler() {
			@Override
			public boolean processMessage(EngineMessage msg) {
				log.append(msg.getMessageId()).append(msg.recipient == null ? "b " : " ");
				return true;
			}
		};
		EngineMessageManager manager = new EngineMessageManager();
		manager.registerHandler(h);
		// Registering the same handler twice still gives one delivery per message, as the log
		// shows.
		manager.registerHandler(h);
		manager.addMessage(1, null, h, null);
		manager.addMessage(2, null, null, null);
		manager.addMessage(3, null, h, null);
		manager.doJob();
		// Directed and broadcast messages keep their queue order; the "b" marks message 2, the one
		// with a null recipient.
		assertEquals("1 2b 3 ", log.toString());
	}
}
