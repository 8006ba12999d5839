/*
 * Builds an on-screen virtual gamepad from configuration and feeds its input through the generic
 * controller's update callbacks. set() looks up named UI images and button sprites, then attaches
 * touch listeners that turn finger drags into dual-axis values and button actions into button
 * states. The query methods read values back from the UI elements themselves, such as the stick
 * offset and the sprite state. Connect and disconnect toggle the UI's enabled flag, which gates
 * the stick handlers, and disconnect also recentres every stick. set() must run before any axis or
 * button query, because the arrays are created there.
 */
package com.sellevo.zengine.input.controllers;

import com.sellevo.zengine.config.Config;
import com.sellevo.zengine.core.Action;
import com.sellevo.zengine.core.math.Vector2;
import com.sellevo.zengine.graphics2d.Viewport2D;
import com.sellevo.zengine.input.Controller;
import com.sellevo.zengine.input.GenericGameController;
import com.sellevo.zengine.input.OnTouchScreenListener;
import com.sellevo.zengine.input.TouchMessageBody;
import com.sellevo.zengine.ui.UI;
import com.sellevo.zengine.ui.UIButtonSprite;
import com.sellevo.zengine.ui.UIImage;

import java.util.List;
import java.util.UUID;

public class ScreenTouchController extends GenericGameController implements Viewport2D.IRenderable2D {

    /**
     * Per-stick data fixed at configuration time: center is half the base image size, the base's
     * local midpoint, and maxOffset is the distance in local units at which the stick reaches ±1.
     */
    public class TouchControllerAxis {
        final UIImage baseImage;

        final UIImage stickImage;
        final Vector2 center; //The center of the virtual axis.

        final float maxOffset; //the max offset of the stick from center.

        final Vector2 deadZone;

        public TouchControllerAxis(UIImage base, UIImage stick, Vector2 center, Vector2 deadZone, float maxOffset) {
            this.baseImage = base;
            this.stickImage = stick;
            this.center = center;
            this.maxOffset = maxOffset;
            this.deadZone = deadZone;
        }
    }

    final UI ui;
    /**
     * Both arrays stay null until set() runs; their indices follow the order of the Axis and
     * Button nodes in the config.
     */
    TouchControllerAxis[]axis;
    UIButtonSprite[] buttons;

    private final Viewport2D vp;


    public ScreenTouchController(String controllerName, Viewport2D vp, int controllerId, int buttons, int singleAxis, int dualAxis, int povs) {
        // A random UUID with its dashes removed serves as the unique id, so each instance gets a
        // fresh one.
        super(controllerName, controllerId, UUID.randomUUID().toString().replaceAll("-", ""), buttons, singleAxis, dualAxis,povs);
        this.ui = new UI(vp);
        this.vp = vp;
    }

    public UI getUI() {
        return ui;
    }

