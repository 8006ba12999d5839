/*
 * Keeps a static registry of named sprite schemas and builds AnimatedSprite instances from them.
 * populateFromXmlFile reads each SpriteSchema node and collects its frames from atlas regions
 * (whole, grid-split or rectangle-listed) and from Frame children via parseFrame, then registers
 * the result through createSchema. buildSprite looks a schema up by name and copies its fps and
 * mode onto a new sprite. The schemas map persists between calls until wipeData clears it, so
 * schemas must be registered before buildSprite asks for them.
 */
package com.sellevo.zengine.graphics2d;

import com.sellevo.zengine.assets.Image;
import com.sellevo.zengine.assets.TextureAtlas;
import com.sellevo.zengine.collection.TArray;
import com.sellevo.zengine.collection.TMap;
import com.sellevo.zengine.config.Config;
import com.sellevo.zengine.core.Logger;
import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.exceptions.EngineNotImplementedException;
import com.sellevo.zengine.core.exceptions.EngineRuntimeException;
import com.sellevo.zengine.core.io.FileHandle;
import com.sellevo.zengine.core.math.Rect;
import com.sellevo.zengine.core.math.Vector2;
import com.sellevo.zengine.graphics.AnimationMode;

import java.util.List;

public final class AnimatedSpriteFactory {

    /**
     * Keyed by schema name; entries are added only through createSchema and removed only by
     * wipeData.
     */
    static final TMap<String, SpriteSchema> schemas = new TMap<String, SpriteSchema>();

    public static void createSchema(String name, TArray<Frame> frames, float fps, AnimationMode animMode) {

        // A duplicate name throws instead of replacing the entry, so loading two files that define
        // the same schema name fails on the second.
        if (schemas.containsKey(name))
            throw new EngineRuntimeException("sprite schema name already used: " + name);

        SpriteSchema schema = new SpriteSchema();
        // Items go into the schema's own final array rather than keeping the caller's array, which
        // matters because populateFromXmlFile reuses and empties one array for every schema.
        schema.frames.addAllItems(frames);
        schema.fps = fps;
        schema.animMode = animMode;
        schemas.set(name, schema);
    }

    public static AnimatedSprite buildSprite(String schemaName) {
        SpriteSchema schema = schemas.get(schemaName);
        if (schema == null)
            throw new EngineRuntimeException("sprite schema does not exists: " + schemaName);

        AnimatedSprite sprite = new AnimatedSprite();
        // setFps also derives the frame time as 1 / fps; an fps of 0 gives an infinite frame time,
        // so tick keeps the sprite on frame 0.
        sprite.setFps(schema.fps);
        sprite.animMode = schema.animMode;
        // The sprite receives the schema's array itself, so every sprite built from one schema
        // shares the same frames list.
        sprite.frames = schema.frames;
        return sprite;
    }

    /**
     * Remove all data from spriteFactory
     */
    public static void wipeData() {
        schemas.empty();
    }

    /**
     * The frame rectangle defaults to the whole named region; a localRect value is relative to
     * that region and is shifted into absolute texture coordinates, e.g. a localRect at x 8, y 0
     * in a region whose left is 64 and top is 32 ends up at 72, 32.
     */
    static Frame parseFrame(Config frameConfig) {
        frameConfig.assertParamsExists("texture");
        String textureName = frameConfig.readString("texture", null);
        TextureRegion textureRegion = Z.assets.getTextureRegion(textureName);
        if (textureRegion == null)
            throw new EngineRuntimeException("Texture does not exists:" + textureName);

        Rect localRect = new Rect(0, 0, textureRegion.getAbsoluteWidth(), textureRegion.getAbsoluteHeight());
        String localRectStr = frameConfig.readString("localRect", null);
        if (localRectStr != null)
            localRect.set(localRectStr);
        localRect.x += textureRegion.getAbsoluteLeft();
        localRect.y += textureRegion.getAbsoluteTop();

        Frame frame = new Frame();
        frame.textureRegion = new TextureRegion(textureRegion.texture, localRect);
        frame.size = new Vector2(localRect.width, localRect.height);
        // The center is relative to the frame, defaulting to its middle; a localCenter value
        // replaces it.
        frame.sourceCenter = new Vector2(localRect.width / 2f, localRect.height / 2f);

        String centerStr = frameConfig.readString("localCenter", null);
        if (centerStr != null)
            frame.sourceCenter.set(centerStr);

        return frame;
    }
    

