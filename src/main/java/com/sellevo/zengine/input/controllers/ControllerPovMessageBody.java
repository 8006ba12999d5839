/*
 * Carries the PovState of one hat on one controller, with the timestamp and indices kept by
 * ControllerMessageBody and an isRepeat flag filled in by the sender.
 */
package com.sellevo.zengine.input.controllers;

import com.sellevo.zengine.input.PovState;

/**
 * Message 1007: a POV (hat) state.
 */
public class ControllerPovMessageBody extends ControllerMessageBody {
    private final PovState state;
    private final boolean isRepeat;

    public ControllerPovMessageBody(long timeStamp, int controllerID, int id, PovState state, boolean isRepeat) {
        super(timeStamp, controllerID, id);
        this.state = state;
        this.isRepeat = isRepeat;
    }

    public PovState getState() {
        return state;
    }

    public boolean isRepeat() {
        return isRepeat;
    }
}
