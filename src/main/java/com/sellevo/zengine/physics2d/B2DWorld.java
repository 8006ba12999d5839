package com.sellevo.zengine.physics2d;

import com.sellevo.zengine.collection.TArray;
import com.sellevo.zengine.core.ITickeable;
import com.sellevo.zengine.core.math.Vector2;

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.World;

/**
 * A JBox2D world in the scene's own units (world pixels, y down).
 */
public class B2DWorld implements ITickeable {

	public final World world;

	public B2DWorld(Vector2 gravity) {
		world = new World(new Vec2(gravity.x, gravity.y));
	}

	/** A static body with the convex polygon of the given vertices. */
	public void addObstacle(TArray<Vector2> vertices) {
		Vec2[] points = new Vec2[vertices.getNum()];
		for (int i = 0; i < points.length; i++) points[i] = new Vec2(vertices.get(i).x, vertices.get(i).y);
		PolygonShape shape = new PolygonShape();
		shape.set(points, points.length);
		world.createBody(new BodyDef()).createFixture(shape, 0);
	}

	@Override
	public void tick(float deltaSeconds) {
		world.step(deltaSeconds, 8, 3);
	}
}
