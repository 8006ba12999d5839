/*
 * Holds a scene's actors and an optional physics world. addActor only queues an actor in
 * toBeAdded; updateActors, run first in tick, moves the queue into actors, so an actor added
 * during a tick or draw never changes the list being iterated. Physics steps after every actor has
 * ticked, and dispose flushes the queue before removing actors, so pending ones go too.
 */
package com.sellevo.zengine.scene2d;

import com.sellevo.zengine.collection.TArray;
import com.sellevo.zengine.core.EngineObject;
import com.sellevo.zengine.core.ITickeable;
import com.sellevo.zengine.graphics2d.Viewport2D;
import com.sellevo.zengine.physics2d.B2DWorld;

public class Scene2 extends EngineObject implements Viewport2D.IRenderable2D, ITickeable {

	protected B2DWorld physics;
	protected final TArray<Actor2> actors = new TArray<Actor2>();
	private final TArray<Actor2> toBeAdded = new TArray<Actor2>();

	/** The actor joins the scene at the next updateActors (called at the start of each tick). */
	public void addActor(Actor2 actor) {
		toBeAdded.addItem(actor);
	}

	public void updateActors() {
		actors.addAllItems(toBeAdded);
		toBeAdded.empty();
	}

	@Override
	public void draw(Viewport2D vp, float layer) {
		for (Actor2 actor : actors) actor.draw(vp, layer);
	}

	@Override
	public void tick(float deltaSeconds) {
		updateActors();
		for (Actor2 actor : actors) actor.tick(deltaSeconds);
		// A null physics means the scene has no world, and the step is skipped.
		if (physics != null) physics.tick(deltaSeconds);
	}

	public void dispose() {
		updateActors();
		for (Actor2 actor : actors) EngineObject.removeObject(actor);
		actors.empty();
		physics = null;
	}
}
