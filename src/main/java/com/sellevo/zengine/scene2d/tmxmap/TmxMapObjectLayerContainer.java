/*
 * Holds one object group: its name, its properties and one TmxMapObjectContainer for each direct
 * object child, kept in document order.
 */
package com.sellevo.zengine.scene2d.tmxmap;

import com.sellevo.zengine.collection.TArray;

import org.w3c.dom.Element;

public class TmxMapObjectLayerContainer {

	public final String name;
	public final TmxMapPropertiesContainer properties;
	public final TArray<TmxMapObjectContainer> objects = new TArray<TmxMapObjectContainer>();

	TmxMapObjectLayerContainer(Element e) {
		name = e.getAttribute("name");
		properties = new TmxMapPropertiesContainer(e);
		for (Element o : TmxMapContainer.children(e, "object")) objects.addItem(new TmxMapObjectContainer(o));
	}
}
