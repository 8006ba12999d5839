/*
 * Loads a TMX test map into a TmxMapScene on a Robolectric ES 2.0 setup and checks the physics
 * obstacles, actors with typed properties, tile baking, draw layers and load errors. setUpGL20
 * puts the GL objects and renderer in Z, plus a FileManager that reads test resources first and
 * applies one text substitution, so each test can vary the map. load adds the "pad" and "sprites"
 * images and registers TestActor, the class the map names. TestActor records its position at
 * initFromTmxProperties and counts draws; Scene only exposes the protected physics world and actor
 * list.
 */
package com.sellevo.zengine.scene2d.tmxmap;

import static org.junit.Assert.*;

import com.sellevo.zengine.assets.AndroidAssetsManager;
import com.sellevo.zengine.assets.Image;
import com.sellevo.zengine.collection.TArray;
import com.sellevo.zengine.core.EngineClass;
import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.exceptions.EngineRuntimeException;
import com.sellevo.zengine.core.io.AndroidFileManager;
import com.sellevo.zengine.core.io.FileHandle;
import com.sellevo.zengine.core.io.FileManager;
import com.sellevo.zengine.core.math.Color;
import com.sellevo.zengine.core.math.Rect;
import com.sellevo.zengine.core.math.Vector2;
import com.sellevo.zengine.graphics.AndroidGL20;
import com.sellevo.zengine.graphics.Flip;
import com.sellevo.zengine.graphics.Renderer;
import com.sellevo.zengine.graphics.Texture;
import com.sellevo.zengine.graphics2d.AnimatedSpriteFactoryTest;
import com.sellevo.zengine.graphics2d.TextureRegion;
import com.sellevo.zengine.graphics2d.Viewport2D;
import com.sellevo.zengine.physics2d.B2DWorld;
import com.sellevo.zengine.scene2d.Actor2;
import com.sellevo.zengine.stubs.FakeGL;
import com.sellevo.zengine.stubs.ShadowGLES20Device;
import com.sellevo.zengine.stubs.ShadowGLUtils;

import org.jbox2d.collision.AABB;
import org.jbox2d.common.Transform;
import org.jbox2d.dynamics.Body;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGLES20Device.class, ShadowGLUtils.class})
public class TmxMapSceneTest {

	// Registered in load so the map's objects can create it by class.
	public static class TestActor extends TmxMapActor2D {
		Vector2 positionAtInit;
		int drawn;

		@Override
		public void initFromTmxProperties() {
			// Copies position, so the asserts can tell it was already set when
			// initFromTmxProperties ran.
			positionAtInit = new Vector2(position);
		}

		@Override
		public void draw(Viewport2D vp, float layer) {
			drawn++;
		}

		@Override
		public void tick(float deltaSeconds) {
		}
	}

	static class Scene extends TmxMapScene {
		B2DWorld physics() {
			return physics;
		}

		TArray<Actor2> actors() {
			return actors;
		}
	}

	/** The GL thread's part on an ES 2.0 device, a 480x800 renderer; files from test resources, else the app's assets. */
	public static void setUpGL20(final String replace, final String with) {
		// Only ES 2.0 objects are set; the GL1 fields in Z are nulled so none remain from an
		// earlier test.
		Z.gl = Z.gl20 = new AndroidGL20();
		Z.gl10 = null;
		Z.gl11 = null;
		Z.gl11fboEXT = null;
		Renderer.MAX_TEXTURE_SIZE = 4096;
		// Reset so the counts a test reads start from this setup.
		FakeGL.drawCalls = 0;
		Z.renderer = AnimatedSpriteFactoryTest.screenRenderer(Renderer.GLMode.GL2xPreferred);
		final FileManager assets = new AndroidFileManager(RuntimeEnvironment.getApplication().getAssets());
		Z.io = new FileManager() {
			public InputStream createInputStream(String path, int type) {
				// Class-path resources come first; a missing one falls back to the app's assets,
				// which the substitution never touches.
				InputStream in = TmxMapSceneTest.class.getResourceAsStream("/" + path);
				if (in == null) return assets.createInputStream(path, type);
				// Reads the whole stream as one string (the \A delimiter) so the substitution
				// applies before parsing.
				String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
				return new ByteArrayInputStream(text.replace(replace, with).getBytes());
			}
			public OutputStream createOutputStream(String path, int type) {
				return null;
			}
			public boolean exists(String path, int type) {
				return true;
			}
		};
	}

