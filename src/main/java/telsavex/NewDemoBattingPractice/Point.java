package telsavex.NewDemoBattingPractice;

/**
 * A point of the bat's outline in the plane that faces the pitch.
 */
public class Point {
	public float x;
	public float y;

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
