package com.sellevo.zengine.scene2d.tmxmap;

import com.sellevo.zengine.core.math.Rect;

import org.w3c.dom.Element;

/**
 * A tileset embedded in the map. image is the Image asset name: the image file name without folder
 * and extension ("../gfx/tiles.png" gives "tiles").
 */
public class TmxMapTileSetContainer {

	public static class TmxTile {
		public Rect source;
		public TmxMapPropertiesContainer properties;
	}

	public final int firstId;
	public final String image;
	public final TmxTile[] tiles;

	TmxMapTileSetContainer(Element e) {
		firstId = Integer.parseInt(e.getAttribute("firstgid"));
		int tileWidth = Integer.parseInt(e.getAttribute("tilewidth"));
		int tileHeight = Integer.parseInt(e.getAttribute("tileheight"));
		int spacing = intAttribute(e, "spacing"), margin = intAttribute(e, "margin");
		Element img = TmxMapContainer.children(e, "image").get(0);
		String source = img.getAttribute("source");
		source = source.substring(source.lastIndexOf('/') + 1);
		image = source.lastIndexOf('.') < 0 ? source : source.substring(0, source.lastIndexOf('.'));
		// Tiles are read left to right, top to bottom from the image grid.
		int columns = (Integer.parseInt(img.getAttribute("width")) - 2 * margin + spacing) / (tileWidth + spacing);
		int rows = (Integer.parseInt(img.getAttribute("height")) - 2 * margin + spacing) / (tileHeight + spacing);
		tiles = new TmxTile[columns * rows];
		for (int i = 0; i < tiles.length; i++) {
			tiles[i] = new TmxTile();
			tiles[i].source = new Rect(margin + (i % columns) * (tileWidth + spacing),
					margin + (i / columns) * (tileHeight + spacing), tileWidth, tileHeight);
		}
		for (Element t : TmxMapContainer.children(e, "tile"))
			tiles[Integer.parseInt(t.getAttribute("id"))].properties = new TmxMapPropertiesContainer(t);
	}

	private static int intAttribute(Element e, String name) {
		return e.hasAttribute(name) ? Integer.parseInt(e.getAttribute(name)) : 0;
	}
}
