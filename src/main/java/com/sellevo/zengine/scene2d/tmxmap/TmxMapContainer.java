/*
 * Loads a Tiled map from XML. loadFromTmxFile parses the stream, reads map and tile sizes from the
 * root, then builds a container for each direct tileset, layer and objectgroup child, in document
 * order. getTile and getObjectLayerByName search the loaded lists. children is the direct-child
 * lookup that the other containers share.
 */
package com.sellevo.zengine.scene2d.tmxmap;

import com.sellevo.zengine.collection.TArray;
import com.sellevo.zengine.core.exceptions.EngineRuntimeException;
import com.sellevo.zengine.core.io.FileHandle;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A Tiled (.tmx) map in orthogonal XML form: embedded tilesets, CSV tile layers and object groups.
 */
public class TmxMapContainer {

	/** Map size in tiles. */
	public int width, height;
	/** Tile size in pixels. */
	public int tileWidth, tileHeight;
	public final TArray<TmxMapTileSetContainer> tileSets = new TArray<TmxMapTileSetContainer>();
	public final TArray<TmxMapTileLayerContainer> tileLayers = new TArray<TmxMapTileLayerContainer>();
	public final TArray<TmxMapObjectLayerContainer> objectLayers = new TArray<TmxMapObjectLayerContainer>();

	public void loadFromTmxFile(FileHandle fileHandle) {
		Element map;
		InputStream in = fileHandle.read();
		try {
			map = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			in.close();
		} catch (Exception e) {
			// Any parse or read failure becomes an EngineRuntimeException carrying only the
			// cause's message.
			throw new EngineRuntimeException("Can't read tmx map: " + e.getMessage());
		}
		// A missing attribute reads as an empty string, which parseInt rejects with
		// NumberFormatException.
		width = Integer.parseInt(map.getAttribute("width"));
		height = Integer.parseInt(map.getAttribute("height"));
		tileWidth = Integer.parseInt(map.getAttribute("tilewidth"));
		tileHeight = Integer.parseInt(map.getAttribute("tileheight"));
		for (Element e : children(map, "tileset")) tileSets.addItem(new TmxMapTileSetContainer(e));
		for (Element e : children(map, "layer")) tileLayers.addItem(new TmxMapTileLayerContainer(e));
		for (Element e : children(map, "objectgroup")) objectLayers.addItem(new TmxMapObjectLayerContainer(e));
	}

	public TmxMapObjectLayerContainer getObjectLayerByName(String name) {
		for (TmxMapObjectLayerContainer layer : objectLayers)
			if (layer.name.equals(name)) return layer;
		// The first layer with the name wins; null is returned when none matches.
		return null;
	}

	/** The tile of the last tileset (tilesets come in ascending firstgid order) whose firstId is not above gid. */
	public TmxMapTileSetContainer.TmxTile getTile(int gid) {
		TmxMapTileSetContainer tileSet = null;
		// Example: with tilesets of firstId 1 and 65, gid 70 picks the second and gives tile index
		// 5. gid must not be below the smallest firstId, or tileSet stays null.
		for (TmxMapTileSetContainer t : tileSets)
			if (t.firstId <= gid) tileSet = t;
		return tileSet.tiles[gid - tileSet.firstId];
	}

	static TArray<Element> children(Element parent, String tag) {
		TArray<Element> result = new TArray<Element>();
		// Only direct children are returned; text nodes such as whitespace and deeper descendants
		// are skipped.
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && n.getNodeName().equals(tag)) result.addItem((Element) n);
		return result;
	}
}
