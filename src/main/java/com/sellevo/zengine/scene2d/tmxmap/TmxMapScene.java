/*
 * Loads a TMX tile map into a 2D scene, then builds physics obstacles from the "HARDNESS" object
 * layer and actors from object layers whose names contain "ACTOR". When framebuffers are
 * available, visible tile layers with CameraLayer 0 (or no CameraLayer) are baked once into a grid
 * of chunk textures held by a TiledTextureDrawer. The remaining tile layers are drawn each frame,
 * limited to the tiles the viewport sees. loadFromFile must run before draw, because draw reads
 * mapContainer, usePrerenderMap and background, all of which loading sets up.
 */
package com.sellevo.zengine.scene2d.tmxmap;

import com.sellevo.zengine.assets.Image;
import com.sellevo.zengine.collection.TMap;
import com.sellevo.zengine.config.Config;
import com.sellevo.zengine.core.Logger;
import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.exceptions.EngineRuntimeException;
import com.sellevo.zengine.core.io.FileHandle;
import com.sellevo.zengine.core.math.Color;
import com.sellevo.zengine.core.math.Rect;
import com.sellevo.zengine.core.math.Vector2;
import com.sellevo.zengine.graphics.Flip;
import com.sellevo.zengine.graphics.FrameBuffer;
import com.sellevo.zengine.graphics.Texture;
import com.sellevo.zengine.graphics2d.TextureRegion;
import com.sellevo.zengine.graphics2d.TiledTextureDrawer;
import com.sellevo.zengine.graphics2d.Viewport2D;
import com.sellevo.zengine.physics2d.B2DWorld;
import com.sellevo.zengine.scene2d.A2Factory;
import com.sellevo.zengine.scene2d.Actor2;
import com.sellevo.zengine.scene2d.Scene2;
import com.sellevo.zengine.utils.MathUtils;

public class TmxMapScene extends Scene2 {



	protected TmxMapContainer mapContainer;
	TiledTextureDrawer background;

	/**
	 * Map size in pixels is the tile count times the tile size, e.g. 40 tiles × 16 px = 640.
	 */
	public int getWidth() {
		return mapContainer.width * mapContainer.tileWidth;
	}

	public int getHeight() {
		return mapContainer.height * mapContainer.tileHeight;
	}

	/**
	 * Set in loadDataFromMapContainer, true when GL11 FBO extensions or GL20 are present; it
	 * decides whether draw uses the baked background.
	 */
	boolean usePrerenderMap;

