/*
 * Android entry point that sets up the engine for a 480x800 screen fitted to the device. onInit
 * registers native classes, loads configs and locale strings, chooses Spanish or English from the
 * device language, registers the GAME and MENU contexts and starts on MENU. Assets are registered
 * on the first GL creation, and the ad is created after the base onCreate.
 */
package com.galdebex.rotris;

import android.os.Bundle;

import com.sellevo.zengine.config.ConfigManager;
import com.sellevo.zengine.core.AppListener;
import com.sellevo.zengine.core.EngineClass;
import com.sellevo.zengine.core.GooglePlayApplication;
import com.sellevo.zengine.core.Locales;
import com.sellevo.zengine.core.ResolutionFix;
import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.io.FileHandle;
import com.sellevo.zengine.graphics.Renderer;

import java.util.Locale;

public class RotrisActivity extends GooglePlayApplication 
{
	private MenuContext menuContext;
	private PlayContext playContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		init(480, 800, Renderer.GLMode.GL1xPreferred, ResolutionFix.FitToScreen, new AppListener()
		{
			// Lives in the listener, so a recreated GL surface does not register the asset list a
			// second time.
			boolean assetsRegistered = false;
			
			@Override
			public void onInit() 
			{
				// Registered before the contexts exist, since their loaders create RotrisGame and
				// the board code creates Gate through the engine.
				EngineClass.registerNativeClass(RotrisGame.class);
				EngineClass.registerNativeClass(Gate.class);
				ConfigManager.loadFromXml(new FileHandle("configs.xml", 2));
				Z.locales.populateFromFile(new FileHandle("xml/locales.xml", 2));
				//Set the lang to spanish if the phone is spanish.
				Z.locales.setDefaultLang(Locale.getDefault().getLanguage().equals("es") ? Locales.Lang.ES : Locales.Lang.EN);
				playContext = new PlayContext();
				Z.engine.registerGameContext("GAME", playContext);
				menuContext = new MenuContext();
				Z.engine.registerGameContext("MENU", menuContext);
				
				Z.engine.setGameContext("MENU");
			}

			@Override
			public void onPause() 
			{
			}

			@Override
			public void onResume() 
			{
			}

			@Override
			public void onShutdown() 
			{
			}

			@Override
			public void onGlCreated() 
			{
				//Assets are only registered on the first GL creation
				if (!assetsRegistered)
				{
					Z.assets.populateFromXmlFile(new FileHandle("xml/assets.xml", 2));
					assetsRegistered = true;
				}
			}

			@Override
			public void onViewChanged() 
			{
			}			
		});
		// init must precede the base onCreate, and the ad command is issued only after it returns.
		super.onCreate(savedInstanceState);
		Z.engine.exec("createAd AD_UNIT_ID");
	}
}
