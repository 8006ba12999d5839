/*
 * Declares the Xbox 360 pad's input layout for the generic controller base: eleven consecutive
 * button indices, two sticks and two triggers, passed to the base constructor together with one
 * POV.
 */
package com.sellevo.zengine.input.controllers;

import com.sellevo.zengine.input.GenericGameController;
import com.sellevo.zengine.input.PovState;

@SuppressWarnings("WeakerAccess")
public class X360Pad extends GenericGameController {

    public static final int
            BUTTON_A = 0,
            BUTTON_B = BUTTON_A + 1,
            BUTTON_X = BUTTON_B + 1,
            BUTTON_Y = BUTTON_X + 1,
            BUTTON_L1 = BUTTON_Y + 1,
            BUTTON_R1 = BUTTON_L1 + 1,
            BUTTON_THUMBR = BUTTON_R1 + 1,
            BUTTON_THUMBL = BUTTON_THUMBR + 1,
            BUTTON_START = BUTTON_THUMBL + 1,
            BUTTON_BACK = BUTTON_START + 1,
            BUTTON_BIG = BUTTON_BACK + 1;

    public static final int
            STICK_LEFT = 0,
            STICK_RIGHT = 1;

    public static final int
            TRIGGER_LEFT = 0,
            TRIGGER_RIGHT = 1;

    public X360Pad(int deviceId, String uiid) {
        // BUTTON_BIG + 1 is the button count, 11, followed by two single axes, two dual axes and
        // one POV.
        super("Microsoft X-Box 360 pad", deviceId, uiid,BUTTON_BIG + 1, 2, 2,1);
    }

    @Override
    public boolean onPovUpdate(int axisId, PovState direction) {
        return super.onPovUpdate(axisId, direction);
    }
}
