package com.sellevo.zengine.input.controllers;

import com.sellevo.zengine.input.Controller;

/**
 * Intent message that hold information about a button event.
 */
public class ControllerButtonMessageBody extends ControllerMessageBody {

    /**
     * A repeat event reports an auto-repeated state of a held button, not a new user action.
     */
    private final boolean isRepeat;
    private final Controller.ButtonState buttonState;

    public ControllerButtonMessageBody(long timeStamp, int controllerID, int id, Controller.ButtonState buttonState, boolean isRepeat) {
        super(timeStamp, controllerID, id);
        this.buttonState = buttonState;
        this.isRepeat = isRepeat;
    }

    public Controller.ButtonState getButtonState() {
        return buttonState;
    }

    public boolean isRepeat() {
        return isRepeat;
    }

    /**
     * Get whether the button was just pressed by the user or not.
     *
     * @return true if the button is newly pressed, false otherwise.
     */
    public boolean isButtonJustPressed() {
        // Repeats are excluded so holding a button reports true only for its first Pressed event.
        return buttonState == Controller.ButtonState.Pressed && !isRepeat;
    }

    /**
     * Get whether the button was just released by the user or not.
     *
     * @return true if the button was just released, false otherwise.
     */
    public boolean isButtonJustReleased() {
        // Repeats are excluded, so only the first Released event counts.
        return buttonState == Controller.ButtonState.Released && !isRepeat;
    }
}
