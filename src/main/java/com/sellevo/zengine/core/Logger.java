/*
 * Static engine log: setDevices stores one output device per level, and each level method hands
 * its tag and message to log, which formats the line for that level's device.
 */
package com.sellevo.zengine.core;

import com.sellevo.zengine.core.io.TextOutputDevice;

/**
 * Engine log. Each level writes "[LEVEL] tag: message" to its device; a level without a device
 * prints nothing.
 */
public class Logger {
	/**
	 * Shared by every caller; each stays null until setDevices assigns it.
	 */
	private static TextOutputDevice debugDevice, infoDevice, errorDevice, criticalDevice;

	public static void setDevices(TextOutputDevice debug, TextOutputDevice info, TextOutputDevice warn, TextOutputDevice error, TextOutputDevice critical) {
		debugDevice = debug;
		infoDevice = info;
		errorDevice = error;
		criticalDevice = critical;
	}

	public static void debug(String tag, String msg) {
		log(debugDevice, "DEBUG", tag, msg);
	}

	public static void info(String tag, String msg) {
		log(infoDevice, "INFO", tag, msg);
	}

	public static void error(String tag, String msg) {
		log(errorDevice, "ERROR", tag, msg);
	}

	public static void critical(String tag, String msg) {
		log(criticalDevice, "CRITICAL", tag, msg);
	}

	private static void log(TextOutputDevice device, String level, String tag, String msg) {
		if (device != null) {
			// For example, error("GL", "no context") outputs "[ERROR] GL: no context".
			device.output("[" + level + "] " + tag + ": " + msg);
		}
	}
}
