package com.sellevo.zengine.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class EngineMessageTest {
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
		assertSame(m.body, m.getBody(EngineMessageBody.class));
		assertNull(m.getBody(OtherBody.class));
		m.free();
		EngineMessage again = EngineMessage.getOne();
		assertSame(m, again);
		assertEquals(0, again.getMessageId());
		assertNull(again.getBody());
	}
}
