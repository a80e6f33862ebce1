/**
 * Holds a grid column and row plus an optional tile value; equals compares only column and row, so
 * points that differ only in tile are equal, and toString shows the coordinates alone.
 */
public final class Point {
	public int column;
	public int row;
	public int tile;

	public Point(int column, int row) {
		this.column = column;
		this.row = row;
	}

	public Point(int column, int row, int tile) {
		this.column = column;
		this.row = row;
		this.tile = tile;
	}

	public final boolean equals(Object other) {
		if (!(other instanceof Point)) {
			return false;
		} else if (other == this) {
			return true;
		} else {
			Point point = (Point)other;
			return point.column == this.column && point.row == this.row;
		}
	}

	public final String toString() {
		return "X" + this.column + "/Y" + this.row;
	}
}
