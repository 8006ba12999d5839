package com.sellevo.zengine.core;

import com.sellevo.zengine.collection.TMap;
import com.sellevo.zengine.core.exceptions.EngineRuntimeException;
import com.sellevo.zengine.utils.CoreUtils;

public class GameEngine implements ISubsystem, ITickeable {

	/**
	 * The time elapsed since the engine started, but doesn't get updated when the game is paused.
	 */
	private double engineTime;

	/**
	 * Time of the last unpaused tick, as given by {@link CoreUtils#getSeconds()}.
	 */
	private double now;

	private boolean paused = false;

	/**
	 * The maximum tick rate desired for this engine.
	 */
	private float maxTickRate = 0f;

	private SplashScreen splashScreen;

	/**
	 * Counter for the number of frames per second.
	 */
	private final FPSCounter fpsCounter;

	private final TMap<String, GameContext> gameContexts;
	private final TMap<String, ICommandDispatcher> commandDispatchers;
	private GameContext currentGameContext;
	private GameContext nextGameContext;

	private String currentContextName;

	private final EngineMessageManager messageManager;

	public GameEngine() {
		fpsCounter = new FPSCounter();
		// Published so resume() can restart it through Z.fps.
		Z.fps = fpsCounter;
		gameContexts = new TMap<String, GameContext>();
		commandDispatchers = new TMap<String, ICommandDispatcher>();
		messageManager = new EngineMessageManager();
	}

	public double getEngineTime() {
		return engineTime;
	}

	public double getNow() {
		return now;
	}

	public void sendMessage(int messageId, Object sender, IEngineMessageHandler recipient) {
		sendMessage(messageId, sender, recipient, null);
	}

	public void sendMessage(int messageId, Object sender, IEngineMessageHandler recipient, EngineMessageBody body) {
		messageManager.addMessage(messageId, sender, recipient, body);
	}

	/**
	 * Bypasses the queue: the message is delivered on the caller's thread and freed right after.
	 */
	public void sendInstantMessage(EngineMessage msg) {
		messageManager.deliver(msg);
	}

	public void registerHandlerForBroadcastMessage(IEngineMessageHandler handler) {
		messageManager.registerHandler(handler);
	}

	public void unregisterHandlerForBroadcastMessage(IEngineMessageHandler handler) {
		messageManager.unregisterHandler(handler);
	}

	public ICommandDispatcher registerCommandDispatcher(String commandName, ICommandDispatcher commandDispatcher) {
		return commandDispatchers.set(commandName, commandDispatcher);
	}

	/**
	 * Executes a command line.
	 * 
	 * @param cmd
	 *            the command line to be executed; its first word is the command name.
	 * @param objectArgs
	 *            aditional parameters to be included, if any.
	 * @return Some result from the executed command.
	 */
	public Object exec(String cmd, Object... objectArgs) {
		String tokens[];
		Object ret = null;

		if (cmd != null) {
			// Splits on single spaces, so "a  b" yields an empty token. The whole token array,
			// including the command name, goes to the dispatcher. A null cmd or unknown command
			// returns null.
			tokens = cmd.split(" ");
			ICommandDispatcher disp = commandDispatchers.get(tokens[0]);
			if (disp != null)
				ret = disp.exec(tokens, objectArgs);
		}

		return ret;
	}

	/**
	 * Adds a {@link GameContext} to the engine.
	 * 
	 * @param name
	 *            The name of this game context.
	 * @param context
	 *            The game context object.
	 */
	public void registerGameContext(String name, GameContext context) {
		gameContexts.set(name, context);
	}

	/**
	 * Changes to a {@link GameContext}.
	 * 
	 * @param contextName
	 *            The game context name.
	 */
	public void setGameContext(String contextName) {
		// The switch happens on the next unpaused tick, and only the last valid request before it
		// counts.
		GameContext context = gameContexts.get(contextName);
		if (context == null) {
			throw new EngineRuntimeException("Invalid game context: " + contextName);
		}
		currentContextName = contextName;
		nextGameContext = context;

		Logger.info("Engine", "Changing to game context: " + contextName);

	}

