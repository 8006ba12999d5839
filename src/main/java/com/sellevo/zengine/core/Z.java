/*
 * Holds the engine's process-wide state as static fields: the application, GL interfaces,
 * subsystems and frame timing. init detects the platform once and records the calling thread as
 * the main thread. It must come before loadLibrary, which chooses how to load a native library
 * based on that platform. update measures the time since its previous call, optionally clamps it
 * by minFps, and passes it to engine.tick.
 */
package com.sellevo.zengine.core;

import com.sellevo.zengine.ai.AI;
import com.sellevo.zengine.assets.AssetsManager;
import com.sellevo.zengine.assets.AudioManager;
import com.sellevo.zengine.core.exceptions.EngineRuntimeException;
import com.sellevo.zengine.core.io.FileManager;
import com.sellevo.zengine.gamingservices.IGameServices;
import com.sellevo.zengine.graphics.GL10;
import com.sellevo.zengine.graphics.GL11;
import com.sellevo.zengine.graphics.GL11FBOExt;
import com.sellevo.zengine.graphics.GL20;
import com.sellevo.zengine.graphics.GLCommon;
import com.sellevo.zengine.graphics.Renderer;
import com.sellevo.zengine.input.InputManager;
import com.sellevo.zengine.utils.TimeUtils;

import java.io.File;

public class Z {
	/**
	 * Static settings whose defaults require power-of-two textures and a maximum texture size of
	 * 4096.
	 */
	public static class BuildOptions {
		public static boolean REQUIRED_POW2_TEXTURES = true;
		public static int REQUIRED_MAX_TEXTURE_SIZE = 4096;
	}

	/**
	 * Set by init. Before init it is null, so isMainThread returns false.
	 */
	private static Thread mainThread;

	public static Application app;
	public static GLCommon gl;
	public static GL10 gl10;
	public static GL11 gl11;
	public static GL20 gl20;
	public static GL11FBOExt gl11fboEXT;
	public static Renderer renderer;
	public static OSType osType;
	public static GameEngine engine;
	public static AI ai;
	public static InputManager input;
	public static FileManager io;
	public static AssetsManager assets;
	public static AudioManager sound;
	public static MemStack memStack;
	public static Locales locales;
	public static IGameServices gameServices;
	public static AppListener appListener;
	public static FPSCounter fps;
	/**
	 * Set by the Android activity when its first creation completes, so later recreations reuse
	 * these fields.
	 */
	public static boolean engineLoaded = false;
	private static boolean initialized = false;
	/**
	 * Starts at class load, so the first update's delta covers all the time since then.
	 */
	private static long lastFrameTime = TimeUtils.nanoTime();
	private static float deltaSeconds = 0;
	/**
	 * Zero or less disables the clamp in update.
	 */
	public static float minFps;

	public static void init() {
		// A second call throws, so callers must guard it; the Android activity does this with
		// engineLoaded.
		if (initialized) throw new EngineRuntimeException("Z System already initialized.");
		mainThread = Thread.currentThread();
		// Only the "amd64" architecture string counts as 64-bit.
		boolean is64bit = System.getProperty("os.arch").equals("amd64");
		String vm = System.getProperty("java.vm.name");
		// A Dalvik VM name means Android; otherwise the OS name picks the desktop type.
		if (vm != null && vm.contains("Dalvik")) {
			osType = OSType.Android;
		}
		else {
			String os = System.getProperty("os.name");
			if (os.contains("Windows")) {
				if (is64bit) {
					osType = OSType.Windows64;
				}
				else {
					osType = OSType.Windows;
				}
			}
			else if (os.contains("Linux")) {
				if (is64bit) {
					osType = OSType.Linux64;
				}
				else {
					osType = OSType.Linux;
				}
			}
			else if (os.contains("Mac")) {
				if (is64bit) {
					osType = OSType.Mac64;
				}
				else {
					osType = OSType.Mac;
				}
			}
			else osType = OSType.Unknown;
		}

		initialized = true;
	}

	public static boolean isMainThread() {
		return (Thread.currentThread() == mainThread);
	}

	public static void update() {
		long frameTime = TimeUtils.nanoTime();
		// Converts nanoseconds to seconds: a 16,666,667 ns gap gives about 0.0167 s.
		deltaSeconds = (frameTime - Z.lastFrameTime) / 1000000000.0f;
		Z.lastFrameTime = frameTime;
		// Example: minFps 20 caps a 0.2 s stall at 0.05 s, so one tick never advances more than a
		// twentieth of a second.
		if (Z.minFps > 0) {
			deltaSeconds = Math.min(deltaSeconds, 1f / Z.minFps);
		}
		Z.engine.tick(deltaSeconds);
	}

	public static void loadLibrary(String name) {
		// Relies on init having set osType. For the name "zengine", Windows loads libs/zengine.dll
		// and Windows64 loads libs/zengine64.dll, each as an absolute path from the working
		// directory. Android uses the system library search, and every other type throws.
		switch (Z.osType) {
		case Windows:
			File f = new File("libs/", name + ".dll");
			System.load(f.getAbsolutePath());
			break;
		case Windows64:
			File fx64 = new File("libs/", name + "64.dll");
			System.load(fx64.getAbsolutePath());
			break;
		case Android:
			System.loadLibrary(name);
			break;
		default:
			throw new EngineRuntimeException("Unable to load library: " + name);
		}
	}
}
