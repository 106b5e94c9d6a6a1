package com.solrovik.android.base;

import android.content.Context;

/**
 * Keeps the saved game of a puzzle game. The game data is loaded once, on the first
 * getGameData(), and again on reload().
 */
public abstract class AbstractDatabase {
	protected AbstractDBHelper helper;
	protected AbstractGameData game;

	public AbstractDatabase(Context context) {
		helper = create(context);
	}

	protected abstract AbstractDBHelper create(Context context);

	public abstract AbstractGameData loadGameData();

	public abstract AbstractStatsItem[] getStats();

	/**
	 * Drops the game in progress so that the next game starts afresh.
	 */
	public abstract void refresh();

	/**
	 * Records the finished game.
	 */
	public abstract void gameDone();

	public abstract void toggleMusic();

	public AbstractGameData getGameData() {
		if (game == null)
			game = loadGameData();
		return game;
	}

	public void reload() {
		game = loadGameData();
	}
}
