/*
 * Carries one float axis reading, with the timestamp, controller id and axis index kept by
 * ControllerMessageBody.
 */
package com.sellevo.zengine.input.controllers;

/**
 * Message 1004: a single axis (trigger) value.
 */
public class ControllerAxisMessageBody extends ControllerMessageBody {
    private final float value;

    public ControllerAxisMessageBody(long timeStamp, int controllerID, int id, float value) {
        super(timeStamp, controllerID, id);
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
