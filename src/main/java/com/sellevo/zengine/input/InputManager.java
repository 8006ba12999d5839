/*
 * Abstract input subsystem holding the touch screen, accelerometer, keyboard and mouse set by
 * subclasses, plus the controller registry. Controller messages go to a redirector that forwards
 * them to any plugged handlers. Platform subclasses fill the device fields and override tick, and
 * touch controllers can be created and registered here.
 */
package com.sellevo.zengine.input;

import com.sellevo.zengine.core.EngineMessageHandlerRedirector;
import com.sellevo.zengine.core.IEngineMessageHandler;
import com.sellevo.zengine.core.ISubsystem;
import com.sellevo.zengine.graphics2d.Viewport2D;
import com.sellevo.zengine.input.controllers.ScreenTouchController;

public abstract class InputManager implements ISubsystem {

	public static final float DEFAULT_DEAD_ZONE = 0.1f;
	protected TouchScreen touchScreen;
	protected Accelerometer accelerometer;
	protected Keyboard keyboard;
	protected Mouse mouse;
	protected Controllers controllers = new Controllers();
	/**
	 * Controllers post their messages to this redirector through Z.input; registered handlers
	 * receive them.
	 */
	protected final EngineMessageHandlerRedirector inputMessageHandler = new EngineMessageHandlerRedirector();

	public Accelerometer getAccelerometer() {
		return accelerometer;
	}

	public int getNumControllers() {
		return controllers.getControllersArray().getNum();
	}

	public TouchScreen getTouchScreen() {
		return touchScreen;
	}

	public Keyboard getKeyboard() {
		return keyboard;
	}

	public Mouse getMouse() {
		return mouse;
	}

	public void registerMessageHandler(IEngineMessageHandler listener) {
		inputMessageHandler.plug(listener);
	}

	public void unregisterMessageHandler(IEngineMessageHandler listener) {
		inputMessageHandler.unplug(listener);
	}

	public ScreenTouchController createTouchController(String controllerName,
			Viewport2D viewport, int numButtons, int numAxis, int numDualAxis,
			int numPovs) {
		ScreenTouchController controller = new ScreenTouchController(
				controllerName, viewport, -1, numButtons, numAxis,
				numDualAxis, numPovs);
		controllers.addController(controller);
		return controller;
	}

	public void clear() {
		inputMessageHandler.empty();
		controllers.empty();
		// touchScreen may be null if no subclass set it; the other device fields are not cleared
		// here.
		if(touchScreen != null)
		{
			touchScreen.clear();
		}
	}

	public void tick(float ellapsedSeconds) {

	}
}
