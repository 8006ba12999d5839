package com.sellevo.zengine.ui;

import com.sellevo.zengine.collection.TArray;
import com.sellevo.zengine.collection.TMap;
import com.sellevo.zengine.config.Config;
import com.sellevo.zengine.core.Action;
import com.sellevo.zengine.core.EngineMessage;
import com.sellevo.zengine.core.EngineObject;
import com.sellevo.zengine.core.IEngineMessageHandler;
import com.sellevo.zengine.core.ITickeable;
import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.exceptions.EngineBadArgumentException;
import com.sellevo.zengine.core.math.Rect;
import com.sellevo.zengine.core.math.Vector2;
import com.sellevo.zengine.graphics2d.Viewport2D;
import com.sellevo.zengine.input.Controller;
import com.sellevo.zengine.input.KeyMessageBody;

/**
 * This class represents the user interface for the engine
 */
public class UI extends EngineObject implements ITickeable, Viewport2D.IRenderable2D, IEngineMessageHandler {
	// List of elements in the UI keyed by name
	protected final TMap<String,UIElement> allElements = new TMap<String,UIElement>();

	// List of elements in the Ui
	protected final TArray<UIElement> elements = new TArray<UIElement>();

	// Viewport
	private final Viewport2D vp;
	
	// Action to do on the back button
	private Action backPressedAction;
	
	// In case of controllers. interactive element that has focus
	private int currentFocusForController;
	
	// Is the UI enabled?
	private boolean enabled;
	
	/**
	 * Constructor
	 * @param vp Viewport. This will be used to register the interactive elements for touch
	 */
	public UI(Viewport2D vp) {
		this.vp = vp;
		// -1 means no element has controller focus; tick moves it to 0 once a controller is
		// connected.
		this.currentFocusForController = -1;
	}
	
	@Override
	protected void onUnregister() {
		setEnabled(false);
		// Elements are created as child objects of this UI in set, so they are removed with it.
		for (UIElement e: elements) {
			removeObject(e);
		}
	}	
		
	/**
	 * Registers the UI for reception of input
	 */
	private void registerForInput() {
		Z.input.registerMessageHandler(this);
		for (UIElement e: this.elements) {
			if (e.interactive) {
				// Only interactive elements get touch, and they register against the viewport
				// given to the constructor.
				e.registerForTouch(this.vp);
			}
		}
	}

	/**
	 * Unregister the UI from reception of input
	 */
	private void unregisterForInput() {
		Z.input.unregisterMessageHandler(this);
		for (UIElement e: this.elements) {
			if (e.interactive) {
				e.unregisterForTouch();
			}
			// Buttons are put back to Released so none stays drawn as pressed while input is off.
			if (e instanceof UIButton) {
				((UIButton)e).buttonState = Controller.ButtonState.Released;
			}
		}
	}

	/**
	 * Returns true if the UI is enabled to recieve input
	 * @return true if the UI is enabled to recieve input
	 */
	public boolean isEnabled() {
		return this.enabled;
	}
	
	/**
	 * Sets the state of the UI to enabled or not
	 * @param enabled,true for enabled, false otherwise
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (enabled) {
			registerForInput();
		} else {
			unregisterForInput();
		}
	}
	
	/**
	 * Returns the UI's bounding box
	 * @param vp Viewport
	 * @return A rect representing the UI's bounding box
	 */
	public Rect getBoundingBox(Viewport2D vp) {
		// The box starts from a default Rect and only grows to cover each element's bounds; with
		// no elements the default Rect is returned.
		Rect bb = new Rect();
		for (UIElement e: elements) {
			Rect ebb = e.getBounds(vp);
			if (bb.getLeft()>ebb.getLeft()) {
				bb.setLeft(ebb.getLeft());
			}
			if (bb.getRight()<ebb.getRight()) {
				bb.setRight(ebb.getRight());
			}
			if (bb.getTop()>ebb.getTop()) {
				bb.setTop(ebb.getTop());
			}
			if (bb.getBottom()<ebb.getBottom()) {
				bb.setBottom(ebb.getBottom());
			}
		}
		return bb;
	}
	
	/**
	 * Returns a UI element from its name
	 * @param name name of the element to lookup
	 * @return a UIElement instance or null if not found
	 */
	public UIElement getElementByName(String name) {
		return (name == null)? null: this.allElements.get(name);
	}
	
	/**
	 * Returns a screen location from a UI anchor point
	 * @param vp Viewport to calculate dimensions from
	 * @param anchor requested anchor
	 * @return a 2D vector with screen coordinates
	 */
	public Vector2 getAnchorPoint(Viewport2D vp, UIAnchor anchor) {
		// Get base dimension and work out position
		float screenWidth = vp.getScreenWidth();
		float screenHeight = vp.getScreenHeight();
		Vector2 v;
		switch (anchor) {
		case TopLeft:
			// TopLeft returns the shared Vector2.Zero instance, while every other case builds a
			// new vector.
			v = Vector2.Zero;
			break;
		case Top:
			v = new Vector2(screenWidth / 2f, 0f);
			break;
		case TopRight:
			v = new Vector2(screenWidth, 0f);
			break;
		case Left:
			v = new Vector2(0f, screenHeight / 2f);
			break;
		case Right:
			v = new Vector2(screenWidth, screenHeight / 2f);
			break;
		case BottomLeft:
			v = new Vector2(0f, screenHeight);
			break;
		case Bottom:
			v = new Vector2(screenWidth / 2f, screenHeight);
			break;
		case BottomRight:
			v = new Vector2(screenWidth, screenHeight);
			break;
		default:
			// Center and any other anchor map to the middle of the screen, e.g. 800x600 gives
			// (400, 300).
			v = new Vector2(screenWidth / 2f, screenHeight / 2f);
			break;
		}
		return v;
	}

