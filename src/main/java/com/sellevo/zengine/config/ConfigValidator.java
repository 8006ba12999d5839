/*
 * Builds trees of validators that each match a config node by id, check its param names against
 * declared required and optional ones, and count its children per id against min and max bounds,
 * recursing into every matching child. The static block builds three such trees once, for assets,
 * sprite fonts and UI. validate throws on the first problem it meets, so returning normally means
 * the whole subtree passed.
 */
package com.sellevo.zengine.config;

import com.sellevo.zengine.collection.TArray;
import com.sellevo.zengine.core.exceptions.EngineRuntimeException;

/**
 * Config validation class.
 */
public class ConfigValidator
{

	public static ConfigValidator assetsValidator;
	public static ConfigValidator spriteFontValidator;
	public static ConfigValidator uiValidator;

	static
	{
		assetsValidator = new ConfigValidator("Assets", 1, 1);
		//@formatter:off
		assetsValidator.childValidators.addItem(new ConfigValidator("Image", 0, -1,"assetName","file"));
		assetsValidator.childValidators.addItem(new ConfigValidator("SpriteFont", 0, -1,"assetName","file"));
		assetsValidator.childValidators.addItem(new ConfigValidator("TextureAtlas", 0, -1,"assetName","file"));
		assetsValidator.childValidators.addItem(new ConfigValidator("Sound", 0, -1,"assetName","file"));
		assetsValidator.childValidators.addItem(new ConfigValidator("Music", 0, -1,"assetName","file"));
		
		spriteFontValidator = new ConfigValidator("SpriteFont", 1, 1);
		spriteFontValidator.childValidators.addItem(new ConfigValidator("Texture", 1, 1,"assetFile"));
		spriteFontValidator.childValidators.addItem(new ConfigValidator("Character", 0, -1,"key","localRect"));
		
		// Every Anchor param is optional, so an Anchor with no params passes; this one instance is
		// the only child validator of the UI Image validator.
		ConfigValidator anchorValidator = new ConfigValidator("Anchor", 1, 1,
				"my?","relativeAnchor?","relativeTo?","offsetX?","offsetY?");
		
		uiValidator = new ConfigValidator("UI", 1, 1);
		ConfigValidator uiImageValidator =new ConfigValidator("Image", 0, -1,
				"name","texture","textureRect?","interactive?"); 
		uiImageValidator.childValidators.addItem(anchorValidator);
			
		uiValidator.childValidators.addItem(uiImageValidator);
		//@formatter:on

	}

	class ParamValidator
	{
		String  paramName;
		boolean required;
	}

	String                     validId;
	int                        minInstances;
	int                        maxInstances;

	/**
	 * One entry per constructor param, in the given order.
	 */
	ParamValidator[]           paramValidators;

	TArray<ConfigValidator>    childValidators;

	/**
	 * A maxInstances of -1 means no upper bound; each param string must be non-empty, because its
	 * last character is read with charAt(length - 1).
	 */
	public ConfigValidator(final String validId, final int minInstances, final int maxInstances, final String... params)
	{
		this.validId = validId;
		this.minInstances = minInstances;
		this.maxInstances = maxInstances;
		this.paramValidators = new ParamValidator[params.length];
		for (int i = 0; i < params.length; i++)
		{
			this.paramValidators[i] = new ParamValidator();
			final String paramStr = params[i];
			final int lastChar = paramStr.charAt(paramStr.length() - 1);
			// a trailing '?' is stripped from the name and marks the param as optional
			if (lastChar == '?')
			{
				this.paramValidators[i].paramName = paramStr.substring(0, paramStr.length() - 1);
				this.paramValidators[i].required = false;
			}
			else
			{
				this.paramValidators[i].paramName = params[i];
				this.paramValidators[i].required = true;
			}
		}
		this.childValidators = new TArray<ConfigValidator>();
	}

	/**
	 * Always throws, so validate never continues past a failed check.
	 */
	private void error(final String s)
	{
		throw new EngineRuntimeException("Error validating config: " + s);
	}

	public void validate(final Config c)
	{
		if (!c.id.equals(validId))
		{
			error("Invalid id, " + validId + " expected.");
		}
		// Required params are checked first; the next loop then rejects any key that matches no
		// declared param, required or optional.
		for (final ParamValidator pv : paramValidators)
		{
			if (pv.required && !c.params.containsKey(pv.paramName))
				error("Param " + pv.paramName + " expected.");
		}
		for (final String s : c.params.keys())
		{
			boolean exists = false;
			for (final ParamValidator pv : paramValidators)
			{
				if (s.equals(pv.paramName))
				{
					exists = true;
					break;
				}
			}
			if (!exists)
				error("Unknown param " + s);
		}

		// Matching children are counted and validated recursively in one pass, so the max check
		// fires as soon as the count exceeds the limit: with a max of 1, a second Texture fails
		// before it is validated.
		for (final ConfigValidator cv : this.childValidators)
		{
			int count = 0;
			for (final Config child : c.children)
			{
				if (child.id.equals(cv.validId))
				{
					count++;
					if (cv.maxInstances != -1 && count > cv.maxInstances)
					{
						error("Max instances of " + child.id + " reached.");
					}
					cv.validate(child);
				}
			}
			// The min check runs only after all children are scanned; a SpriteFont with no Texture
			// child fails here, because its min is 1.
			if (count < cv.minInstances)
				error("Expected at least " + cv.minInstances + " instances of " + cv.validId);
		}
		// A second pass rejects any child whose id matches no child validator.
		for (final Config child : c.children)
		{
			boolean exists = false;
			for (final ConfigValidator cv : this.childValidators)
			{
				if (child.id.equals(cv.validId))
					exists = true;
			}
			if (!exists)
				error("Unexpected child: " + child.id);
		}
	}

}
