package com.sellevo.zengine.ui;

import com.sellevo.zengine.core.Action;
import com.sellevo.zengine.core.EngineMessage;
import com.sellevo.zengine.input.Controller;
import com.sellevo.zengine.input.TouchMessageBody;

/**
 * Base button element
 */
public abstract class UIButton extends UIElement {
	// Action for on button pressed
	protected Action onButtonPressed;
	
	// Action for on button released
	protected Action onButtonReleased;

	// Current state of the button
	protected Controller.ButtonState buttonState;

	/**
	 * Constructor
	 * @param ui parent UI object
	 */
	public UIButton(UI ui) {
		super(ui);
		// Being interactive makes UI register the button for touch and count it for controller
		// focus.
		this.interactive = true;
		this.buttonState = Controller.ButtonState.Released;
	}

	/**
	 * Returns the button state
	 * @return the button state
	 */
	public Controller.ButtonState getButtonState() {
		return this.buttonState;
	}
	
	/**
	 * Sets an action when the button is pressed
	 * @param action Action to execute when the button is pressed
	 */
	public void setOnButtonPressedAction(Action action) {
		this.onButtonPressed = action;
	}

	/**
	 * Sets an action when the button is released
	 * @param action Action to execute when the button is released
	 */
	public void setOnButtonReleasedAction(Action action) {
		this.onButtonReleased = action;
	}

	@Override
	public boolean processMessage(EngineMessage msg) {
		// Hidden buttons return false so the message is not consumed.
		if (!isVisible()) {
			// Not visible, don't process
			return false;
		}
		if (msg.getMessageId() == 1001) {
			// Touch
			TouchMessageBody tmb = msg.getBody(TouchMessageBody.class);
			// The action runs before buttonState changes, so it still sees the previous state.
			if (tmb.getType() == TouchMessageBody.TouchType.JustReleased) {
				if (this.onButtonReleased != null) {
					this.onButtonReleased.doAction();
				}
				this.buttonState = Controller.ButtonState.Released;
			} else if (tmb.getType() == TouchMessageBody.TouchType.JustPressed) {
				if (this.onButtonPressed != null) {
					this.onButtonPressed.doAction();
				}
				this.buttonState = Controller.ButtonState.Pressed;
			}
			// Every touch message is consumed here, even types other than JustPressed and
			// JustReleased.
			return true;
		}
		return super.processMessage(msg);
	}

}
