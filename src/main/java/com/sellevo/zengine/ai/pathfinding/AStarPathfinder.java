package com.sellevo.zengine.ai.pathfinding;

import com.sellevo.zengine.collection.TArray;

/**
 * A* search. Nodes are told apart with equals() only (no hashing), so a node class may define
 * equals without hashCode.
 */
public class AStarPathfinder {

	public interface ISearchNode extends Comparable<ISearchNode> {
		/** Estimated cost from here to the goal. */
		public double h();

		/** Cost of the move from this node to successor. */
		public double c(ISearchNode successor);

		/** Cost from the start to here. */
		public double g();

		public void setG(double g);

		/** g + h. */
		public double f();

		public TArray<ISearchNode> getSuccessors();

		public ISearchNode getParent();

		public void setParent(ISearchNode parent);
	}

	/**
	 * Keeps g and gives f = g + h.
	 */
	public static abstract class ASearchNode implements ISearchNode {
		private double g;

		@Override
		public double g() {
			return g;
		}

		@Override
		public void setG(double g) {
			this.g = g;
		}

		@Override
		public double f() {
			return g + h();
		}
	}

	public interface IGoalNode {
		public boolean inGoal(ISearchNode node);
	}

	/**
	 * @return the nodes from start to the first node in goal, both included, or null when no such
	 *         node can be reached.
	 */
	public TArray<ISearchNode> shortestPath(ISearchNode start, IGoalNode goal) {
		TArray<ISearchNode> open = new TArray<ISearchNode>();
		TArray<ISearchNode> closed = new TArray<ISearchNode>();
		start.setG(0);
		start.setParent(null);
		open.addItem(start);

		while (!open.isEmpty()) {
			// Takes the open node with the lowest f (compareTo).
			int best = 0;
			for (int i = 1; i < open.getNum(); i++) {
				if (open.get(i).compareTo(open.get(best)) < 0) {
					best = i;
				}
			}
			ISearchNode current = open.get(best);
			open.remove(best);

			if (goal.inGoal(current)) {
				TArray<ISearchNode> path = new TArray<ISearchNode>();
				for (ISearchNode n = current; n != null; n = n.getParent()) {
					path.addItem(n);
				}
				path.reverse();
				return path;
			}
			closed.addItem(current);

			for (ISearchNode successor : current.getSuccessors()) {
				if (closed.containsItem(successor, false)) {
					continue;
				}
				double g = current.g() + current.c(successor);
				int index = open.findItemIndex(successor, false);
				if (index == -1) {
					successor.setParent(current);
					successor.setG(g);
					open.addItem(successor);
				} else if (g < open.get(index).g()) {
					open.get(index).setParent(current);
					open.get(index).setG(g);
				}
			}
		}
		return null;
	}
}