	// Sets an action to be done on the back button in controller
	public void setOnBackPressedAction(Action action) {
		this.backPressedAction = action;
	}
	
	
	@Override
	public void set(Config config) {
		if (config == null) {
			throw new EngineBadArgumentException("config:null");
		}
		UIElement e = null;
		for (Config cn: config.getChildren()) {
			String name = cn.readString("name", null);
			// Children without a name are skipped, and ids not listed below leave e null and add
			// nothing.
			if (name != null) {
				if (cn.getId().equals("Label")) {
					// Label
					e = newObject(UILabel.class, this);
				} else if (cn.getId().equals("Image")) {
					// Image
					e = newObject(UIImage.class, this);
				} else if (cn.getId().equals("Sprite")) {
					// Sprite
					e = newObject(UISprite.class, this);
				} else if (cn.getId().equals("ButtonText")) {
					// Button text
					e = newObject(UIButtonText.class, this);
				} else if (cn.getId().equals("ButtonSprite")) {
					// Button sprite
					e = newObject(UIButtonSprite.class, this);
				} else if (cn.getId().equals("SlideButton")) {
					// Slide button
					e = newObject(UISlideButton.class, this);
				}
				if (e != null) {
					e.set(cn);
					// Elements keep config order, which is also the draw, tick and controller
					// focus order.
					this.elements.addItem(e);
					this.allElements.set(cn.getParam("name").asString(), e);
				}
				// Reset so that a child with an unknown id does not add the previous element a
				// second time.
				e = null;
			}
		}
	}

	@Override
	public void draw(Viewport2D vp, float layer) {
		for (UIElement e: this.elements) {
			e.draw(vp, layer);
		}
	}

	@Override
	public void tick(float deltaTimeSeconds) {
		if (enabled) {
			// Index among interactive elements seen so far; it stays -1 until the first
			// interactive element.
			int currentInteractiveIndex = -1;
			for (UIElement e: this.elements) {
				e.tick(deltaTimeSeconds);
				if (e.interactive) {
					currentInteractiveIndex++;
				}
				// Special logic for controllers 
				e.setAsFocus(currentInteractiveIndex == this.currentFocusForController);
			}
			// Focus exists only while a controller is connected; with none it goes back to -1 and
			// the range check is skipped.
			if (Z.input.getNumControllers() > 0) {
				if (this.currentFocusForController == -1) {
					this.currentFocusForController = 0;
				}
			} else {
				// Deactivate
				this.currentFocusForController = -1;
				return;
			}
			// Ensure focus within range
			if (this.currentFocusForController > currentInteractiveIndex) {
				this.currentFocusForController = 0;
			} else {
				if (this.currentFocusForController < 0) {
					this.currentFocusForController = currentInteractiveIndex;
				}
			}
		}
	}
	
	@Override
	public boolean processMessage(EngineMessage msg) {
		boolean handled = false;
		// Only message 1002 is handled, only while enabled, and its body is read as a
		// KeyMessageBody.
		if (enabled && msg.getMessageId() == 1002) {
			KeyMessageBody kmb = msg.getBody(KeyMessageBody.class);
			// Every listed key reports handled, even when a repeat or a release makes it do
			// nothing.
			switch (kmb.getKeyId()) {
			case 606:
				// Repeat messages are ignored so that holding the key runs the action once.
				if (this.backPressedAction != null && kmb != null && !kmb.isRepeat()) {
					this.backPressedAction.doAction();
				}
				handled = true;
				break;
			case 93:
			case 2121:
				if (!kmb.isRepeat() && kmb.getKeyState() == Controller.ButtonState.Pressed) {
					// Focus moves once per press; tick wraps it to 0 when it passes the last
					// interactive element.
					this.currentFocusForController++;
				}
				handled = true;
				break;
			case 92:
			case 2124:
				if (!kmb.isRepeat() && kmb.getKeyState() == Controller.ButtonState.Pressed) {
					this.currentFocusForController--;
				}
				handled = true;
				break;
			case 50:
				if (!kmb.isRepeat() && kmb.getKeyState() == Controller.ButtonState.Pressed) {
					// Same counting as tick, so the button chosen here is the one tick gave focus
					// to.
					int currentInteractiveIndex = -1;
					for (UIElement e: this.elements) {
						if (e.interactive) {
							currentInteractiveIndex++;
						}
						if (currentInteractiveIndex == this.currentFocusForController
								&& e instanceof UIButton) {
							// Button
							UIButton b = (UIButton) e;
							// The pressed action wins; the released action runs only when no
							// pressed action is set.
							if (b.onButtonPressed != null) {
								b.onButtonPressed.doAction();
							} else if (b.onButtonReleased != null) {
								b.onButtonReleased.doAction();
							}
							break;
						}
					}
				}
				handled = true;
				break;
			}
		}
		return handled;
	}
}