    /**
     * Expects a UI child and a Controls child; a missing Controls node or any missing image or
     * sprite name throws IllegalStateException.
     */
    public void set(Config node){
        ui.set(node.getFirstChild("UI"));
        Config controls  = node.getFirstChild("Controls");
        if(controls == null) throw new IllegalStateException("Touch controller has no controls");
        {
            List<Config> nodes = controls.getChildrenByName("Axis");
            axis = new TouchControllerAxis[nodes.size()];
            int i = 0;
            for (Config axisNode : nodes) {
                Config iNode = axisNode.getFirstChild("UIImageBase");
                if (iNode == null) {
                    throw new IllegalStateException("Base image not defined for axis");
                }

                // The cast requires the named element to be a UIImage; any other element type
                // throws ClassCastException.
                UIImage base = (UIImage) ui.getElementByName(iNode.getRawValue().asString());

                iNode = axisNode.getFirstChild("UIImageStick");
                if (iNode == null) {
                    throw new IllegalStateException("Stick image not defined for axis.");
                }

                UIImage stick = (UIImage) ui.getElementByName(iNode.getRawValue().asString());

                if (base == null || stick == null) {
                    throw new IllegalStateException("Base or Stick images not found for touch controller");
                } else {
                    // Touches are received on the base image, not on the stick, so the whole base
                    // area acts as the touch zone.
                    base.setInteractive(true);
                    Vector2 deadZone  = new Vector2();
                    Config deadZoneNode  = axisNode.getFirstChild("DeadZone");
                    if(deadZoneNode != null){
                        deadZone.set(deadZoneNode.readFloat("x",0.0f), deadZoneNode.readFloat("y",0.0f));
                    }

                    // MaxOffset defaults to half the base height; for example, a 200x200 base
                    // gives center (100,100) and maxOffset 100.
                    TouchControllerAxis axis = new TouchControllerAxis(base, stick, Vector2.scale(base.getSize(),0.5f),deadZone, axisNode.readFloat("MaxOffset", base.getSize().y / 2.0f));
                    this.axis[i] =axis;
                    // Copied into a final local so the anonymous listener reports this axis's own
                    // index.
                    final int axisId = i;
                    base.setOnTouchScreenListener(new OnTouchScreenListener() {
                        @Override
                        public void onSingleTouch(TouchMessageBody event) {
                            // Touches are ignored while the UI is disabled, which onDisconnected
                            // sets.
                            if (ui.isEnabled()) {
                                Vector2 newOffset;
                                if (event.getType() != TouchMessageBody.TouchType.JustReleased) {
                                    // The offset is taken from the base midpoint in local
                                    // coordinates and clamped along the same direction when it is
                                    // too long; for example, (150,0) with maxOffset 100 becomes
                                    // (100,0).
                                    newOffset = Vector2.diff(event.getLocalPoint(), axis.center);
                                    if (newOffset.len() > axis.maxOffset) {
                                        newOffset.normalize();
                                        newOffset = Vector2.scale(newOffset, axis.maxOffset);
                                    }
                                } else {
                                    // Releasing the finger snaps the stick back to the centre.
                                    newOffset = new Vector2(0, 0);
                                }

                                // The dead zone is tested on the unit direction, not on the
                                // length: with deadZone.x 0.2, an offset of (10,100) has a
                                // normalized x of about 0.1, so x is zeroed while y stays 100.
                                Vector2 normalized = Vector2.normalized(newOffset);

                                if (Math.abs(normalized.x) < axis.deadZone.x) newOffset.x = 0.0f;
                                if (Math.abs(normalized.y) < axis.deadZone.y) newOffset.y = 0.0f;

                                stick.setRelativeOffset(newOffset.x, newOffset.y);
                                // Dividing by maxOffset maps the clamped offset into the range
                                // -1..1 before it is reported.
                                onDualAxisUpdate(axisId, newOffset.x / axis.maxOffset, newOffset.y / axis.maxOffset);
                            }
                        }

                        @Override
                        public boolean keepListeningAfterExit() {
                            return true;
                        }
                    });
                    i++;
                }
            }
        }

        {
            List<Config> buttons = controls.getChildrenByName("Button");
            this.buttons = new UIButtonSprite[buttons.size()];
            int i = 0;
            for (Config buttonNode : buttons) {
                Config iNode = buttonNode.getFirstChild("UIButtonSprite");
                if (iNode == null) {
                    throw new IllegalStateException("Base sprite not defined for axis");
                }

                UIButtonSprite button = (UIButtonSprite) ui.getElementByName(iNode.getRawValue().asString());

                if (button == null) {
                    throw new IllegalStateException("Button sprite not found for touch controller");
                } else {
                    button.setInteractive(true);
                    this.buttons[i] =button;
                    final int buttonId = i;
                    // The press and release actions report the button's config index with the
                    // matching state.
                    button.setOnButtonPressedAction(new Action() {
                        @Override
                        public void doAction() {
                            onButtonUpdate(buttonId, Controller.ButtonState.Pressed);
                        }
                    });

                    button.setOnButtonReleasedAction(new Action() {
                        @Override
                        public void doAction() {
                            onButtonUpdate(buttonId, Controller.ButtonState.Released);
                        }
                    });
                    i++;
                }
            }
        }
    }


    @Override
    public Vector2 getDualAxis(int axisId) {
        // The value is recomputed from the drawn stick offset, which already has the dead zone
        // applied, divided by maxOffset; a stick at (50,0) with maxOffset 100 gives (0.5,0).
        return Vector2.scale(axis[axisId].stickImage.getRelativeOffset(), 1.0f / axis[axisId].maxOffset);
    }

    @Override
    public void setDualAxisDeadZone(int dualAxisID, float dXdeadZone, float dYdeadZone) {
        if(dualAxisID >= axis.length || dualAxisID < 0) throw new IndexOutOfBoundsException("buttonId");
        // The new dead zone takes effect on the next touch event, not on the stick's current
        // position.
        axis[dualAxisID].deadZone.set(dXdeadZone, dYdeadZone);
    }

    @Override
    public float getSingleAxis(int triggerID) {
        // The touch UI provides no single axes, so triggers always read 0.
        return 0.0f;
    }

    @Override
    public void setSingleAxisDeadZone(int id, float dead) {
    }

    @Override
    public Controller.ButtonState getButtonState(int buttonId) {
        if(buttonId >= buttons.length || buttonId < 0) throw new IndexOutOfBoundsException("buttonId");
        return buttons[buttonId].getButtonState();
    }

    @Override
    public int getDeviceId() {
        return -1;
    }

    @Override
    public boolean isConnected() {
        // Always reports connected; whether input is accepted depends instead on onConnected and
        // onDisconnected toggling the UI.
        return true;
    }

    @Override
    public void onConnected() {
        super.onConnected();
        ui.setEnabled(true);
    }

    @Override
    public void onDisconnected() {
        super.onDisconnected();
        // Sticks are recentred before disabling, so getDualAxis reads zero while disconnected.
        for (int i = 0; i < axis.length; i++) {
            axis[i].stickImage.setRelativeOffset(0, 0);
        }
        ui.setEnabled(false);
    }

    @Override
    public void draw(Viewport2D vp, float layer) {
        ui.draw(vp,layer);
    }
}
