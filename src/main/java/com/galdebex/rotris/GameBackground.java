/*
 * Builds and animates a layered sky backdrop from regions of the shared "sprites" image: a
 * full-screen background, a swinging sunburn, two crossfading suns and two cloud strips that
 * scroll as one. The constructor cuts the regions and places the drawers, tick advances rotation,
 * alpha and scroll each frame, draw paints the layers, and removeDrawers releases the six engine
 * objects once the owner is done.
 */
package com.galdebex.rotris;

import com.sellevo.zengine.assets.Image;
import com.sellevo.zengine.core.EngineObject;
import com.sellevo.zengine.core.ITickeable;
import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.math.Rect;
import com.sellevo.zengine.core.math.Vector2;
import com.sellevo.zengine.graphics2d.ImageDrawer;
import com.sellevo.zengine.graphics2d.TextureRegion;
import com.sellevo.zengine.graphics2d.Viewport2D;

class GameBackground implements ITickeable
{
	ImageDrawer backgroundDrawer = EngineObject.newObject(ImageDrawer.class);
	ImageDrawer sunDrawer = EngineObject.newObject(ImageDrawer.class);
	ImageDrawer sunDrawer2 = EngineObject.newObject(ImageDrawer.class);
	ImageDrawer sunburnDrawer = EngineObject.newObject(ImageDrawer.class);
	ImageDrawer cloudsDrawer = EngineObject.newObject(ImageDrawer.class);
	ImageDrawer cloudsDrawer2 = EngineObject.newObject(ImageDrawer.class);
	/**
	 * Sign of the sunburn's rotation step; it flips whenever the rotation magnitude passes 0.05,
	 * so the rays swing back and forth.
	 */
	float burnRotationDirection = -1;
	/**
	 * +1 while sunDrawer is brightening, -1 while it fades.
	 */
	float alphaSunDirection = 1;
	
	GameBackground()
	{
		Image background = Z.assets.getAsset(Image.class, "sprites");
		backgroundDrawer.setTextureRegion(new TextureRegion(background, new Rect(480, 122, 480, 800)));
		sunDrawer.setTextureRegion(new TextureRegion(background, new Rect(1120, 1210, 336, 304)));
		sunDrawer2.setTextureRegion(new TextureRegion(background, new Rect(1120, 1210, 336, 304)));
		sunburnDrawer.setTextureRegion(new TextureRegion(background, new Rect(960, 122, 1069, 999)));
		cloudsDrawer.setTextureRegion(new TextureRegion(background, new Rect(750, 1616, 1280, 394)));
		cloudsDrawer2.setTextureRegion(new TextureRegion(background, new Rect(750, 1616, 1280, 394)));
		backgroundDrawer.moveTo(240, 400); //This is the center of the screen
		sunDrawer.moveTo(100, 50);
		sunDrawer2.moveTo(120, 70);
		sunburnDrawer.setCenter(new Vector2(401, 173));
		cloudsDrawer.moveTo(640, 603);
		cloudsDrawer2.moveTo(640, 603);
	}
	
	void removeDrawers()
	{
		EngineObject.removeObject(backgroundDrawer);
		EngineObject.removeObject(sunDrawer);
		EngineObject.removeObject(sunDrawer2);
		EngineObject.removeObject(sunburnDrawer);
		EngineObject.removeObject(cloudsDrawer);
		EngineObject.removeObject(cloudsDrawer2);
	}
	
	void draw(Viewport2D viewport, float delta)
	{
		// Painter's order: each layer is drawn over the ones before it.
		backgroundDrawer.draw(viewport,  delta);
		sunburnDrawer.draw(viewport,  delta);
		sunDrawer.draw(viewport,  delta);
		sunDrawer2.draw(viewport,  delta);
		cloudsDrawer.draw(viewport,  delta);
		cloudsDrawer2.draw(viewport,  delta);
	}
	
	@Override
	public void tick(float deltaTime) 
	{
		cloudsDrawer.setX(cloudsDrawer.getX() + PinkyGameGlobals.CLOUDSANIMATIONSPEED*deltaTime);
		// The wrap is checked after the step, so X can pass 1920 by one frame's movement before
		// jumping back to 640.
		if (cloudsDrawer.getX() > 1920) cloudsDrawer.setX(400 + 240); //Repositions the clouds so its not noticeable.
		// The second strip trails by 1279, one pixel less than the 1280-wide region, so the two
		// overlap by a pixel; with the first at 700 the second sits at -579.
		cloudsDrawer2.setX(cloudsDrawer.getX() - 1279);
		sunburnDrawer.setRotation(sunburnDrawer.getRotation() + 0.01f*deltaTime*burnRotationDirection);
		if (Math.abs(sunburnDrawer.getRotation()) > 0.05f)
		{
			burnRotationDirection = -burnRotationDirection;
		}
		sunDrawer.setRotation(sunburnDrawer.getRotation());
		// Alpha moves 80 units per second, so a full 0 to 125 sweep takes about 1.56 seconds.
		sunDrawer.getColorFilter().a += 80*deltaTime*alphaSunDirection;
		if (sunDrawer.getColorFilter().a > 125)
		{
			sunDrawer.getColorFilter().a = 125;
			alphaSunDirection = -1;
		}
		else if (sunDrawer.getColorFilter().a < 0)
		{
			sunDrawer.getColorFilter().a = 0;
			alphaSunDirection = 1;
		}
		sunDrawer2.setRotation(-sunburnDrawer.getRotation());
		
		// Complement of the first sun: at alpha 0 this gives 255 and at 125 it gives 130, so the
		// second sun never drops below 130.
		sunDrawer2.getColorFilter().a = 255 - sunDrawer.getColorFilter().a;
	}
}
