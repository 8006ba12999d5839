package com.sellevo.zengine.scene2d.tmxmap;

import com.sellevo.zengine.core.math.Rect;

import org.w3c.dom.Element;

/**
 * An object with Tiled's own x, y, width and height (width and height 0 when absent). For a tile
 * object Tiled puts y at the tile's bottom edge.
 */
public class TmxMapObjectContainer {

	public final String name;
	/** -1 for a plain object. */
	public final int gid;
	public final TmxMapPropertiesContainer properties;
	private final Rect bounds;

	TmxMapObjectContainer(Element e) {
		name = e.getAttribute("name");
		gid = e.hasAttribute("gid") ? Integer.parseInt(e.getAttribute("gid")) : -1;
		properties = new TmxMapPropertiesContainer(e);
		// A tile object is its bottom-left point: the scene adds the tile's half size itself.
		bounds = gid == -1 ? new Rect(number(e, "x"), number(e, "y"), number(e, "width"), number(e, "height"))
				: new Rect(number(e, "x"), number(e, "y"), 0, 0);
	}

	public Rect getBounds() {
		return bounds;
	}

	private static float number(Element e, String name) {
		return e.hasAttribute(name) ? Float.parseFloat(e.getAttribute(name)) : 0;
	}
}