	static Scene load(String replace, String with) {
		setUpGL20(replace, with);
		Z.assets = new AndroidAssetsManager();
		// The map's two tilesets use these images (see gidsMapToTheirTileset), so they are loaded
		// before the map.
		for (String name : new String[] {"pad", "sprites"})
			Z.assets.loadSync(Image.class, name, new Image(new FileHandle("images/" + name + ".png", 2),
					Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest, Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge));
		EngineClass.registerNativeClass(TestActor.class);
		Scene scene = new Scene();
		scene.loadFromFile(new FileHandle("tmx/test.tmx", 2));
		return scene;
	}

	// Fetches a TMX property and checks its parsed type before returning the value.
	static Object value(TestActor actor, String key, TmxMapActorProperty.Type type) {
		TmxMapActorProperty p = actor.tmxProperties.get(key);
		assertEquals(type, p.type);
		return p.value;
	}

	@Test
	public void mapLoadsObstaclesAndActorsAndDraws() {
		Scene scene = load("", "");
		Set<String> obstacles = new HashSet<String>();
		// Collects each body's first fixture box, rounded, as a string, so the set ignores the
		// order of bodies.
		for (Body b = scene.physics().world.getBodyList(); b != null; b = b.getNext()) {
			AABB box = new AABB();
			b.getFixtureList().getShape().computeAABB(box, new Transform(), 0);
			obstacles.add(Math.round(box.lowerBound.x) + "," + Math.round(box.lowerBound.y) + ","
					+ Math.round(box.upperBound.x) + "," + Math.round(box.upperBound.y));
		}
		assertEquals(new HashSet<String>(java.util.Arrays.asList("0,32,64,48", "48,0,64,32")), obstacles);

		// The test expects the plain object first and the tile object second.
		assertEquals(2, scene.actors().getNum());
		TestActor plain = (TestActor) scene.actors().get(0), tile = (TestActor) scene.actors().get(1);
		assertEquals(16, plain.position.x, 0);
		assertEquals(16, plain.position.y, 0);
		assertEquals(16, plain.positionAtInit.x, 0);
		assertEquals(Boolean.TRUE, value(plain, "Solid", TmxMapActorProperty.Type.Boolean));
		assertEquals("plain", value(plain, "Label", TmxMapActorProperty.Type.String));
		Vector2 target = (Vector2) value(plain, "Target", TmxMapActorProperty.Type.Vector2);
		assertEquals(3, target.x, 0);
		assertEquals(4, target.y, 0);
		// A tile object's y is its bottom edge: the actor sits at the tile's centre.
		assertEquals(40, tile.position.x, 0);
		assertEquals(40, tile.position.y, 0);
		assertEquals(2.5f, value(tile, "Speed", TmxMapActorProperty.Type.Float));
		assertEquals("object", value(tile, "Label", TmxMapActorProperty.Type.String));
		// The tile's Name property (TestActor, see gidsMapToTheirTileset) is not among the actor's
		// properties.
		assertNull(tile.tmxProperties.get("Name"));
		assertEquals(2, plain.tmxLayer, 0);
		assertEquals(2, tile.tmxLayer, 0);

		// The 64x48 map bakes into one 64x64 chunk; then the map and actors draw once.
		assertEquals(1, scene.background.getMapSizeWidth() * scene.background.getMapSizeHeight());
		assertTrue(scene.background.isValid());
		// Baking has already drawn into the chunk, so render must add draws beyond this count.
		int baked = FakeGL.drawCalls;
		assertTrue(baked > 0);
		Viewport2D vp = Z.renderer.createScreenViewport2D("map", new Rect(0, 0, 480, 800), 240, 400);
		vp.registerForAutorender(scene, 0);
		vp.render();
		assertTrue(FakeGL.drawCalls > baked);
		// One render draws each actor exactly once.
		assertEquals(1, plain.drawn);
		assertEquals(1, tile.drawn);
	}

