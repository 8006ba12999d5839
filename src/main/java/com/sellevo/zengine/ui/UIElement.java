/*
 * Defines the shared base for UI widgets: each element has a size, a drawer that renders it, an
 * optional touch region and a listener for touches. `set` reads name, scale, rotation, colour and
 * an optional Anchor block from configuration. `getAnchorPoint` places the element by first
 * resolving the point it is attached to, on another element or on the UI, then offsetting from it
 * by its own anchor, size and relative offset. `getBounds` and `registerForTouch` reuse that
 * position, so touch regions reflect the layout at the moment of registration. Subclasses must
 * assign `drawer` in their constructor and implement `updateSize`.
 */
package com.sellevo.zengine.ui;

import com.sellevo.zengine.config.Config;
import com.sellevo.zengine.core.EngineMessage;
import com.sellevo.zengine.core.EngineObject;
import com.sellevo.zengine.core.ITickeable;
import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.exceptions.EngineBadArgumentException;
import com.sellevo.zengine.core.math.Rect;
import com.sellevo.zengine.core.math.Vector2;
import com.sellevo.zengine.graphics2d.Drawer2D;
import com.sellevo.zengine.graphics2d.Viewport2D;
import com.sellevo.zengine.input.ITouchRegionMessageHandler;
import com.sellevo.zengine.input.OnTouchScreenListener;
import com.sellevo.zengine.input.TouchMessageBody;
import com.sellevo.zengine.input.TouchRegion;

