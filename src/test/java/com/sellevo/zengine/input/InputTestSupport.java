/*
 * Shared fixture for the input tests. setUp replaces Z.engine with a GameEngine whose sendMessage
 * both records each message in sent and queues it on a private EngineMessageManager, then installs
 * a new AndroidInputManager as Z.input. Tests read sent for what was sent at once and call deliver
 * to run the queued messages into their handlers, which may send more. config swaps Z.io for a
 * FileManager that serves one XML string for any path and loads a Config from it.
 */
package com.sellevo.zengine.input;

import com.sellevo.zengine.config.Config;
import com.sellevo.zengine.core.EngineMessageBody;
import com.sellevo.zengine.core.EngineMessageManager;
import com.sellevo.zengine.core.GameEngine;
import com.sellevo.zengine.core.IEngineMessageHandler;
import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.io.FileHandle;
import com.sellevo.zengine.core.io.FileManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Records the messages sent through Z.engine (delivered by deliver()); reads configs from strings. */
public class InputTestSupport {
	/**
	 * One recorded sendMessage call; the sender is not kept.
	 */
	public static class Sent {
		public final int id;
		public final IEngineMessageHandler to;
		public final EngineMessageBody body;

		Sent(int id, IEngineMessageHandler to, EngineMessageBody body) {
			this.id = id;
			this.to = to;
			this.body = body;
		}
	}

	/**
	 * Static and shared by every test, so setUp must run first to empty it.
	 */
	public static final List<Sent> sent = new ArrayList<Sent>();
	static EngineMessageManager queue;

	public static void setUp() {
		sent.clear();
		queue = new EngineMessageManager();
		Z.engine = new GameEngine() {
			@Override
			public void sendMessage(int messageId, Object sender, IEngineMessageHandler recipient, EngineMessageBody body) {
				// Recording comes before queueing, so a message shows up in sent even if it is
				// never delivered.
				sent.add(new Sent(messageId, recipient, body));
				queue.addMessage(messageId, sender, recipient, body);
			}
		};
		Z.input = new AndroidInputManager();
	}

	public static void deliver() {
		// Runs the queued messages; anything their handlers send in turn is recorded as well.
		queue.doJob();
	}

	public static IEngineMessageHandler inputHandler() {
		return Z.input.inputMessageHandler;
	}

	public static Config config(final String xml) {
		Z.io = new FileManager() {
			@Override
			public InputStream createInputStream(String path, int type) {
				// Every path and type reads the same XML; createOutputStream returns null, so
				// nothing can be written.
				return new ByteArrayInputStream(xml.getBytes());
			}

			@Override
			public OutputStream createOutputStream(String path, int type) {
				return null;
			}

			@Override
			public boolean exists(String path, int type) {
				return true;
			}
		};
		Config c = new Config();
		// The path and type given here are ignored by the FileManager above.
		c.load(new FileHandle("test.xml", 2));
		return c;
	}
}
