/*
 * Checks how TouchScreen routes touches to registered region handlers. Handler reports a fixed
 * region and whether it keeps following a pointer that moves out, and accepts every message. Each
 * handler whose region holds a touch gets one 1001 message with the pointer id and the point
 * relative to the region; body checks one recorded message against the expected handler, type, id
 * and point. The viewport starts 100 units down, so viewport-relative y is screen y minus 100.
 */
package com.sellevo.zengine.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.sellevo.zengine.core.EngineMessage;
import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.math.Rect;
import com.sellevo.zengine.graphics2d.Viewport2D;
import com.sellevo.zengine.input.TouchMessageBody.TouchType;

import org.junit.Before;
import org.junit.Test;

public class TouchScreenTest {
	static class Handler implements ITouchRegionMessageHandler {
		final TouchRegion region;
		final boolean keep;

		Handler(TouchRegion region, boolean keep) {
			this.region = region;
			this.keep = keep;
		}

		public TouchRegion getRegion() { return region; }

		public boolean keepHandlingMovingOutside() { return keep; }

		public boolean processMessage(EngineMessage msg) { return true; }
	}

	TouchScreen ts;
	Viewport2D vp;

	@Before
	public void setUp() {
		InputTestSupport.setUp();
		ts = Z.input.getTouchScreen();
		// viewport at y 100 of the preferred screen, 480x700
		vp = new Viewport2D("t", new Rect(0, 100, 480, 700), 240, 450, null, null);
	}

	/**
	 * Compares the whole message as one string, so a mismatch shows every field at once.
	 */
	void body(int i, Handler h, TouchType type, int id, float x, float y) {
		InputTestSupport.Sent s = InputTestSupport.sent.get(i);
		TouchMessageBody b = (TouchMessageBody) s.body;
		assertSame(h, s.to);
		assertEquals(1001 + " " + type + id + " " + x + "," + y,
				s.id + " " + b.getType() + b.getId() + " " + b.getLocalPoint().x + "," + b.getLocalPoint().y);
	}

	@Test
	public void hitTestGivesRegionLocalPointsPerPointer() {
		// region x 240..360, y 100+350=450..520 in preferred units
		Handler button = new Handler(new TouchRegion(vp, new Rect(0.5f, 0.5f, 0.25f, 0.1f)), false);
		// Covers the whole viewport, so it also gets touches that land on the button.
		Handler full = new Handler(TouchRegion.createFullViewportTouchRegion(vp), false);
		ts.registerRegionTouchHandler(button);
		// Registering the same handler twice must not make it receive a touch twice.
		ts.registerRegionTouchHandler(button);
		ts.registerRegionTouchHandler(full);
		// Lands in both regions: the button gets (250-240, 460-450) = (10,10) and the full handler
		// (250, 460-100) = (250,360).
		ts.touch(0, TouchType.JustPressed, 250, 460);
		// y 50 is above the viewport, so this press reaches no handler.
		ts.touch(1, TouchType.JustPressed, 10, 50);
		// Moving into the viewport reaches the full handler although the press was outside: (10,
		// 150-100).
		ts.touch(1, TouchType.MovingHover, 10, 150);
		assertEquals(3, InputTestSupport.sent.size());
		body(0, button, TouchType.JustPressed, 0, 10, 10);
		body(1, full, TouchType.JustPressed, 0, 250, 360);
		body(2, full, TouchType.MovingHover, 1, 10, 50);
		// After unregistering, the release at the same point reaches only the full handler.
		ts.unregisterRegionTouchHandler(button);
		ts.touch(0, TouchType.JustReleased, 250, 460);
		assertEquals(4, InputTestSupport.sent.size());
		body(3, full, TouchType.JustReleased, 0, 250, 360);
		// clear drops every handler, so the next press sends nothing.
		ts.clear();
		ts.touch(0, TouchType.JustPressed, 250, 460);
		assertEquals(4, InputTestSupport.sent.size());
	}

	@Test
	public void keepHandlingFollowsOnlyThePointerThatWentDownInside() {
		// Left and right halves of the top half of the viewport: x 0..240 and 240..480, y 100..450
		// on screen.
		Handler keep = new Handler(new TouchRegion(vp, new Rect(0, 0, 0.5f, 0.5f)), true);
		Handler drop = new Handler(new TouchRegion(vp, new Rect(0.5f, 0, 0.5f, 0.5f)), false);
		ts.registerRegionTouchHandler(keep);
		ts.registerRegionTouchHandler(drop);
		ts.touch(2, TouchType.JustPressed, 100, 200); // in keep
		ts.touch(5, TouchType.JustPressed, 300, 200); // in drop
		ts.touch(2, TouchType.MovingHover, 100, 600); // outside both, followed
		ts.touch(5, TouchType.MovingHover, 300, 600); // outside both, dropped
		ts.touch(7, TouchType.MovingHover, 100, 600); // another finger outside: nothing
		// The release still reaches keep although (400,700) lies outside it; its local point is
		// (400,600).
		ts.touch(2, TouchType.JustReleased, 400, 700);
		ts.touch(2, TouchType.MovingHover, 100, 600); // released: no longer followed
		// Four messages: both presses, pointer 2's move and its release.
		assertEquals(4, InputTestSupport.sent.size());
		body(0, keep, TouchType.JustPressed, 2, 100, 100);
		body(1, drop, TouchType.JustPressed, 5, 60, 100);
		body(2, keep, TouchType.MovingHover, 2, 100, 500);
		body(3, keep, TouchType.JustReleased, 2, 400, 600);
	}
}
