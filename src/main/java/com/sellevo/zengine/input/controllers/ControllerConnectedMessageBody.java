package com.sellevo.zengine.input.controllers;

/**
 * Message 1006: a controller connected or disconnected. It has no index, so the id is -1.
 */
public class ControllerConnectedMessageBody extends ControllerMessageBody {
    private final boolean connected;

    public ControllerConnectedMessageBody(long timeStamp, int controllerID, boolean connected) {
        super(timeStamp, controllerID, -1);
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
