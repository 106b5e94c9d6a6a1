package com.solrovik.android.jigsaw.free;

import com.solrovik.android.base.AbstractGameData;

/**
 * The saved jigsaw game. Each row of figures is {piece index, x, y, orientation}.
 */
public class GameData extends AbstractGameData {
	private int size;
	private String imagePath;
	private long seed;
	private int cursorColor;
	private int row;
	private int column;
	private boolean rotate;
	private int[][] figures;

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public long getSeed() {
		return seed;
	}

	public void setSeed(long seed) {
		this.seed = seed;
	}

	public int getCursorColor() {
		return cursorColor;
	}

	public void setCursorColor(int cursorColor) {
		this.cursorColor = cursorColor;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public boolean isRotate() {
		return rotate;
	}

	public void setRotate(boolean rotate) {
		this.rotate = rotate;
	}

	public int[][] getFigures() {
		return figures;
	}

	public void setFigures(int[][] figures) {
		this.figures = figures;
	}
}
