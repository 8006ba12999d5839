package com.sellevo.zengine.core;

import com.sellevo.zengine.collection.TArray;

/**
 * A state of the game (menu, play...). Its loaders run one per engine tick, in the order they were
 * added; the context ticks once all have run.
 */
public abstract class GameContext implements ITickeable {
	public interface Loader {
		public void load();
	}

	private final TArray<Loader> loaders = new TArray<Loader>();
	/** Index of the next loader to run; the engine resets it to 0 when switching to this context. */
	int currentLoadStep;

	protected void addLoader(Loader loader) {
		loaders.addItem(loader);
	}

	public boolean isLoaded() {
		return currentLoadStep >= loaders.getNum();
	}

	/**
	 * Runs the next loader.
	 */
	public void load() {
		if (!isLoaded()) {
			loaders.get(currentLoadStep++).load();
		}
	}

	public abstract void unload();
}