	/** The layers of the tiles and chunks the scene draws on the given layer. */
	static List<Float> drawnLayers(Scene scene, float layer) {
		final List<Float> layers = new ArrayList<Float>();
		// Overrides drawTextureRegion to record each region's layer instead of drawing it.
		scene.draw(new Viewport2D("map", new Rect(0, 0, 480, 800), 240, 400, null, Color.Black) {
			@Override
			public void drawTextureRegion(TextureRegion region, float x, float y, Vector2 scale, float rotation,
					Vector2 center, Color color, boolean world, Flip flip, float layer) {
				layers.add(layer);
			}
		}, layer);
		return layers;
	}

	@Test
	public void tileLayersDrawOnTheirCameraLayer() {
		// The baked chunk, then the front layer's tile on its fractional camera layer.
		assertEquals(Arrays.asList(0f, 1.5f), drawnLayers(load("value=\"1\"", "value=\"1.5\""), 0));
		// On layer 1 a ground with CameraLayer 0 is drawn only in the chunk, and the front layer on 1.
		Scene scene = load("\"ground\" width=\"4\" height=\"3\">",
				"\"ground\" width=\"4\" height=\"3\"><properties><property name=\"CameraLayer\" value=\"0\"/></properties>");
		assertEquals(Arrays.asList(1f, 1f), drawnLayers(scene, 1));
	}

	@Test
	public void gidsMapToTheirTileset() {
		setUpGL20("", "");
		// Parses the map alone, with no assets or scene, to check tileset and layer data.
		TmxMapContainer map = new TmxMapContainer();
		map.loadFromTmxFile(new FileHandle("tmx/test.tmx", 2));
		assertEquals("pad", map.tileSets.get(0).image);
		assertEquals("sprites", map.tileSets.get(1).image);
		// gid 5 starts the second tileset, so gid 4 is the first tileset's last tile, at (16,16).
		Rect r = map.getTile(4).source;
		assertEquals(16, r.x, 0);
		assertEquals(16, r.y, 0);
		// second tileset: margin 1, spacing 2, so its second tile starts at 1 + 16 + 2
		assertEquals(1, map.getTile(5).source.x, 0);
		assertEquals(19, map.getTile(6).source.x, 0);
		// y 1 is the margin above the first row.
		assertEquals(1, map.getTile(6).source.y, 0);
		assertEquals("TestActor", map.getTile(6).properties.properties.get("Name"));
		// A tile with no properties keeps a null properties object.
		assertNull(map.getTile(5).properties);
		// data holds raw gids; 12 cells match a 4x3 layer.
		assertEquals(6, map.tileLayers.get(0).data[11]);
		assertEquals(12, map.tileLayers.get(1).dataLength);
		assertEquals("1", map.tileLayers.get(1).properties.properties.get("CameraLayer"));
		// An object with no tile has gid -1.
		assertEquals(-1, map.getObjectLayerByName("ACTORS").objects.get(0).gid);
		// A layer name that does not exist gives null.
		assertNull(map.getObjectLayerByName("LIGHTS"));
	}

	@Test
	public void unknownPropertyPrefixOrActorClassFails() {
		// Each pair breaks the map one way: an unknown "x:" type prefix on the Label value, or an
		// object name with no registered class.
		for (String[] change : new String[][] {{"s:plain", "x:plain"}, {"name=\"TestActor\"", "name=\"Nobody\""}}) {
			try {
				load(change[0], change[1]);
				fail(change[1]);
			} catch (EngineRuntimeException e) {
				// The message must name the property at fault (Label) or the class (Nobody).
				assertTrue(e.getMessage(), e.getMessage().contains(change[1].equals("x:plain") ? "Label" : "Nobody"));
			}
		}
	}
}
