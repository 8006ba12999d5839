/*
 * Reads one tile layer: its visibility, properties, width and the CSV gid list parsed into data.
 */
package com.sellevo.zengine.scene2d.tmxmap;

import org.w3c.dom.Element;

/** A tile layer: row-major gids, 0 for an empty cell. Only CSV data is read. */
public class TmxMapTileLayerContainer {

	public final boolean visible;
	public final TmxMapPropertiesContainer properties;
	public final int width;
	public final int[] data;
	public final int dataLength;

	TmxMapTileLayerContainer(Element e) {
		// An absent attribute reads as "", so the layer counts as visible; only "0" hides it.
		visible = !"0".equals(e.getAttribute("visible"));
		properties = new TmxMapPropertiesContainer(e);
		width = Integer.parseInt(e.getAttribute("width"));
		// Only the first data child is read. For example "\n1,2,0,\n3" is trimmed and split into
		// 1, 2, 0, 3.
		String[] cells = TmxMapContainer.children(e, "data").get(0).getTextContent().trim().split("\\s*,\\s*");
		data = new int[cells.length];
		for (int i = 0; i < cells.length; i++) data[i] = Integer.parseInt(cells[i]);
		dataLength = data.length;
	}
}
