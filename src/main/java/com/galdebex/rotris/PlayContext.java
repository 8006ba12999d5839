/*
 * Gameplay context whose loader creates the viewport and the "GameUI" interface, creates the
 * RotrisGame around that UI and loads it from the "PinkyGame" config, registers both for automatic
 * rendering and starts the looping theme when music is on. tick advances the UI and then the game;
 * unload stops the theme and removes both objects.
 */
package com.galdebex.rotris;

import com.sellevo.zengine.assets.Music;
import com.sellevo.zengine.config.ConfigManager;
import com.sellevo.zengine.core.EngineObject;
import com.sellevo.zengine.core.GameContext;
import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.math.Rect;
import com.sellevo.zengine.graphics2d.Viewport2D;
import com.sellevo.zengine.ui.UI;

public class PlayContext extends GameContext
{
	RotrisGame game;
	UI playingUI;
	Music playTheme;
	/**
	 * Static, unlike the menu's viewport, so it is reachable without an instance; each load
	 * replaces it.
	 */
	static Viewport2D viewport;
	
	PlayContext()
	{
		addLoader(new Loader()
		{
			@Override
			public void load() 
			{
				 viewport = Z.renderer.createScreenViewport2D("fullscreen", new Rect(0, 0, 480, 800), 240f, 400f);
		         playingUI = EngineObject.newObject(UI.class, viewport);
		         playingUI.set(ConfigManager.getConfigByName("GameUI"));	
		         game = EngineObject.newObject(RotrisGame.class, playingUI);
		         game.load(ConfigManager.getConfigByName("PinkyGame"));
		         viewport.registerForAutorender(game, 0);
		         viewport.registerForAutorender(playingUI, 0);
		         playTheme = Z.sound.getMusic("play");
				 playTheme.setLooping(true);
				 if (Configs.musicOn) 
				 {
					 playTheme.play();
				 }
			}
		});
	}
	
	@Override
	public void unload()
	{
		// Guards against unloading before load ran, when playTheme, playingUI and game are still
		// null.
		if(isLoaded())
		{
			playTheme.stop();
			EngineObject.removeObject(playingUI);
			EngineObject.removeObject(game);
			playingUI = null;
			game = null;
		}
	}

	@Override
	public void tick(float deltaTime) 
	{
		playingUI.tick(deltaTime);
		game.tick(deltaTime);
	}
}
