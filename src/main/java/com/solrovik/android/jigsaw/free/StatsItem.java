package com.solrovik.android.jigsaw.free;

import com.solrovik.android.base.AbstractStatsItem;

/**
 * A result for a picture: with or without rotation, the number of pieces and the seconds taken.
 */
public class StatsItem extends AbstractStatsItem {
	private String name;
	private boolean rotate;
	private int size;

	public StatsItem(int id, String name, boolean rotate, int size, int timePlayed) {
		super(id, timePlayed);
		this.name = name;
		this.rotate = rotate;
		this.size = size;
	}

	/**
	 * A result not stored yet, so it has no row id.
	 */
	public StatsItem(String name, boolean rotate, int size, int timePlayed) {
		this(0, name, rotate, size, timePlayed);
	}

	public String getName() {
		return name;
	}

	public boolean isRotate() {
		return rotate;
	}

	public int getSize() {
		return size;
	}
}
