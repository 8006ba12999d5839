package com.sellevo.zengine.core;

/**
 * Script compiler created at engine init. Class scripts are kept as text in
 * {@link EngineClass#scriptText}; nothing in the engine executes them.
 */
public class ScriptCompiler {
	public ScriptCompiler() {
		Logger.info("Engine", "Script compiler ready.");
	}
}
