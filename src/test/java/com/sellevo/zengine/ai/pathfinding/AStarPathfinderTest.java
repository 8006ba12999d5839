/*
 * Runs AStarPathfinder on a small wall grid through a Cell node: h is the Manhattan distance to
 * the goal, each step costs 1, successors are the in-grid non-wall neighbours with this cell as
 * parent, and nodes order by f. search builds the start cell and a coordinate goal test; the tests
 * cover a shortest path, a start already in the goal and an unreachable goal.
 */
package com.sellevo.zengine.ai.pathfinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sellevo.zengine.ai.pathfinding.AStarPathfinder.ASearchNode;
import com.sellevo.zengine.ai.pathfinding.AStarPathfinder.IGoalNode;
import com.sellevo.zengine.ai.pathfinding.AStarPathfinder.ISearchNode;
import com.sellevo.zengine.collection.TArray;

import org.junit.Test;

public class AStarPathfinderTest {
	// '#' is a wall. Like Pinky's grid node: own parent field, equals by cell, no hashCode.
	static final String[] GRID = { "....##..", ".##.#.#.", "...#.##.", ".#...#..", "........" };

	static class Cell extends ASearchNode {
		final int x, y, gx, gy;
		Cell parent;

		Cell(int x, int y, int gx, int gy) {
			this.x = x;
			this.y = y;
			this.gx = gx;
			this.gy = gy;
		}

		public double h() {
			return Math.abs(x - gx) + Math.abs(y - gy);
		}

		public double c(ISearchNode s) {
			return 1;
		}

		public TArray<ISearchNode> getSuccessors() {
			TArray<ISearchNode> r = new TArray<ISearchNode>();
			int[][] d = { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } };
			for (int[] m : d) {
				int nx = x + m[0], ny = y + m[1];
				// GRID rows are y and characters are x; out-of-grid and '#' cells are skipped.
				if (ny >= 0 && ny < GRID.length && nx >= 0 && nx < GRID[0].length() && GRID[ny].charAt(nx) != '#') {
					Cell n = new Cell(nx, ny, gx, gy);
					// Each successor points back to this cell, so a path can be rebuilt by walking
					// parents from the goal.
					n.setParent(this);
					r.addItem(n);
				}
			}
			return r;
		}

		public ISearchNode getParent() {
			return parent;
		}

		public void setParent(ISearchNode p) {
			parent = (Cell) p;
		}

		public int compareTo(ISearchNode o) {
			// equals below ignores gx and gy, so the path checks build cells with any goal and
			// compare by position only.
			return Double.compare(f(), o.f());
		}

		@Override
		public boolean equals(Object o) {
			Cell c = (Cell) o;
			return x == c.x && y == c.y;
		}
	}

	static TArray<ISearchNode> search(int sx, int sy, final int gx, final int gy) {
		return new AStarPathfinder().shortestPath(new Cell(sx, sy, gx, gy), new IGoalNode() {
			public boolean inGoal(ISearchNode n) {
				return ((Cell) n).x == gx && ((Cell) n).y == gy;
			}
		});
	}

	@Test
	public void findsShortestPathFromStartToGoal() {
		TArray<ISearchNode> path = search(0, 0, 7, 0);
		// Shortest way round the walls: 15 moves, 16 cells.
		assertEquals(16, path.getNum());
		assertEquals(new Cell(0, 0, 0, 0), path.get(0));
		assertEquals(new Cell(7, 0, 0, 0), path.last());
		// Every consecutive pair differs by exactly one step in x or y, so the path has no jumps
		// or diagonals.
		for (int i = 1; i < path.getNum(); i++) {
			Cell a = (Cell) path.get(i - 1), b = (Cell) path.get(i);
			assertEquals(1, Math.abs(a.x - b.x) + Math.abs(a.y - b.y));
		}
	}

	@Test
	public void startInGoalGivesOneNode() {
		assertEquals(1, search(2, 2, 2, 2).getNum());
	}

	@Test
	public void unreachableGoalGivesNull() {
		// (5,1) is walled in on every side.
		assertNull(search(0, 0, 5, 1));
	}
}
