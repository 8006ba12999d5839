/*
 * Engine object wrapping an animated sprite drawer configured from "Gate" and tracking whether the
 * gate is closed. open switches to the OPENING sprite and plays the "gate" sound, close returns to
 * CLOSED, and the owner drives tick, draw and position.
 */
package com.galdebex.rotris;

import com.sellevo.zengine.assets.Sound;
import com.sellevo.zengine.config.ConfigManager;
import com.sellevo.zengine.core.CName;
import com.sellevo.zengine.core.EOP_Object;
import com.sellevo.zengine.core.EngineObject;
import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.graphics2d.AnimatedSpriteDrawer;
import com.sellevo.zengine.graphics2d.Viewport2D;

class Gate extends EngineObject
{
	/**
	 * Starts true, but the constructor leaves the sprite as the config set it until open or close
	 * is called.
	 */
	private boolean closed = true;
	private EOP_Object<AnimatedSpriteDrawer> drawer = newPropertyObject(AnimatedSpriteDrawer.class, new CName("drawer"));
	private Sound sfxOpen;
	
	Gate()
	{
		super(131088L);
		drawer.get().loadFromConfig(ConfigManager.getConfigByName("Gate"));
		sfxOpen = Z.sound.getSound("gate");
	}
	
	boolean isClosed()
	{
		return closed;
	}
	
	void open()
	{
		closed = false;
		drawer.get().setCurrentSpriteByName("OPENING");
		sfxOpen.play();
	}
	
	void close()
	{
		closed = true;
		drawer.get().setCurrentSpriteByName("CLOSED");
	}
	
	void draw(Viewport2D viewport, float delta)
	{
		drawer.get().draw(viewport, delta);
	}
	
	void setPosition(float x, float y)
	{
		drawer.get().moveTo(x, y);
	}
	
	void tick(float deltaTime)
	{
		drawer.get().tick(deltaTime);
	}
}
