/*
 * Adapts Android key and generic-motion callbacks to the engine's input objects and keeps the
 * controller registry in step with attached devices. Key events go first to the AndroidKeyboard
 * and then, by the event's device id, to any registered Controller. Motion events go only to
 * controllers that implement GenericMotionEventListener. Each tick polls InputDevice ids, builds
 * an X-Box 360 or OUYA pad for newly seen devices by exact name, and reconnects known ones. It
 * then disconnects and removes those whose id has vanished before handing on to the base tick.
 */
package com.sellevo.zengine.input;

import android.os.Build;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.sellevo.zengine.collection.TArray;
import com.sellevo.zengine.input.touchscreen.AndroidTouchScreen;

public class AndroidInputManager extends InputManager {

	/**
	 * Same object as the inherited keyboard field, kept with its Android type so processEvent can
	 * be called without a cast.
	 */
	private final AndroidKeyboard androidKeyboard;

	public AndroidInputManager() {
		accelerometer = new AndroidAccelerometer();
		touchScreen = new AndroidTouchScreen();
		androidKeyboard = new AndroidKeyboard();
		keyboard = androidKeyboard;
	}

	@Override
	public void init() {

	}

	@Override
	public void shutdown() {

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The keyboard sees every key event, even one that also comes from a pad; the results are
		// OR-ed, so true means either consumer handled it.
		boolean result = androidKeyboard.processEvent(keyCode, event);
		// InputDevice and KeyEvent.getDevice need API level 9; below it only the keyboard gets the
		// event.
		if (Build.VERSION.SDK_INT >= 9) {
			InputDevice device = event.getDevice();
			if (device != null) {
				int deviceId = device.getId();
				Controller controller = controllers.getController(deviceId);
				if (controller != null) {
					result |= controller.onButtonUpdate(keyCode,
							Controller.ButtonState.Pressed);
				}
			}
		}
		return result;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = androidKeyboard.processEvent(keyCode, event);
		if (Build.VERSION.SDK_INT >= 9) {
			InputDevice device = event.getDevice();
			if (device != null) {
				Controller controller = controllers
						.getController(device.getId());
				if (controller != null) {
					result |= controller.onButtonUpdate(keyCode,
							Controller.ButtonState.Released);
				}
			}
		}
		return result;
	}

	public boolean onGenericMotionEvent(MotionEvent event) {
		boolean result = false;
		if (Build.VERSION.SDK_INT >= 9) {
			InputDevice device = event.getDevice();
			if (device != null) {
				Controller controller = controllers.getController(device
						.getId());
				if (controller != null) {
					// Controllers without this interface leave the event unhandled, and false is
					// returned.
					if (controller instanceof GenericMotionEventListener) {
						GenericMotionEventListener generic = (GenericMotionEventListener) controller;
						result = generic.onGenericMotionEvent(event);
					}
				}
			}
		}
		return result;
	}

	@Override
	public void tick(float ellapsedSeconds) {

		if (Build.VERSION.SDK_INT >= 9) {
			synchronized (controllers) {
				// search for newly connected controllers
				int[] ids = InputDevice.getDeviceIds();
				for (int deviceId : ids) {
					Controller controller = controllers
							.getController(deviceId);
					// A device whose name matches neither pad gets no controller, so it is looked
					// up again on every tick.
					if (controller == null) {
						InputDevice device = InputDevice.getDevice(deviceId);
						// A device unplugged since the id list was read is gone from the next list.
						if (device == null) {
							continue;
						}
						// Descriptors exist from API level 16 on; older pads get no unique id.
						String descriptor = Build.VERSION.SDK_INT >= 16 ? device.getDescriptor() : null;
						if (device.getName().equals("Microsoft X-Box 360 pad")) {
							controller = new AndroidX360Pad(device.getId(),
									descriptor);
							controllers.addController(controller);
							controller.onConnected();
						}
						if (device.getName().equals("OUYA Game Controller")) {
							controller = new AndroidOuyaPad(device.getId(),
									descriptor);
							controllers.addController(controller);
							controller.onConnected();
						}
					} else {
						if (!controller.isConnected()) {
							controller.onConnected();
						}
					}
				}
				
				// search for disconnected controllers
				TArray<Controller> disconnectedControllers = null;
				for (Controller controller : controllers.getControllersArray()) {
					int deviceId = controller.getDeviceId();
					// Controllers with device id -1, such as those made by
					// InputManager.createTouchController, have no Android device and are never
					// disconnected here.
					if (controller.isConnected() && deviceId != -1) {
						boolean connected = false;
						for (int d : ids) {
							if (d == deviceId) {
								connected = true;
								break;
							}
						}
						if (!connected) {
							controller.onDisconnected();
							if (disconnectedControllers == null) {
								disconnectedControllers = new TArray<Controller>();
							}
							disconnectedControllers.addItem(controller);
						}
					}
				}
				// "remove" disconnected controllers from controller list
				if (disconnectedControllers != null) {
					for (Controller disconected : disconnectedControllers) {
						controllers.removeController(disconected);
					}
				}
			}
		}
		// Runs after the registry update, so the base tick sees this frame's connected set.
		super.tick(ellapsedSeconds);
	}
}
