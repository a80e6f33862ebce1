public final class Point {
	public int column;
	public int row;
	public int tile;

	public Point(GameBoardCanvas board, int column, int row) {
		this.column = column;
		this.row = row;
	}

	public Point(GameBoardCanvas board, int column, int row, int tile) {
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
			Point point;
			return (point = (Point)other).column == this.column && point.row == this.row;
		}
	}

	public final String toString() {
		return new StringBuffer().append("X").append(this.column).append("/Y").append(this.row).toString();
	}
}
