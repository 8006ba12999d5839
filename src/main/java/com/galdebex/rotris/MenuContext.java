/*
 * Menu game context whose loader creates the full-screen viewport, builds the screens from the
 * "MainMenuUI" config, reads saved settings and binds each button. Play switches to the "GAME"
 * context, options, scores and back move between screens, scores also requests leaderboard entries
 * and shows an ad, exit quits, clear data resets progress after a confirmation dialog, and the
 * music button flips and saves the setting. tick keeps the show-all button visible only while the
 * leaderboard has scores; unload stops the theme and removes the UI.
 */
package com.galdebex.rotris;

import com.sellevo.zengine.assets.Music;
import com.sellevo.zengine.assets.Sound;
import com.sellevo.zengine.config.ConfigManager;
import com.sellevo.zengine.core.Action;
import com.sellevo.zengine.core.EngineObject;
import com.sellevo.zengine.core.GameContext;
import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.math.Rect;
import com.sellevo.zengine.graphics2d.Viewport2D;
import com.sellevo.zengine.ui.UIButton;
import com.sellevo.zengine.ui.UIButtonText;
import com.sellevo.zengine.ui.UILeaderboard;
import com.sellevo.zengine.ui.UIScreens;

public class MenuContext extends GameContext
{
	Viewport2D viewport;
	UIScreens mainMenu;
	UILeaderboard uiLeader;
	UIButton showAllButton;
	Music menuTheme;
	Sound sfxSelect;
	
	MenuContext()
	{
		addLoader(new Loader()
		{
			@Override
			public void load() 
			{
				 viewport = Z.renderer.createScreenViewport2D("fullscreen", new Rect(0, 0, 480, 800), 240f, 400f);
		         mainMenu = EngineObject.newObject(UIScreens.class, viewport);
		         mainMenu.set(ConfigManager.getConfigByName("MainMenuUI"));	
		         
		         // Must run before the music label is chosen and before the theme decides whether
		         // to play, since both read Configs.musicOn.
		         Configs.read();
		         
		         UIButton nextScreenButton = (UIButton)mainMenu.getScreen("main").getElementByName("ButtonPlay");
		         nextScreenButton.setOnButtonReleasedAction(new Action()
				 {	
					@Override
					public void doAction() 
					{
						// Runs on button release, after load has finished and assigned sfxSelect
						// near its end.
						sfxSelect.play();
						Z.engine.setGameContext("GAME");
					}
				 });
		         
		         nextScreenButton = (UIButton)mainMenu.getScreen("main").getElementByName("ButtonOptions");
		         nextScreenButton.setOnButtonReleasedAction(new Action()
				 {	
					@Override
					public void doAction() 
					{
						sfxSelect.play();
						mainMenu.goToScreen("options");
					}
				 });
		         
		         nextScreenButton = (UIButton)mainMenu.getScreen("main").getElementByName("ButtonScores");
		         nextScreenButton.setOnButtonReleasedAction(new Action()
				 {	
					@Override
					public void doAction() 
					{
						sfxSelect.play();
						mainMenu.goToScreen("scores");
						// Both requests are handed the scores screen along with the command
						// string.
						Z.engine.exec("fetchCenteredScore LEADERBOARD_ID 7 1", mainMenu.getScreen("scores"));
						Z.engine.exec("fetchTopScore LEADERBOARD_ID 1 1", mainMenu.getScreen("scores"));
						Z.engine.exec("showAd");
					}
				 });
		         
		         uiLeader = (UILeaderboard)mainMenu.getScreen("scores");
		         uiLeader.setMode(1);
		         
		         showAllButton = (UIButton)mainMenu.getScreen("scores").getElementByName("ButtonShowAll");
		         showAllButton.setOnButtonReleasedAction(new Action()
				 {	
					@Override
					public void doAction() 
					{
						Z.engine.exec("showScore LEADERBOARD_ID");
					}
				 });
		         
		         nextScreenButton = (UIButton)mainMenu.getScreen("scores").getElementByName("ButtonBack");
		         nextScreenButton.setOnButtonReleasedAction(new Action()
				 {	
					@Override
					public void doAction() 
					{
						Z.engine.exec("hideAd");
						mainMenu.goToScreen("main");
					}
				 });
		         
		         nextScreenButton = (UIButton)mainMenu.getScreen("main").getElementByName("ButtonExit");
		         nextScreenButton.setOnButtonReleasedAction(new Action()
				 {	
					@Override
					public void doAction() 
					{
						sfxSelect.play();
						Z.app.exit();
					}
				 });
		         
		         nextScreenButton = (UIButton)mainMenu.getScreen("options").getElementByName("ClearDataButton");
		         nextScreenButton.setOnButtonReleasedAction(new Action()
				 {	
					@Override
					public void doAction() 
					{
						// Only the "yes" choice carries an action; "No" has none attached.
						Z.app.showDialog("Are you sure? It will reset your progress", "yes", new Action()
						{
							@Override
							public void doAction() 
							{
								Configs.reset();
							}
						}, "No", null);
					}
				 });
		         
		        // Declared final so the anonymous action below can capture it.
		        final UIButtonText buttonMusic = (UIButtonText)mainMenu.getScreen("options").getElementByName("MusicButton");
		        if (Configs.musicOn)
		        {
		        	buttonMusic.setText("MUSIC ON");
		        }
		        else
		        {
		        	buttonMusic.setText("MUSIC OFF");
		        }
		        buttonMusic.setOnButtonReleasedAction(new Action()
		        {
					@Override
					public void doAction() 
					{
						// The change applies to the theme at once and Configs.write stores it so
						// it survives the next Configs.read.
						Configs.musicOn = !Configs.musicOn;
						if (Configs.musicOn)
						{
							buttonMusic.setText("MUSIC ON");
							menuTheme.play();
						}
						else
						{
							buttonMusic.setText("MUSIC OFF");
							menuTheme.stop();
						}
						Configs.write();
					}
		        });
		         
		         nextScreenButton = (UIButton)mainMenu.getScreen("options").getElementByName("ButtonBack");
		         nextScreenButton.setOnButtonReleasedAction(new Action()
				 {	
					@Override
					public void doAction() 
					{
						mainMenu.goToScreen("main");
					}
				 });
		         
		         // Only the options screen gets a back-press handler in this loader; it mirrors
		         // its back button.
		         mainMenu.getScreen("options").setOnBackPressedAction(new Action()
				 {
					@Override
					public void doAction() 
					{
						mainMenu.goToScreen("main");
					}
				 });
		         
		         mainMenu.goToScreen("main");
		         
		        // Created after the music button action that calls play and stop on it, which is
		        // fine because that action only fires on input after load returns.
		        menuTheme = Z.sound.getMusic("menu");
				menuTheme.setLooping(true);
				sfxSelect = Z.sound.getSound("select"); 
				if (Configs.musicOn)
				{
					menuTheme.play();
				}
			}
		});
	}

	@Override
	public void unload() {
		// Without this guard, unloading a context that never loaded would dereference a null
		// menuTheme and mainMenu.
		if (isLoaded())
		{
			menuTheme.stop();
			mainMenu.goToScreen(null);
			EngineObject.removeObject(mainMenu);
			mainMenu = null;
		}
	}
	
	@Override
	public void tick(float deltaTime)
	{	
		// Recomputed every frame, so the button shows as soon as the leaderboard reports scores.
		showAllButton.setVisible(uiLeader.hasScores());
		mainMenu.tick(deltaTime);
	}
}
