/*
 * Parses small XML strings into Config trees and checks attribute reads, dotted child paths,
 * defaults, validation and lookup by name. The parse helper feeds each string as bytes to
 * Config.load under the label "test". Each test then reads the returned tree through attribute
 * names, paths like "Animation.fps" or child lists. The last test adds to ConfigManager through
 * static calls, so what it adds is not limited to this test.
 */
package com.sellevo.zengine.config;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class ConfigTest
{
	static Config parse(final String xml)
	{
		final Config c = new Config();
		c.load(new ByteArrayInputStream(xml.getBytes()), "test");
		return c;
	}

	@Test
	public void parsesAttributesChildrenTextAndPaths()
	{
		// The XML comment node is skipped, so the root has four children: Animation, two Color
		// elements and Center.
		final Config c = parse("<Sprite fps='12.5' loop='true' n='3'><!-- c --><Animation fps='8' mode='Loop'><Inner v='x'/></Animation>"
				+ "<Color> 1,2,3 </Color><Color/><Center x='4' y='5'/></Sprite>");
		assertEquals("Sprite", c.getId());
		assertEquals(12.5f, c.readFloat("fps", 0), 0);
		assertTrue(c.readBoolean("loop", false));
		assertEquals(3, c.readInt("n", 0));
		assertEquals(8, c.readInt("Animation.fps", 0));
		assertEquals("Loop", c.readString("Animation.mode", "None"));
		assertEquals("x", c.getParamByPath("Animation.Inner.v").asString());
		// Text content is trimmed: " 1,2,3 " reads back as "1,2,3".
		assertEquals("1,2,3", c.getFirstChild("Color").getRawValue().asString());
		// The empty Color element still counts as a child of that name.
		assertEquals(2, c.getChildrenByName("Color").size());
		int n = 0;
		for (final Config ch : c.getChildren())
			n++;
		assertEquals(4, n);
		// Center's x and y attributes fill the vector, giving (4, 5).
		assertEquals(4f, c.readVector2("Center", new com.sellevo.zengine.core.math.Vector2()).x, 0);
		assertEquals(5f, c.readVector2("Center", new com.sellevo.zengine.core.math.Vector2()).y, 0);
		// Dotted paths are accepted here as well as plain attribute names; when none is missing,
		// nothing is thrown.
		c.assertParamsExists("fps", "Animation.mode");
	}

	@Test
	public void missingValuesGiveDefaults()
	{
		final Config c = parse("<A p='1,2'/>");
		// A path through an absent child falls back to the default instead of throwing.
		assertEquals("None", c.readString("Animation.mode", "None"));
		assertEquals(7, c.readInt("Missing.fps", 7));
		assertNull(c.getParam("q"));
		assertNull(c.getParamByPath("B.q"));
		assertNull(c.getFirstChild("B"));
		assertTrue(c.getChildrenByName("B").isEmpty());
		// An element without text gives an empty raw value, not null.
		assertEquals("", c.getRawValue().asString());
		// The attribute "1,2" parses to a vector even though the default is null, so y is 2.
		assertEquals(2f, c.readVector2("p", null).y, 0);
		// With no Center child, the passed default (9, 9) is returned.
		assertEquals(9f, c.readVector2("Center", new com.sellevo.zengine.core.math.Vector2(9, 9)).x, 0);
	}

	@Test(expected = RuntimeException.class)
	public void assertParamsExistsThrowsOnMissing()
	{
		// "p" exists and "q" does not; one absent name is enough to throw.
		parse("<A p='1'/>").assertParamsExists("p", "q");
	}

	@Test(expected = RuntimeException.class)
	public void badXmlThrows()
	{
		// An unclosed root element makes load throw a RuntimeException.
		parse("<A>");
	}

	@Test
	public void validatorNeedsOnlyParamsWithoutQuestionMark()
	{
		// This UI tree passes without throwing.
		ConfigValidator.uiValidator.validate(parse("<UI><Image name='a' texture='t'><Anchor/></Image></UI>"));
		try
		{
			ConfigValidator.assetsValidator.validate(parse("<Assets><Image assetName='a'/></Assets>"));
			fail();
		}
		catch (final RuntimeException e)
		{
			// The rejection must be a RuntimeException whose message mentions "file".
			assertTrue(e.getMessage().contains("file"));
		}
	}

	@Test
	public void managerFindsByNameParam()
	{
		ConfigManager.add(parse("<Configs><Config name='Gate' fps='3'/><Config name='Pinky'><Draw/></Config><Other/></Configs>"));
		// Lookup matches the name attribute, not the tag, so both Config elements are found by
		// their names.
		assertEquals("3", ConfigManager.getConfigByName("Gate").readString("fps", null));
		assertNotNull(ConfigManager.getConfigByName("Pinky").getFirstChild("Draw"));
		// Other has no name attribute, so a lookup by its tag name gives null.
		assertNull(ConfigManager.getConfigByName("Other"));
	}
}