	public static void populateFromXmlFile(FileHandle fileHandle) {
		Logger.info("Assets", "populating SpriteFactory from file " + fileHandle.getPath());
		Config node = new Config();
		node.load(fileHandle);
		List<Config> schemasNodeList = node.getChildrenByName("SpriteSchema");
		if (schemasNodeList == null)
			Logger.debug("Assets", "No schemas found.");
		else {
			// One array is reused for all schemas and emptied at the start of each, relying on
			// createSchema copying its items.
			TArray<Frame> schemaFrames = new TArray<Frame>();
			for (Config schemaNode: schemasNodeList) {
				schemaFrames.empty();
				
				schemaNode.assertParamsExists("name");
				String schemaName = schemaNode.readString("name", null);
				// fps is read as an integer, so a fractional value in the file cannot be expressed
				// here.
				float schemaFps = schemaNode.readInt("Animation.fps", 0);
				String animModeStr = schemaNode.readString("Animation.mode", "None");
				AnimationMode schemaAnimMode;
				try {
					schemaAnimMode = AnimationMode.valueOf(animModeStr);
				} catch (IllegalArgumentException e) {
					throw new EngineRuntimeException("invalid animation mode: " + animModeStr);
				}

				Config framesNode = schemaNode.getFirstChild("Frames");
				if (framesNode == null)
					throw new EngineRuntimeException("no frames defined for sprite schema:" + schemaName);

				// Frames from TextureRegion children are added first and Frame children after
				// them, which fixes the animation order.
				List<Config> regionsNodeList = framesNode.getChildrenByName("TextureRegion");
				if (regionsNodeList.size() != 0) {
					for (Config regionNode : framesNode.getChildrenByName("TextureRegion")) {

						regionNode.assertParamsExists("atlasName", "regionName");

						String atlasName = regionNode.readString("atlasName", null);
						String regionName = regionNode.readString("regionName", null);

						TextureAtlas atlas = Z.assets.getAsset(TextureAtlas.class, atlasName);
						if (atlas == null)
							throw new EngineRuntimeException("invalid atlas name " + atlasName);

						Image texture = atlas.getTexture();
						TextureRegion region = atlas.getRegionByName(regionName);
						if (region == null)
							throw new EngineRuntimeException("invalid region name: " + regionName);

						Config splitNode = regionNode.getFirstChild("Split");
						// Without a Split child the atlas region object itself becomes the frame's
						// region.
						if (splitNode == null) {
							// whole region is a Frame
							Frame singleFrame = new Frame();
							singleFrame.textureRegion = region;
							singleFrame.size = new Vector2(region.getAbsoluteWidth(), region.getAbsoluteHeight());
							singleFrame.sourceCenter = new Vector2(region.getAbsoluteWidth() / 2.0f, region.getAbsoluteHeight() / 2.0f);
							schemaFrames.addItem(singleFrame);
							continue;
						}

						splitNode.assertParamsExists("mode");
						String splitModeStr = splitNode.readString("mode", null);
						RegionSplit splitMode = RegionSplit.valueOf(splitModeStr);

						switch (splitMode) {
							case Grid:
								Config gridNode = splitNode.getFirstChild("Grid");
								if (gridNode == null)
									throw new EngineRuntimeException("no grid defined for sprite schema:" + schemaName);

								gridNode.assertParamsExists("width", "height");
								float gridWidth = gridNode.readFloat("width", 0);
								float gridHeight = gridNode.readFloat("height", 0);

								// Each cell is the region size divided by the grid counts, e.g. a
								// 128x64 region with a 4x2 grid gives 32x32 frames.
								float frameWidth = region.getAbsoluteWidth() / gridWidth;
								float frameHeight = region.getAbsoluteHeight() / gridHeight;

								int initFrame = gridNode.readInt("initFrame", 0);
								// Cells are numbered from 1 in row-major order and both bounds are
								// inclusive; with a grid 4 wide, initFrame 3 and endFrame 6 select
								// cells (2,0), (3,0), (0,1) and (1,1). The defaults, 0 and the
								// cell count, keep every cell.
								int endFrame = gridNode.readInt("endFrame", (int) (gridWidth * gridHeight));
								for (int j = 0; j < gridHeight; j++) {
									for (int i = 0; i < gridWidth; i++) {
										if (j * gridWidth + i + 1 >= initFrame && j * gridWidth + i + 1 <= endFrame) {
											Frame frame = new Frame();
											frame.textureRegion = new TextureRegion(texture, new Rect(region.getAbsoluteLeft() + i * frameWidth, region
													.getAbsoluteTop() + j * frameHeight, frameWidth, frameHeight));
											frame.sourceCenter = new Vector2(frameWidth / 2.0f, frameHeight / 2.0f);
											frame.size = new Vector2(frameWidth, frameHeight);
											schemaFrames.addItem(frame);
										}
									}
								}
								break;
							// These split modes are recognized by name but throw when used.
							case Columns:
							case Rows:
								throw new EngineNotImplementedException("Columns and Rows.");
							case RectangleList:
								Config rectListNode = splitNode.getFirstChild("RectangleList");
								if (rectListNode == null)
									throw new EngineRuntimeException("no rectangle list defined for sprite schema:" + schemaName);
								for (Config rectNode : rectListNode.getChildrenByName("Rectangle")) {
									rectNode.assertParamsExists("x", "y", "width", "height");
									float x = rectNode.readFloat("x", 0);
									// Rectangle positions are relative to the region and shifted
									// into texture coordinates; centerX and centerY default to
									// half the rectangle's size and stay relative to the frame.
									x += region.getAbsoluteLeft();
									float y = rectNode.readFloat("y", 0);
									y += region.getAbsoluteTop();
									float width = rectNode.readFloat("width", 0);
									float height = rectNode.readFloat("height", 0);
									float centerX = rectNode.readFloat("centerX", width / 2);
									float centerY = rectNode.readFloat("centerY", height / 2);

									Frame frame = new Frame();
									frame.textureRegion = new TextureRegion(texture, new Rect(x, y, width, height));
									frame.sourceCenter = new Vector2(centerX, centerY);
									frame.size = new Vector2(width, height);
									schemaFrames.addItem(frame);								
								}
							break;
						}
					}
				}

				List<Config> framesNodeList = framesNode.getChildrenByName("Frame");
				if (framesNodeList.size() != 0) {
					for (Config config : framesNode.getChildrenByName("Frame")) {
						schemaFrames.addItem(parseFrame(config));
					}
				}
				
				// A schema must end up with at least one frame from either source, otherwise
				// loading stops with an exception.
				if(schemaFrames.getNum() == 0)
					throw new EngineRuntimeException("No frames found for schema:" + schemaName);
				createSchema(schemaName, schemaFrames, schemaFps, schemaAnimMode);

			}
		}
	}

	/**
	 * Split mode names are matched with valueOf, so an unknown name throws
	 * IllegalArgumentException directly, unlike the animation mode, which is wrapped in an
	 * EngineRuntimeException.
	 */
	private enum RegionSplit{
		Grid,
		Columns,
		Rows,
		RectangleList
	}

	/**
	 * Holds the settings and frames that buildSprite copies onto each new sprite; the frames array
	 * is final and filled only through createSchema.
	 */
	static class SpriteSchema{
		AnimationMode animMode;
		float fps;
		final TArray<Frame> frames = new TArray<Frame>();
	}
}
