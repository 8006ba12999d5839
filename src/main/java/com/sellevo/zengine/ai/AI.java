package com.sellevo.zengine.ai;

/**
 * The AI subsystem (Z.ai). Path finding is done with
 * {@link com.sellevo.zengine.ai.pathfinding.AStarPathfinder} instances.
 */
public class AI {
}
