/*
 * Checks under Robolectric that AndroidInputManager turns Android key and motion events into
 * engine messages and keeps track of gamepads. Each test starts from InputTestSupport.setUp, which
 * installs a recording engine and a new manager in Z.input, so the asserts read
 * InputTestSupport.sent in send order. Controllers are found or dropped only on tick, which
 * compares them with the devices the shadow input manager lists; the touch controller outlives
 * that check. The last two tests use X360Pad and the axis dead zones directly, with no manager
 * involved.
 */
package com.sellevo.zengine.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.input.controllers.ControllerAxisMessageBody;
import com.sellevo.zengine.input.controllers.ControllerButtonMessageBody;
import com.sellevo.zengine.input.controllers.ControllerConnectedMessageBody;
import com.sellevo.zengine.input.controllers.ControllerDualAxisMessageBody;
import com.sellevo.zengine.input.controllers.X360Pad;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInputEvent;
import org.robolectric.shadows.ShadowInputManager;

@RunWith(RobolectricTestRunner.class)
public class AndroidInputTest {
	/**
	 * Cast view of Z.input, reassigned in setUp so each test gets the manager the support class
	 * has just created.
	 */
	AndroidInputManager aim;

	@Before
	public void setUp() {
		InputTestSupport.setUp();
		aim = (AndroidInputManager) Z.input;
	}

	/**
	 * Builds a KeyEvent stamped with the current uptime and attaches the device through the
	 * Robolectric shadow, because KeyEvent offers no public setter for it; the tests pass null for
	 * keys that belong to no pad.
	 */
	static KeyEvent key(int action, int code, int repeat, InputDevice device) {
		long t = SystemClock.uptimeMillis();
		KeyEvent e = new KeyEvent(t, t, action, code, repeat);
		((ShadowInputEvent) Shadow.extract(e)).setDevice(device);
		return e;
	}

