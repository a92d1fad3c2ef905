/*
 * Collects the outline's points through a Builder, which appends each addVertex call in order and
 * passes its own list to the polygon on build, so points added after build also appear there.
 */
package telsavex.NewDemoBattingPractice;

import java.util.ArrayList;

/**
 * The bat's outline: its vertices in the order they were added.
 */
public class Polygon {

	public final ArrayList<Point> vertex_list;

	private Polygon(ArrayList<Point> vertex_list) {
		this.vertex_list = vertex_list;
	}

	public static Builder Builder() {
		return new Builder();
	}

	public static class Builder {
		private final ArrayList<Point> vertexes = new ArrayList<Point>();

		public Builder addVertex(Point point) {
			vertexes.add(point);
			return this;
		}

		public Polygon build() {
			return new Polygon(vertexes);
		}
	}
}
