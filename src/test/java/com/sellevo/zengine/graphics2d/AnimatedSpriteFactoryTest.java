/*
 * Shared setup for the 2D tests, plus a check of how AnimatedSpriteFactory cuts regions into
 * frames. screenRenderer gives a 480x800 Renderer with its own sprite batch. loadAssets points
 * Z.io at test resources, loads the pad image and atlas and reads the sprite schemas;
 * Viewport2DTest uses both helpers. frames flattens a sprite's frames into one string, so a test
 * compares them all at once.
 */
package com.sellevo.zengine.graphics2d;

import static org.junit.Assert.assertEquals;

import com.sellevo.zengine.assets.AndroidAssetsManager;
import com.sellevo.zengine.assets.Image;
import com.sellevo.zengine.assets.TextureAtlas;
import com.sellevo.zengine.core.ResolutionFix;
import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.io.AndroidFileManager;
import com.sellevo.zengine.core.io.FileHandle;
import com.sellevo.zengine.core.io.FileManager;
import com.sellevo.zengine.graphics.AndroidGL10;
import com.sellevo.zengine.graphics.Renderer;
import com.sellevo.zengine.graphics.SpriteBatch;
import com.sellevo.zengine.graphics.Texture;
import com.sellevo.zengine.stubs.FakeGL;
import com.sellevo.zengine.stubs.ShadowGLUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGLUtils.class)
public class AnimatedSpriteFactoryTest {
	/** A full 480x800 screen on the given GL mode, with its sprite batch; needs Z.gl set. */
	public static Renderer screenRenderer(Renderer.GLMode glMode) {
		return new Renderer(480, 800, glMode, ResolutionFix.FitToScreen) {
			{
				spriteBatch = new SpriteBatch();
				screenWidth = 480;
				screenHeight = 800;
			}

			public void createSurface() {
			}

			// setDisplayMode and isFullScreen report success without doing anything.
			public boolean setDisplayMode(int w, int h, boolean f) {
				return true;
			}

			public boolean isFullScreen() {
				return true;
			}
		};
	}

	/** Image and atlas "pad" (images/pad.png, 128x128), schemas of sprites/schemas.xml (from the classpath). */
	public static void loadAssets() {
		final FileManager apk = new AndroidFileManager(RuntimeEnvironment.getApplication().getAssets());
		Z.io = new FileManager() {
			public InputStream createInputStream(String path, int type) {
				// Classpath resources come first; any path not found there is read from the app's
				// assets.
				InputStream s = getClass().getResourceAsStream("/" + path);
				return s != null ? s : apk.createInputStream(path, type);
			}

			public OutputStream createOutputStream(String path, int type) {
				// Nothing can be written, and exists reports true for any path.
				return null;
			}

			public boolean exists(String path, int type) {
				return true;
			}
		};
		// Only Z.gl is set, to a GL 1 wrapper over FakeGL.
		Z.gl = new AndroidGL10(FakeGL.create());
		Z.assets = new AndroidAssetsManager();
		Texture.TextureFilter f = Texture.TextureFilter.Nearest;
		Texture.TextureWrap w = Texture.TextureWrap.ClampToEdge;
		Z.assets.loadSync(Image.class, "pad", new Image(new FileHandle("images/pad.png", 2), f, f, w, w));
		Z.assets.loadSync(TextureAtlas.class, "pad", new TextureAtlas(new FileHandle("sprites/pad.atlas", 2)));
		AnimatedSpriteFactory.wipeData();
		AnimatedSpriteFactory.populateFromXmlFile(new FileHandle("sprites/schemas.xml", 2));
	}

	static String frames(AnimatedSprite s) {
		StringBuilder b = new StringBuilder();
		// One entry per frame: its region's absolute left and top, the frame size and the source
		// centre, each entry ending in "|".
		for (Frame f : s.frames) {
			TextureRegion r = f.textureRegion;
			b.append(String.format("%.1f,%.1f %.1fx%.1f c%.1f,%.1f|", r.getAbsoluteLeft(), r.getAbsoluteTop(), f.size.x,
					f.size.y, f.sourceCenter.x, f.sourceCenter.y));
		}
		return b.toString();
	}

	@Test
	public void regionsSplitIntoGridCellsAndRectangles() {
		// A 100x40 row split 3 across and 2 down gives 33.3x20 cells. Counting from 1 along rows,
		// cell 2 starts at x 10 + 33.3 = 43.3, cell 3 at 76.7, and cell 4 wraps to x 10, y 64 + 20
		// = 84. Each centre is half its cell, (16.7, 10); the last rects frame is the whole
		// 128x128 image with centre (64, 64).
		loadAssets();
		// row (10,64 100x40) as 3x2 cells of 33.3x20, numbered from 1: cells 2 to 4
		assertEquals("43.3,64.0 33.3x20.0 c16.7,10.0|76.7,64.0 33.3x20.0 c16.7,10.0|10.0,84.0 33.3x20.0 c16.7,10.0|",
				frames(AnimatedSpriteFactory.buildSprite("grid")));
		// rectangles are relative to the region, centres to the rectangle; a region alone is one frame
		assertEquals("14.0,66.0 20.0x10.0 c10.0,5.0|40.0,64.0 8.0x8.0 c1.0,2.0|0.0,0.0 128.0x128.0 c64.0,64.0|",
				frames(AnimatedSpriteFactory.buildSprite("rects")));
	}
}