	public String getCurrentContextName() {
		return currentContextName;
	}

	public void pause() {
		// While paused, tick does nothing, so engineTime and now stay frozen.
		paused = true;
		Z.sound.pause();
		if (Z.appListener != null) {
			Z.appListener.onPause();
		}
		Logger.info("Engine", "Engine paused.");
	}

	public void resume() {
		paused = false;
		Z.sound.resume();
		if (Z.appListener != null) {
			Z.appListener.onResume();
		}
		// Restarts the frame counter that also drives the tick-rate pacing in tick.
		Z.fps.initCounter();
		Logger.info("Engine", "Engine resumed.");
	}

	public boolean isPaused() {
		return paused;
	}

	@Override
	public void init() {
		Logger.info("Engine", "Initializing Engine.");

		// Initilaize all built-in classes.
		CName.init();
		// EngineObject must be registered here before getClassByName looks it up below.
		EngineObject.staticInit();

		// Compiler.
		new ScriptCompiler();

		// Engine object.
		EngineClass eoClass = EngineClass.getClassByName(new CName("EngineObject"));
		eoClass.scriptText = "class EngineObject { }";

		Logger.info("Engine", "Engine initialized.");
	}

	@Override
	public void shutdown() {
		Logger.info("Engine", "Preparing shutdown.");

		// Only the current context is unloaded; a pending next context was never loaded.
		if (currentGameContext != null) { // alert the currentGameContext.
			currentGameContext.unload();
		}

		// engine shutdown
		Logger.info("Engine", "Engine shutdown...");
	}

	@Override
	public void tick(float delta) {
		if (!paused) {
			// count
			now = CoreUtils.getSeconds();
			// With maxTickRate 30, every tick advances 1/30 ≈ 0.0333 s whatever the real delta.
			float tickDelta = (maxTickRate == 0) ? delta : (1f / maxTickRate);
			engineTime += tickDelta;

			// Switch order: unload the old context, clear viewports, drop queued messages and
			// handlers, clear input, restart loading, then swap.
			if (nextGameContext != null) {
				if (currentGameContext != null) {
					currentGameContext.unload();
				}
				Z.renderer.clearAllViewports();
				messageManager.clear();
				Z.input.clear();
				nextGameContext.currentLoadStep = 0;
				currentGameContext = nextGameContext;
				nextGameContext = null;
			}

			// Active game context.
			if (currentGameContext != null) {
				// Until loaded, load() runs once per tick and only the splash screen advances.
				// Game logic, input and messages wait.
				if (currentGameContext.isLoaded()) {
					currentGameContext.tick(tickDelta);
					Z.input.tick(tickDelta);
					messageManager.doJob();
				} else {
					currentGameContext.load();
					if (splashScreen != null) {
						splashScreen.tick(tickDelta);
					}
					if (currentGameContext.isLoaded()) {
						Logger.info("Engine", "Game context loaded.");
					}
				}
			}

			// Pure renderer.
			Z.renderer.tick(tickDelta);

			// Using FPS Counter.
			fpsCounter.newFrame();

			// Control a desired tickrate.
			if (maxTickRate > 0) {
				// Seconds ahead of schedule: at 30 Hz, 45 frames in 1.2 s gives 1.5 - 1.2 = 0.3.
				float sleeptime = (float) ((fpsCounter.getFrameCount() / maxTickRate) - fpsCounter.getCurrentSecond());
				// When behind schedule there is no sleep and no catch-up.
				if (sleeptime > 0) {
					try {
						// sleep for the time ahead of schedule, at most one tick.
						CoreUtils.sleep((long) (Math.min(sleeptime, tickDelta) * 1000));
					} catch (InterruptedException e) {
						// An interrupt is only printed, and the tick completes.
						e.printStackTrace();
					}
				}
			}
		}
	}

}
