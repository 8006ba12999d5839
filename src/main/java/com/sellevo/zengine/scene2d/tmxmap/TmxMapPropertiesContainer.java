package com.sellevo.zengine.scene2d.tmxmap;

import com.sellevo.zengine.collection.TMap;

import org.w3c.dom.Element;

/** The properties of a map element; empty when it has none. */
public class TmxMapPropertiesContainer {

	public final TMap<String, String> properties = new TMap<String, String>();

	TmxMapPropertiesContainer(Element owner) {
		for (Element props : TmxMapContainer.children(owner, "properties"))
			for (Element p : TmxMapContainer.children(props, "property"))
				properties.set(p.getAttribute("name"), p.getAttribute("value"));
	}
}
