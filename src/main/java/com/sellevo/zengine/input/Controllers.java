package com.sellevo.zengine.input;

import com.sellevo.zengine.collection.TArray;

/**
 * The connected controllers. Used from the UI thread (events) and the GL thread (tick, clear), so
 * every method locks this object, the same lock AndroidInputManager.tick holds.
 */
public class Controllers {
	private final TArray<Controller> controllers = new TArray<Controller>();

	public synchronized TArray<Controller> getControllersArray() {
		return controllers;
	}

	/**
	 * @return the controller with this device id, or null
	 */
	public synchronized Controller getController(int deviceId) {
		for (Controller c : controllers) {
			if (c.getDeviceId() == deviceId) {
				return c;
			}
		}
		return null;
	}

	public synchronized void addController(Controller c) {
		controllers.addUniqueItem(c, true);
	}

	public synchronized void removeController(Controller c) {
		controllers.removeItem(c, true);
	}

	public synchronized void empty() {
		controllers.empty();
	}
}
