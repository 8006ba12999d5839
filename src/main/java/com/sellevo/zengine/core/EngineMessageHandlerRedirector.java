package com.sellevo.zengine.core;

import com.sellevo.zengine.collection.TArray;

/**
 * A handler redirector, also works as an {@link IEngineMessageHandler}.
 * 
 */
public class EngineMessageHandlerRedirector implements IEngineMessageHandler {

	/**
	 * Each handler is stored once; plugging it again adds no duplicate.
	 */
	final TArray<IEngineMessageHandler> handlers = new TArray<IEngineMessageHandler>();

	public void plug(IEngineMessageHandler handler) {
		handlers.addUniqueItem(handler, true);
	}

	public void unplug(IEngineMessageHandler handler) {
		handlers.removeItem(handler, true);
	}

	public void empty() {
		handlers.empty();
	}

	/**
	 * Forwards the message to all of its elements. If At least once the element return true, the redirector will return true as well.
	 * @return If any (at least one) of the handlers assigned to this redirector return true, it will also return true.
	 */
	@Override
	public boolean processMessage(EngineMessage msg) {
		boolean ret = false;
		// Every handler receives the message even after one returns true, because |= does not
		// short-circuit.
		for (IEngineMessageHandler h : handlers) {
			ret |= h.processMessage(msg);
		}

		return ret;
	}
}
