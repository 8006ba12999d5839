package com.sellevo.zengine.input.controllers;

import com.sellevo.zengine.core.EngineMessageBody;

/**
 * Base of controller messages: the device id of the controller and the button, axis or POV index.
 */
public class ControllerMessageBody extends EngineMessageBody {
    private final int controllerId;
    private final int id;

    public ControllerMessageBody(long timeStamp, int controllerID, int id) {
        super(timeStamp);
        this.controllerId = controllerID;
        this.id = id;
    }

    public int getControllerId() {
        return controllerId;
    }

    public int getId() {
        return id;
    }
}
