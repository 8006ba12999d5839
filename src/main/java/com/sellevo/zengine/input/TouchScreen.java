package com.sellevo.zengine.input;

import com.sellevo.zengine.collection.TArray;
import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.math.Rect;
import com.sellevo.zengine.core.math.Vector2;

/**
 * Platform-neutral touch screen: keeps the region handlers and dispatches pointer events to them
 * as message 1001. Handlers are registered on the GL thread and read on the UI thread, so every
 * access holds the handlers lock.
 */
public abstract class TouchScreen {

	/** A pointer that went down inside a handler that keeps handling it outside its region. */
	private static class Capture {
		final int pointerId;
		final ITouchRegionMessageHandler handler;

		Capture(int pointerId, ITouchRegionMessageHandler handler) {
			this.pointerId = pointerId;
			this.handler = handler;
		}
	}

	private final TArray<ITouchRegionMessageHandler> handlers = new TArray<ITouchRegionMessageHandler>();
	private final TArray<Capture> captures = new TArray<Capture>();
	private final TArray<ITouchRegionMessageHandler> outHandlers = new TArray<ITouchRegionMessageHandler>();
	private final TArray<TouchMessageBody> outBodies = new TArray<TouchMessageBody>();

	public void registerRegionTouchHandler(ITouchRegionMessageHandler h) {
		synchronized (handlers) {
			handlers.addUniqueItem(h, true);
		}
	}

	public void unregisterRegionTouchHandler(ITouchRegionMessageHandler h) {
		synchronized (handlers) {
			handlers.removeItem(h, true);
			for (int i = captures.getNum() - 1; i >= 0; i--) {
				if (captures.get(i).handler == h) {
					captures.removeItem(captures.get(i), true);
				}
			}
		}
	}

	public void clear() {
		synchronized (handlers) {
			handlers.empty();
			captures.empty();
		}
	}

	/**
	 * Dispatches one pointer event given in absolute preferred units (top-left origin). A handler
	 * gets it when the point is inside its region, or when the pointer went down inside it and it
	 * keeps handling moves outside. The local point is relative to the region's top-left corner.
	 * Messages are sent after the lock is released, since delivery may register handlers.
	 */
	protected void touch(int pointerId, TouchMessageBody.TouchType type, float x, float y) {
		synchronized (handlers) {
			for (ITouchRegionMessageHandler h : handlers) {
				TouchRegion region = h.getRegion();
				if (region == null) {
					continue;
				}
				Rect r = region.getScreenRect();
				boolean inside = r.contains(x, y);
				Capture capture = null;
				for (Capture c : captures) {
					if (c.pointerId == pointerId && c.handler == h) {
						capture = c;
					}
				}
				if (type == TouchMessageBody.TouchType.JustPressed && inside && capture == null
						&& h.keepHandlingMovingOutside()) {
					captures.addItem(new Capture(pointerId, h));
				} else if (type == TouchMessageBody.TouchType.JustReleased && capture != null) {
					captures.removeItem(capture, true);
				}
				if (inside || capture != null) {
					outHandlers.addItem(h);
					outBodies.addItem(new TouchMessageBody((long) Z.engine.getNow(), type, pointerId,
							new Vector2(x - r.x, y - r.y)));
				}
			}
		}
		for (int i = 0; i < outHandlers.getNum(); i++) {
			Z.engine.sendMessage(1001, this, outHandlers.get(i), outBodies.get(i));
		}
		outHandlers.empty();
		outBodies.empty();
	}
}