	/**
	 * A layer's "CameraLayer" property, when present, overrides the layer passed in as the draw
	 * depth for that tile layer.
	 */
	protected void drawNonZeroLayers(Viewport2D vp, float layer) {
		for (TmxMapTileLayerContainer tileLayer : mapContainer.tileLayers) {
			if (!tileLayer.visible) continue;
			
			float camLayer = layer;
			String cameraLayerStr = null;
			if (tileLayer.properties != null) {
				cameraLayerStr = tileLayer.properties.properties.get("CameraLayer");
				if (cameraLayerStr != null) {
					camLayer = Float.parseFloat(cameraLayerStr);
				} else {
					camLayer = layer;
				}
			}
			
			// When the background is prerendered, the layers baked into it (CameraLayer 0 or unset)
			// are not drawn here.
			if (usePrerenderMap && (cameraLayerStr == null || camLayer == 0)) continue;
			
			// Converts the viewport's world rect to a tile index range, adding one so partly
			// visible tiles are included, then clamps to the map. Example: left 100 and right 420
			// with 16 px tiles give x from 6 up to 27 (exclusive).
			int minX = Math.max((int)vp.getWorldRect().getLeft() / mapContainer.tileWidth, 0);
			int maxX = Math.min((int)vp.getWorldRect().getRight() / mapContainer.tileWidth + 1, mapContainer.width);
			int minY = Math.max((int)vp.getWorldRect().getTop() / mapContainer.tileHeight, 0);
			int maxY = Math.min((int)vp.getWorldRect().getBottom() / mapContainer.tileHeight + 1, mapContainer.height);
			Image currentTexture = null;
			String currentTextureName = null;
			for (int x = minX; x < maxX; x++)
				for (int y = minY; y < maxY; y++) {
					// Skips cells whose index lies past the layer data, so a layer shorter than
					// the map is not read out of range.
					if (tileLayer.width * y + x >= tileLayer.dataLength) continue;
					int tileID = tileLayer.data[tileLayer.width * y + x];

					if (tileID != 0) {
						// Expects tile sets sorted by ascending firstId and keeps the last set
						// whose firstId ≤ tileID. Example: firstIds 1 and 65 with tileID 70 pick
						// the second set, local tile 5.
						TmxMapTileSetContainer tileSet = null;
						for (int tileSetIndex = 0; tileSetIndex < mapContainer.tileSets.getNum()
								&& mapContainer.tileSets.get(tileSetIndex).firstId <= tileID; tileSetIndex++) {
							tileSet = mapContainer.tileSets.get(tileSetIndex);
						}
						if (tileSet == null) continue;
						TmxMapTileSetContainer.TmxTile tile = tileSet.tiles[tileID - tileSet.firstId];
						// Adds half the tile's source size to the cell's corner, so the region is
						// placed around that point.
						float posX = mapContainer.tileWidth * x + tile.source.width / 2.0f;
						float posY = mapContainer.tileHeight * y + tile.source.height / 2.0f;
						
						// Looks the image up only when the tile set image changes, so runs of
						// tiles from one set reuse it.
						if (currentTextureName == null || !currentTextureName.equals(tileSet.image)) {
							currentTexture = Z.assets.getAsset(Image.class, tileSet.image);
							currentTextureName = tileSet.image;
						}
						
						TextureRegion region = new TextureRegion(currentTexture, tile.source);
						vp.drawTextureRegion(region, posX, posY, Vector2.One, 0, null, Color.White, true,
								Flip.None, camLayer);
					}
				}
		}
	}
	/**
	 * Chunk size is the smaller of the renderer's maximum texture size and the next power of two
	 * of the map size. Example: a 640×480 map with a 4096 limit gives one 1024×512 chunk, while a
	 * 5000 px wide map gives ceil(5000/4096) = 2 columns of 4096.
	 */
	protected void preRenderBackground(boolean force) {
		int textureSizeWidth = Z.renderer.getMaxTextureSize();
		int textureSizeHeight = Z.renderer.getMaxTextureSize();
		int mW = MathUtils.nextPowerOfTwo(getWidth());
		int mH = MathUtils.nextPowerOfTwo(getHeight());
		if (textureSizeWidth > mW)
			textureSizeWidth = mW;
		if (textureSizeHeight > mH)
			textureSizeHeight = mH;
		// With force, the current drawer is disposed and every chunk below is rendered again,
		// whether or not it is valid.
		if (force) {
			if (background != null)
				background.dispose();
		}
		if (background == null) {
			background = new TiledTextureDrawer((int) Math.ceil((double) getWidth()
					/ textureSizeWidth), (int) Math.ceil((double) getHeight() / textureSizeHeight),
					textureSizeWidth, textureSizeHeight, Vector2.Zero);
		}
		for (int i = 0; i < background.getMapSizeWidth(); i++) {
			for (int j = 0; j < background.getMapSizeHeight(); j++) {
				// Without force, only chunks whose texture is not valid are re-rendered, which is
				// how draw repairs lost textures lazily.
				if (!background.textureIsValid(i, j) || force) {
					FrameBuffer renderTarget = new FrameBuffer(Texture.TextureFormat.RGBA8888,
							Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest, textureSizeWidth,
							textureSizeHeight);
					Viewport2D vp = renderTarget.createFullFrameBufferViewport();
			for (TmxMapTileLayerContainer tileLayer : mapContainer.tileLayers) {
				if (!tileLayer.visible) continue;
				// Only layers with CameraLayer 0 or no CameraLayer are baked here;
				// drawNonZeroLayers skips those same layers while prerendering is on.
				String cameraLayerStr = tileLayer.properties.properties.get("CameraLayer");
				float camLayer;
				if (cameraLayerStr != null) {
					camLayer = Float.parseFloat(cameraLayerStr);
				} else {
					camLayer = 0.0f;
				}
				
				if (camLayer != 0.0f) continue;
				
				// The chunk's pixel span [i·size, (i+1)·size) divided by tile size gives its tile
				// range, plus one for tiles that straddle the right or bottom edge.
				int minX = Math.max(i * textureSizeWidth / mapContainer.tileWidth, 0);
				int maxX = Math.min((i + 1) * textureSizeWidth / mapContainer.tileWidth + 1,
						mapContainer.width);
				int minY = Math.max(j * textureSizeHeight / mapContainer.tileHeight, 0);
				int maxY = Math.min((j + 1) * textureSizeHeight / mapContainer.tileHeight + 1,
						mapContainer.height);
				Image currentTexture = null;
				String currentTextureName = null;
				for (int x = minX; x < maxX; x++)
					for (int y = minY; y < maxY; y++) {
						if (tileLayer.width * y + x >= tileLayer.dataLength) continue;
						int tileID = tileLayer.data[tileLayer.width * y + x];
						if (tileID != 0) {
							TmxMapTileSetContainer tileSet = null;
							for (int tileSetIndex = 0; tileSetIndex < mapContainer.tileSets.getNum()
									&& mapContainer.tileSets.get(tileSetIndex).firstId <= tileID; tileSetIndex++) {
								tileSet = mapContainer.tileSets.get(tileSetIndex);
							}
							TmxMapTileSetContainer.TmxTile tile = tileSet.tiles[tileID - tileSet.firstId];
							// Subtracting the chunk origin makes positions local to this
							// framebuffer, so tiles crossing an edge are partly drawn in both
							// neighbouring chunks.
							float posX = mapContainer.tileWidth * x + tile.source.width / 2.0f
									- i * textureSizeWidth;
							float posY = mapContainer.tileHeight * y + tile.source.height / 2.0f
									- j * textureSizeHeight;
							
							if (currentTextureName == null || !currentTextureName.equals(tileSet.image)) {
								currentTexture = Z.assets.getAsset(Image.class, tileSet.image);
								currentTextureName = tileSet.image;
							}
							
							TextureRegion region = new TextureRegion(currentTexture, tile.source);
							vp.drawTextureRegion(region, posX, posY, Vector2.One, 0, null, Color.White, false,
									Flip.None, 0);
						}
					}
			}
			// The viewport's queued draws are rendered into the bound framebuffer, and the
			// resulting texture becomes chunk (i, j).
			renderTarget.bind();
			vp.render();
			renderTarget.unbind();
			background.setTexture(i, j, renderTarget.getTexture());
				}
			}
		}
	}

