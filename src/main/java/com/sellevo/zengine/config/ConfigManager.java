package com.sellevo.zengine.config;

import com.sellevo.zengine.collection.TMap;
import com.sellevo.zengine.core.io.FileHandle;

/**
 * Named configs: each direct child of a root &lt;Configs&gt; element, keyed by its name param.
 */
public class ConfigManager
{
	private static final TMap<String, Config> configs = new TMap<String, Config>();

	/**
	 * Adds the file's named configs; a name seen again replaces the earlier config.
	 */
	public static void loadFromXml(final FileHandle fileHandle)
	{
		final Config root = new Config();
		root.load(fileHandle);
		add(root);
	}

	static void add(final Config root)
	{
		for (final Config c : root.children)
		{
			final Config.Data name = c.getParam("name");
			if (name != null)
				configs.set(name.asString(), c);
		}
	}

	/**
	 * @return the config with this name, or null
	 */
	public static Config getConfigByName(final String name)
	{
		return configs.get(name);
	}
}