	@Test
	public void androidKeysBecomeEngineKeys() {
		// BACK and DPAD_LEFT are consumed (true); the repeat count of 1 on DPAD_LEFT must come out
		// as isRepeat.
		assertTrue(aim.onKeyDown(KeyEvent.KEYCODE_BACK, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0, null)));
		assertTrue(aim.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT, 1, null)));
		aim.onKeyUp(KeyEvent.KEYCODE_BACK, key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, null));
		// KEYCODE_A is not mapped, so the manager returns false and sends nothing, which leaves
		// three messages in the expected string.
		assertFalse(aim.onKeyDown(KeyEvent.KEYCODE_A, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0, null)));
		StringBuilder b = new StringBuilder();
		for (InputTestSupport.Sent s : InputTestSupport.sent) {
			KeyMessageBody k = (KeyMessageBody) s.body;
			assertSame(InputTestSupport.inputHandler(), s.to);
			// Encodes each message as id:keyId+state plus R for repeats, so one string comparison
			// checks order, ids, states and flags.
			b.append(s.id).append(':').append(k.getKeyId()).append(k.getKeyState()).append(k.isRepeat() ? "R " : " ");
		}
		// Every key goes out as message 1002; BACK arrives as engine key 606 and DPAD_LEFT as 90.
		assertEquals("1002:606Pressed 1002:90PressedR 1002:606Released ", b.toString());
	}

	@Test
	public void x360PadIsFoundAndSendsButtonsAndAxes() {
		// A pad device with id 7 and joystick and gamepad sources; the test expects it to become
		// an X360Pad whose id, 7, is the controller id.
		InputDevice pad = new InputDevice.Builder().setId(7).setName("Microsoft X-Box 360 pad")
				.setDescriptor("pad7").setSources(InputDevice.SOURCE_JOYSTICK | InputDevice.SOURCE_GAMEPAD).build();
		ShadowInputManager sim = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_SERVICE));
		sim.addInputDevice(pad);
		// Adding a touch controller makes the count after tick 2, and lets the later unplug show
		// that it is kept.
		Z.input.createTouchController("touch", null, 1, 0, 0, 0);
		// tick discovers device 7 and sends the connect message 1006 before anything else.
		aim.tick(0.03f);
		assertEquals(2, aim.getNumControllers());
		assertEquals(1006, InputTestSupport.sent.get(0).id);
		assertEquals(7, ((ControllerConnectedMessageBody) InputTestSupport.sent.get(0).body).getControllerId());

		// With the pad attached, BUTTON_B goes out as controller button message 1003 carrying
		// X360Pad.BUTTON_B, not as a key message.
		assertTrue(aim.onKeyDown(KeyEvent.KEYCODE_BUTTON_B, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B, 0, pad)));
		assertEquals(1003, InputTestSupport.sent.get(1).id);
		assertEquals(X360Pad.BUTTON_B, ((ControllerButtonMessageBody) InputTestSupport.sent.get(1).body).getId());

		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords() };
		coords[0].setAxisValue(MotionEvent.AXIS_X, 0.5f);
		coords[0].setAxisValue(MotionEvent.AXIS_Y, 0.05f);
		coords[0].setAxisValue(MotionEvent.AXIS_RTRIGGER, 0.75f);
		// One-pointer ACTION_MOVE from device 7 with joystick source; the right trigger yields one
		// single-axis message and X/Y one dual-axis message.
		MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, props, coords, 0, 0, 1, 1, 7, 0,
				InputDevice.SOURCE_JOYSTICK, 0);
		((ShadowInputEvent) Shadow.extract(e)).setDevice(pad);
		// Drops the connect and button messages so indices start at the motion event's output.
		InputTestSupport.sent.clear();
		assertTrue(aim.onGenericMotionEvent(e));
		assertEquals(2, InputTestSupport.sent.size());
		assertEquals(0.75f, ((ControllerAxisMessageBody) InputTestSupport.sent.get(0).body).getValue(), 0);
		// X 0.5 lies outside the dead zone and passes unchanged.
		assertEquals(0.5f, ((ControllerDualAxisMessageBody) InputTestSupport.sent.get(1).body).getValue().x, 0);
		// y 0.05 is inside the 0.15 dead zone
		assertEquals(0f, Z.input.controllers.getController(7).getDualAxis(0).y, 0);

		// the pad is unplugged: dropped; the touch controller (id -1) stays
		sim.removeInputDevice(7);
		// The next tick finds device 7 gone and drops its controller, leaving only the touch
		// controller with device id -1.
		aim.tick(0.03f);
		assertEquals(1, aim.getNumControllers());
		assertEquals(-1, Z.input.controllers.getControllersArray().get(0).getDeviceId());
	}

	@Test
	public void x360GuideButtonIsKept() {
		// Built with no device behind it, to check that BUTTON_BIG is accepted and its state
		// stored.
		X360Pad pad = new X360Pad(3, "pad3");
		assertTrue(pad.onButtonUpdate(X360Pad.BUTTON_BIG, Controller.ButtonState.Pressed));
		assertEquals(Controller.ButtonState.Pressed, pad.getButtonState(X360Pad.BUTTON_BIG));
	}

	@Test
	public void deadZones() {
		// A value whose magnitude is below the dead zone reads as 0: -0.19 against 0.2 gives 0.
		ControllerSingleAxis a = new ControllerSingleAxis();
		a.setDeadZone(0.2f);
		a.setValue(-0.19f);
		assertEquals(0f, a.getValue(), 0);
		ControllerDualAxis d = new ControllerDualAxis();
		// Dead zones are per axis, x 0.1 and y 0.3; setting (0.2, 0.2) keeps x and zeroes y.
		d.setDeadZone(0.1f, 0.3f);
		d.setValue(0.2f, 0.2f);
		assertEquals(0.2f, d.getValue().x, 0);
		assertEquals(0f, d.getValue().y, 0);
	}
}
