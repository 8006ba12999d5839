package com.sellevo.zengine.config;

import com.sellevo.zengine.collection.TArray;
import com.sellevo.zengine.collection.TMap;
import com.sellevo.zengine.core.exceptions.EngineRuntimeException;
import com.sellevo.zengine.core.io.FileHandle;
import com.sellevo.zengine.core.math.Vector2;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * XML node: element name = id, attributes = params, child elements = children, element text =
 * raw value. Keys of the read* methods and getParamByPath may be dotted paths, "Child.param",
 * resolved through the first child of each name.
 */
public class Config
{
	public static class Data
	{
		private final String value;

		public Data(final String value)
		{
			this.value = value;
		}

		public String asString()
		{
			return value;
		}
	}

	String                  id;
	TMap<String, Data>      params   = new TMap<String, Data>();
	TArray<Config>          children = new TArray<Config>();
	Data                    rawValue = new Data("");

	/**
	 * Replaces this node with the root element of the XML file.
	 */
	public void load(final FileHandle fileHandle)
	{
		load(fileHandle.read(), fileHandle.getPath());
	}

	void load(final InputStream in, final String name)
	{
		try
		{
			set(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
		}
		catch (final Exception e)
		{
			throw new EngineRuntimeException("Error parsing config " + name + ": " + e.getMessage());
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (final java.io.IOException e)
			{
				// nothing left to read
			}
		}
	}

	private void set(final Element e)
	{
		id = e.getTagName();
		params.empty();
		children.empty();
		final NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++)
			params.set(attrs.item(i).getNodeName(), new Data(attrs.item(i).getNodeValue()));
		final StringBuilder text = new StringBuilder();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n.getNodeType() == Node.ELEMENT_NODE)
			{
				final Config child = new Config();
				child.set((Element) n);
				children.addItem(child);
			}
			else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
				text.append(n.getNodeValue());
		}
		rawValue = new Data(text.toString().trim());
	}

	public String getId()
	{
		return id;
	}

	public Iterable<Config> getChildren()
	{
		return children;
	}

	/**
	 * @return the children with this id, in document order; empty if none
	 */
	public List<Config> getChildrenByName(final String name)
	{
		final List<Config> result = new ArrayList<Config>();
		for (final Config c : children)
			if (c.id.equals(name))
				result.add(c);
		return result;
	}

	/**
	 * @return first child with this id, or null
	 */
	public Config getFirstChild(final String name)
	{
		for (final Config c : children)
			if (c.id.equals(name))
				return c;
		return null;
	}

	public Data getParam(final String name)
	{
		return params.get(name);
	}

	/**
	 * @return the param at "Child.Sub.param", or null if a child or the param is missing
	 */
	public Data getParamByPath(final String path)
	{
		final String[] parts = path.split("\\.");
		Config c = this;
		for (int i = 0; i < parts.length - 1 && c != null; i++)
			c = c.getFirstChild(parts[i]);
		return c == null ? null : c.params.get(parts[parts.length - 1]);
	}

	/**
	 * @return the trimmed element text ("" if none)
	 */
	public Data getRawValue()
	{
		return rawValue;
	}

	public void assertParamsExists(final String... names)
	{
		for (final String n : names)
			if (getParamByPath(n) == null)
				throw new EngineRuntimeException("Config " + id + ": param " + n + " expected.");
	}

	public String readString(final String key, final String defaultValue)
	{
		final Data d = getParamByPath(key);
		return d == null ? defaultValue : d.asString();
	}

	public int readInt(final String key, final int defaultValue)
	{
		final Data d = getParamByPath(key);
		return d == null ? defaultValue : Integer.parseInt(d.asString().trim());
	}

	public float readFloat(final String key, final float defaultValue)
	{
		final Data d = getParamByPath(key);
		return d == null ? defaultValue : Float.parseFloat(d.asString().trim());
	}

	public boolean readBoolean(final String key, final boolean defaultValue)
	{
		final Data d = getParamByPath(key);
		return d == null ? defaultValue : Boolean.parseBoolean(d.asString().trim());
	}

	/**
	 * Reads an "x,y" param; failing that, a child named key with x and y params.
	 */
	public Vector2 readVector2(final String key, final Vector2 defaultValue)
	{
		final Data d = getParamByPath(key);
		if (d != null)
			return new Vector2().set(d.asString());
		final Config c = getFirstChild(key);
		if (c == null)
			return defaultValue;
		return new Vector2(c.readFloat("x", defaultValue.x), c.readFloat("y", defaultValue.y));
	}
}
