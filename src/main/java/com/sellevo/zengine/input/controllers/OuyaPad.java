/*
 * Declares the Ouya pad's input layout for the generic controller base: button indices counting up
 * from 0, two stick indices and two trigger indices, all passed to the base constructor as counts.
 */
package com.sellevo.zengine.input.controllers;

import com.sellevo.zengine.input.GenericGameController;

@SuppressWarnings("WeakerAccess")
public class OuyaPad extends GenericGameController {

    /**
     * Each button index is one above the previous, so BUTTON_MENU ends at 12; inserting a button
     * in the middle shifts every later index.
     */
    public static final int
            BUTTON_O = 0,
            BUTTON_U = BUTTON_O + 1,
            BUTTON_Y = BUTTON_U + 1,
            BUTTON_A = BUTTON_Y + 1,
            BUTTON_L1 = BUTTON_A + 1,
            BUTTON_R1 = BUTTON_L1 + 1,
            BUTTON_THUMBR = BUTTON_R1 + 1,
            BUTTON_THUMBL = BUTTON_THUMBR + 1,
            BUTTON_DPAD_UP = BUTTON_THUMBL + 1,
            BUTTON_DPAD_DOWN = BUTTON_DPAD_UP + 1,
            BUTTON_DPAD_LEFT = BUTTON_DPAD_DOWN + 1,
            BUTTON_DPAD_RIGHT = BUTTON_DPAD_LEFT + 1,
            BUTTON_MENU = BUTTON_DPAD_RIGHT + 1;

    public static final int
            LEFT_STICK = 0,
            RIGHT_STICK = 1;

    public static final int
            LEFT_TRIGGER = 0,
            RIGHT_TRIGGER = 1;

    public OuyaPad(int deviceId, String uiid) {
        // BUTTON_MENU + 1 gives the button count, 13; then come two single axes, two dual axes and
        // one POV, matching the argument order the base constructor takes.
        super("Ouya pad", deviceId, uiid, BUTTON_MENU + 1, 2, 2, 1);
    }
}
