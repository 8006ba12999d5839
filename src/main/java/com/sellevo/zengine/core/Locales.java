package com.sellevo.zengine.core;

import com.sellevo.zengine.collection.TMap;
import com.sellevo.zengine.config.Config;
import com.sellevo.zengine.core.io.FileHandle;

/**
 * Translated texts. Lookup goes default language, then EN, then the key itself.
 */
public class Locales {
	public enum Lang {
		EN, ES
	}

	/** Texts by key, indexed by Lang ordinal. */
	private final TMap<String, String[]> texts = new TMap<String, String[]>();
	private Lang lang = Lang.EN;

	/**
	 * Reads {@code <Locales><Text key="..." EN="..." ES="..."/>...</Locales>}.
	 */
	public void populateFromFile(FileHandle file) {
		Config root = new Config();
		root.load(file);
		for (Config text : root.getChildren()) {
			String[] values = new String[Lang.values().length];
			for (Lang l : Lang.values()) {
				Config.Data d = text.getParam(l.name());
				if (d != null) {
					values[l.ordinal()] = d.asString();
				}
			}
			texts.set(text.getParam("key").asString(), values);
		}
	}

	public void setDefaultLang(Lang lang) {
		this.lang = lang;
	}

	public String str(String key) {
		String[] values = key != null ? texts.get(key) : null;
		if (values == null) {
			return key;
		}
		if (values[lang.ordinal()] != null) {
			return values[lang.ordinal()];
		}
		return values[Lang.EN.ordinal()] != null ? values[Lang.EN.ordinal()] : key;
	}
}
