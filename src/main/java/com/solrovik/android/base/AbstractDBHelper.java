/*
 * Builds and rebuilds the game's SQLite schema: subclasses supply the CREATE statements for four
 * tables and an optional first game row, and onCreate runs them in order. onUpgrade drops all four
 * tables and calls onCreate again, so stored data is discarded.
 */
package com.solrovik.android.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

abstract public class AbstractDBHelper extends SQLiteOpenHelper {

	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade on existing databases, which wipes
	 * them.
	 */
	private static final int DATABASE_VERSION = 1;
	public static final String GAME_TABLE_NAME = "game";
	public static final String STATS_TABLE_NAME = "stats";
	public static final String FIGURE_TABLE_NAME = "figure";
	public static final String LASTUSED_TABLE_NAME = "recent";

	public AbstractDBHelper(Context context, String name) {
		super(context, name, null, DATABASE_VERSION);		
	}
	
	protected abstract String figureSql(String dbname);
	
	protected abstract String statsSql(String dbname);
	
	protected abstract String gameSql(String dbname);
	
	protected abstract String recentSql(String dbname);
	
	protected abstract ContentValues initGame();

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(statsSql(STATS_TABLE_NAME));
		db.execSQL(gameSql(GAME_TABLE_NAME));
		
		// Figure and recent tables are optional; a subclass returns null to skip them.
		String sql = figureSql(FIGURE_TABLE_NAME);
		if (sql != null)
			db.execSQL(sql);
		sql = recentSql(LASTUSED_TABLE_NAME);
		if (sql != null)
			db.execSQL(sql);
		
		// The seed row is inserted only after the game table exists; insertOrThrow makes a
		// rejected row fail onCreate.
		ContentValues cv = initGame();
		if (cv != null)
			db.insertOrThrow(AbstractDBHelper.GAME_TABLE_NAME, null, cv);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {		
		db.execSQL("DROP TABLE IF EXISTS " + STATS_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + FIGURE_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + GAME_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + LASTUSED_TABLE_NAME);
		
		onCreate(db);
	}
}