	/**
	 * Needs mapContainer and physics set first; loadFromFile creates both before calling this.
	 */
	protected void loadDataFromMapContainer() {
		if (mapContainer != null) {
			// The bounding rectangle of each HARDNESS object becomes a static obstacle, whatever
			// the object's shape.
			if (mapContainer.getObjectLayerByName("HARDNESS") != null) {
				TmxMapObjectLayerContainer hardnessLayer = mapContainer
						.getObjectLayerByName("HARDNESS");
				for (int i = 0; i < hardnessLayer.objects.getNum(); i++) {
					Rect r = hardnessLayer.objects.get(i).getBounds();
					physics.addObstacle(r.getVertices());
				}
			}
		}
		
		if (mapContainer != null) {
			for (TmxMapObjectLayerContainer mapLayer : mapContainer.objectLayers) {
				// Matches any object layer whose name contains "ACTOR", not only layers named
				// exactly that.
				if (!mapLayer.name.contains("ACTOR")) continue;
				for (TmxMapObjectContainer o : mapLayer.objects) {
					
					float layer = 0;
					// Actors are created only on layers that have properties. The "Layer" property
					// gives their tmxLayer, or 0 when it is missing.
					if (mapLayer.properties != null) {
						String layerProperty = mapLayer.properties.properties.get("Layer");
						if (layerProperty != null) layer = Float.parseFloat(layerProperty);
					
						Actor2 actor;
						// A gid of -1 marks an object with no tile, so the actor type is taken
						// from the object's name.
						if (o.gid == -1) {
							//build actor from object
							actor = A2Factory.buildActor2D(o.name);
							if (!(actor instanceof TmxMapActor2D)) throw new EngineRuntimeException("Actor must be instance of TmxMapActor2D: " + o.name);
							TmxMapActor2D tmxActor = (TmxMapActor2D)actor;
							tmxActor.tmxLayer = layer;
							for (TMap.Entry<String, String> p: o.properties.properties.entries()) {
								addTiledPropertyToScript(p.key, p.value, tmxActor);
							}
							addActor(actor);
							
							Vector2 oCenter = o.getBounds().getCenter();
							actor.moveTo(oCenter.x, oCenter.y);
							// Called after addActor and moveTo, so the actor already has its
							// properties and position when it initialises from them.
							tmxActor.initFromTmxProperties();
						} else {
							//build actor from tile in object
							
							TmxMapTileSetContainer.TmxTile tile = mapContainer.getTile(o.gid);
							if (tile.properties == null) throw new EngineRuntimeException("No properties for tile: index " + o.gid);
							String name = tile.properties.properties.get("Name");
							if (name == null) throw new EngineRuntimeException("No propertiy Name for tile: index " + o.gid);
							
							actor = A2Factory.buildActor2D(name);
							if (!(actor instanceof TmxMapActor2D)) throw new EngineRuntimeException("Actor must be instance of TmxMapActor2D: " + name);
							TmxMapActor2D tmxActor = (TmxMapActor2D)actor;
							tmxActor.tmxLayer = layer;
							for (TMap.Entry<String, String> p: tile.properties.properties.entries()) {
								if (p.key.equals("Name")) continue;
								addTiledPropertyToScript(p.key, p.value, tmxActor);
							}
							for (TMap.Entry<String, String> p: o.properties.properties.entries()) {
								addTiledPropertyToScript(p.key, p.value, tmxActor);
							}
							addActor(actor);
							
							Vector2 oCenter = o.getBounds().getCenter();
							// Shifts the object's centre by half a tile right and half a tile up
							// (−y), using integer division of the tile size.
							actor.moveTo(oCenter.x + mapContainer.tileWidth / 2, oCenter.y - mapContainer.tileHeight / 2);
							tmxActor.initFromTmxProperties();
						}
					}
					
				}
			}
		}
		
		updateActors();
		
		// Falls back to drawing every tile layer per frame when neither framebuffer path exists.
		if (Z.gl11fboEXT == null && Z.gl20 == null) {
			usePrerenderMap = false;
		} else {
			usePrerenderMap = true;
		}
		if (usePrerenderMap) {
			preRenderBackground(true);
		} else {
			Logger.info("Renderer", "GL not supports framebuffers");
		}
	}
	/**
	 * Values carry a two-character type prefix: "b:" boolean, "s:" string, "d:" float, "v:"
	 * vector. Example: "v:3,4" becomes Vector2(3, 4). Any other prefix throws, and a value shorter
	 * than two characters fails in substring.
	 */
	private void addTiledPropertyToScript(String key, String value, TmxMapActor2D actor) {
		String type = value.substring(0, 2);
		String val = value.substring(2);
		if (type.equals("b:")) {
			actor.tmxProperties.set(key, new TmxMapActorProperty(key, TmxMapActorProperty.Type.Boolean, Boolean.valueOf(val)));
		} else if (type.equals("s:")) {
			actor.tmxProperties.set(key, new TmxMapActorProperty(key, TmxMapActorProperty.Type.String, val));
		} else if (type.equals("d:")) {
			actor.tmxProperties.set(key, new TmxMapActorProperty(key, TmxMapActorProperty.Type.Float, Float.valueOf(val)));
		} else if (type.equals("v:")) {
			String[] values = val.split(",");
			actor.tmxProperties.set(key, new TmxMapActorProperty(key, TmxMapActorProperty.Type.Vector2, new Vector2(Float.valueOf(values[0]), Float.valueOf(values[1]))));
		} else throw new EngineRuntimeException("unknown type for tmx actor property: " + key);
	}
	/**
	 * Draw order is the baked background first, then the per-frame tile layers, then the scene's
	 * actors through super.
	 */
	@Override
	public void draw(Viewport2D vp, float layer) {
		if (usePrerenderMap) {
			// Chunks invalidated after baking are rebuilt here without force, so valid chunks are
			// kept.
			if (!background.isValid())
				preRenderBackground(false);
			background.draw(vp, layer);
		}
		drawNonZeroLayers(vp, layer);
		super.draw(vp, layer);
	}

	public void loadFromFile(FileHandle fileHandle) {
			mapContainer = new TmxMapContainer();
			mapContainer.loadFromTmxFile(fileHandle);
			// A fresh physics world with gravity 25 along +y is created before loading, so the
			// HARDNESS obstacles go into it.
			physics = new B2DWorld(new Vector2(0, 25));
		loadDataFromMapContainer();
	}

	@Override
	public void set(Config config) {
		
	}

	@Override
	public void dispose() {
		// Frees only the baked background textures. The drawer is null when prerendering never
		// ran.
		if (background != null) background.dispose();
	}


}