public abstract class UIElement extends EngineObject implements ITickeable,
		Viewport2D.IRenderable2D, ITouchRegionMessageHandler {
	protected UI ui;

	protected String elementName;

	protected UIAnchor anchor;

	protected UIElement relativeTo;

	protected UIAnchor relativeAnchor;

	protected Vector2 relativeOffset;

	protected boolean interactive;

	protected Vector2 size;

	protected Drawer2D drawer;

	TouchRegion touchRegion;

	private OnTouchScreenListener delegateListener;

	public UIElement(UI ui) {
		this.ui = ui;
		this.anchor = UIAnchor.Center;
		this.relativeTo = null;
		this.relativeAnchor = UIAnchor.Center;
		this.relativeOffset = new Vector2(Vector2.Zero);
		interactive = false;
		size = new Vector2();
	}

	/**
	 * Matching is exact and case-sensitive; any string that is not one of the eight listed names,
	 * including "CENTER" or "topleft", maps to Center, while null throws.
	 */
	static UIAnchor UIAnchorFromString(String anchorString) {
		if (anchorString == null) {
			throw new EngineBadArgumentException("anchorString:null");
		}

		return anchorString.equals("TOPLEFT") ? UIAnchor.TopLeft
				: anchorString.equals("TOP") ? UIAnchor.Top
						: anchorString.equals("TOPRIGHT") ? UIAnchor.TopRight
								: anchorString.equals("LEFT") ? UIAnchor.Left
										: anchorString.equals("RIGHT") ? UIAnchor.Right
												: anchorString
														.equals("BOTTOMLEFT") ? UIAnchor.BottomLeft
														: anchorString
																.equals("BOTTOM") ? UIAnchor.Bottom
																: anchorString
																		.equals("BOTTOMRIGHT") ? UIAnchor.BottomRight
																		: UIAnchor.Center;
	}

	abstract protected void updateSize();

	/**
	 * `size` is refreshed on every call and the field itself is returned, not a copy, so callers
	 * see later updates and should not modify it.
	 */
	public Vector2 getSize() {
		updateSize();
		return size;
	}

	public String getElementName() {
		return elementName;
	}

	/**
	 * Returns a copy, so changing the result does not move the element; use `setRelativeOffset`
	 * for that.
	 */
	public Vector2 getRelativeOffset() {
		return new Vector2(relativeOffset.x, relativeOffset.y);
	}

	public void setRelativeOffset(float x, float y) {
		relativeOffset.x = x;
		relativeOffset.y = y;
	}

	public void setOnTouchScreenListener(OnTouchScreenListener listener) {
		delegateListener = listener;
	}

	public void setInteractive(boolean value) {
		interactive = value;
	}

	public boolean isInteractive() {
		return interactive;
	}

	public Drawer2D getDrawer() {
		return drawer;
	}

	/**
	 * Visibility lives on the drawer, so a subclass must have assigned `drawer` before these are
	 * called.
	 */
	public boolean isVisible() {
		return drawer.isVisible();
	}

	public void setVisible(boolean isVisible) {
		drawer.setVisible(isVisible);
	}

	abstract public void setAsFocus(boolean isFocus);

	@Override
	public void set(Config node) {
		// A null node leaves every setting unchanged.
		if (node != null) {
			// name
			node.assertParamsExists("name");
			// "name" is required and checked above, so a missing name fails here instead of
			// producing an unnamed element.
			elementName = node.getParam("name").asString();

			// interactive
			interactive = node.readBoolean("interactive", interactive);
			// scale
			drawer.getScale().x = drawer.getScale().y = node.readFloat("scale",
					1.0f);

			// rotation
			drawer.setRotation(node.readFloat("rotation", 0.0f));

			// color
			if (node.getParam("color") != null) {
				drawer.getColorFilter().fromString(
						node.getParam("color").asString());
			}

			// Anchor
			Config anchorNode = node.getFirstChild("Anchor");
			// Without an Anchor block the current anchor settings stay as they are: Center to
			// Center with a zero offset from the constructor.
			if (anchorNode != null) {
				anchor = UIAnchorFromString(anchorNode.readString("my",
						"CENTER"));

				// The name is looked up when this element is configured, so the referenced element
				// must already be registered with the UI at that point.
				relativeTo = ui.getElementByName(anchorNode.readString(
						"relativeTo", null));
				relativeAnchor = UIAnchorFromString(anchorNode.readString(
						"relativeAnchor", "CENTER"));

				relativeOffset.x = anchorNode.readFloat("offsetX", 0.0f);
				relativeOffset.y = anchorNode.readFloat("offsetY", 0.0f);
			}
		}
	}

	/**
	 * Resolves recursively through the `relativeTo` chain up to the UI, so that chain must end at
	 * the UI and must not loop back on itself.
	 */
	public Vector2 getAnchorPoint(Viewport2D vp, UIAnchor otherAnchor) {
		Vector2 size = getSize();

		Vector2 relativeAnchorPoint;
		if (relativeTo != null)
			relativeAnchorPoint = relativeTo.getAnchorPoint(vp, relativeAnchor);
		else
			relativeAnchorPoint = ui.getAnchorPoint(vp, relativeAnchor);

		Vector2 offsetWithTopLeft = Vector2.getOne();
		// The first switch moves from this element's own anchor to its top-left corner. For a
		// Center anchor with size 100x40, it subtracts (50, 20). TopLeft needs no shift and falls
		// through to default.
		switch (anchor) {
		case Top:
			offsetWithTopLeft.x -= size.x / 2.0f;
			break;
		case TopRight:
			offsetWithTopLeft.x -= size.x;
			break;
		case Left:
			offsetWithTopLeft.y -= size.y / 2.0f;
			break;
		case Center:
			offsetWithTopLeft.x -= size.x / 2.0f;
			offsetWithTopLeft.y -= size.y / 2.0f;
			break;
		case Right:
			offsetWithTopLeft.x -= size.x;
			offsetWithTopLeft.y -= size.y / 2.0f;
			break;
		case BottomLeft:
			offsetWithTopLeft.y -= size.y;
			break;
		case Bottom:
			offsetWithTopLeft.x -= size.x / 2.0f;
			offsetWithTopLeft.y -= size.y;
			break;
		case BottomRight:
			offsetWithTopLeft.x -= size.x;
			offsetWithTopLeft.y -= size.y;
			break;
		default:
			break;
		}

		// The configured offset is applied after the corner shift, so it moves the whole element
		// whatever its anchor.
		offsetWithTopLeft.add(relativeOffset);

		Vector2 anchorOffset = Vector2.getOne();
		// The second switch moves from the top-left corner to the requested anchor. Continuing the
		// 100x40 example, asking for Bottom adds (50, 40), so the result is 20 below the attached
		// point plus the offset.
		switch (otherAnchor) {
		case TopLeft:
			anchorOffset.set(offsetWithTopLeft);
			break;
		case Top:
			anchorOffset.x = offsetWithTopLeft.x + size.x / 2.0f;
			anchorOffset.y = offsetWithTopLeft.y;
			break;
		case TopRight:
			anchorOffset.x = offsetWithTopLeft.x + size.x;
			anchorOffset.y = offsetWithTopLeft.y;
			break;
		case Left:
			anchorOffset.x = offsetWithTopLeft.x;
			anchorOffset.y = offsetWithTopLeft.y + size.y / 2.0f;
			break;
		case Center:
			anchorOffset.x = offsetWithTopLeft.x + size.x / 2.0f;
			anchorOffset.y = offsetWithTopLeft.y + size.y / 2.0f;
			break;
		case Right:
			anchorOffset.x = offsetWithTopLeft.x + size.x;
			anchorOffset.y = offsetWithTopLeft.y + size.y / 2.0f;
			break;
		case BottomLeft:
			anchorOffset.x = offsetWithTopLeft.x;
			anchorOffset.y = offsetWithTopLeft.y + size.y;
			break;
		case Bottom:
			anchorOffset.x = offsetWithTopLeft.x + size.x / 2.0f;
			anchorOffset.y = offsetWithTopLeft.y + size.y;
			break;
		case BottomRight:
			anchorOffset.x = offsetWithTopLeft.x + size.x;
			anchorOffset.y = offsetWithTopLeft.y + size.y;
			break;
		default:
			break;
		}

		Vector2 anchorPoint = Vector2.sum(relativeAnchorPoint, anchorOffset);

		// These temporaries are freed once the sum has been computed, so they must not be used
		// after this point.
		offsetWithTopLeft.free();
		anchorOffset.free();

		return anchorPoint;
	}

	/**
	 * The position comes from the TopLeft anchor point and the extent from the current size.
	 */
	public Rect getBounds(Viewport2D vp) {
		Vector2 topLeft = getAnchorPoint(vp, UIAnchor.TopLeft);
		Vector2 size = getSize();

		return new Rect(topLeft.x, topLeft.y, size.x, size.y);
	}

	public void registerForTouch(Viewport2D vp) {
		if (Z.input.getTouchScreen() != null) {
			Rect bound = getBounds(vp);

			// Screen pixels are converted to fractions of the viewport screen size. For example, x
			// = 200 on an 800-wide screen becomes 0.25. The region is fixed at registration, so
			// layout changes need another registration.
			touchRegion = new TouchRegion(vp, new Rect(bound.x
					/ vp.getScreenWidth(), bound.y / vp.getScreenHeight(),
					bound.width / vp.getScreenWidth(), bound.height
							/ vp.getScreenHeight()));
			Z.input.getTouchScreen().registerRegionTouchHandler(this);
		}
	}

	public void unregisterForTouch() {
		if (Z.input.getTouchScreen() != null) {
			Z.input.getTouchScreen().unregisterRegionTouchHandler(this);
		}
	}

	@Override
	public TouchRegion getRegion() {
		return touchRegion;
	}

	@Override
	public boolean keepHandlingMovingOutside() {
		// With no listener, tracking stops once a touch leaves the region.
		return delegateListener != null ? delegateListener
				.keepListeningAfterExit() : false;
	}

	protected void onSingleTouch(TouchMessageBody touchEvent) {
		if (delegateListener != null) {
			delegateListener.onSingleTouch(touchEvent);
		}
	}

	@Override
	public boolean processMessage(EngineMessage message) {
		boolean handled = false;

		// Message id 1001 carries a single touch. It is reported as handled even when no listener
		// is set; every other id returns false.
		switch (message.getMessageId()) {
		// single touch message
		case 1001:
			TouchMessageBody touchMessageBody = (TouchMessageBody) message
					.getBody();
			onSingleTouch(touchMessageBody);
			handled = true;
			break;
		}

		return handled;
	}
}
