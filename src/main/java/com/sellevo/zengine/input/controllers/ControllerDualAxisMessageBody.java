/*
 * Carries a two-component stick reading, with the timestamp, controller id and stick index kept by
 * ControllerMessageBody.
 */
package com.sellevo.zengine.input.controllers;

import com.sellevo.zengine.core.math.Vector2;

/**
 * Message 1005: a stick value.
 */
public class ControllerDualAxisMessageBody extends ControllerMessageBody {
    private final Vector2 value;

    public ControllerDualAxisMessageBody(long timeStamp, int controllerID, int id, Vector2 value) {
        super(timeStamp, controllerID, id);
        // The reference is stored as given, so later changes to the caller's vector show through
        // getValue.
        this.value = value;
    }

    public Vector2 getValue() {
        return value;
    }
}
