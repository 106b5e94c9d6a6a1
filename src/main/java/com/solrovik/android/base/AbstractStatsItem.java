package com.solrovik.android.base;

/**
 * One recorded result: its row id in the stats table and the seconds it took.
 */
public abstract class AbstractStatsItem {
	private int id;
	private int timePlayed;

	protected AbstractStatsItem(int id, int timePlayed) {
		this.id = id;
		this.timePlayed = timePlayed;
	}

	public int getId() {
		return id;
	}

	public int getTimePlayed() {
		return timePlayed;
	}
}
