/*
 * Gives AbstractDBHelper the SQLite file name, a CREATE TABLE statement for each table built from
 * DBConstants column names around the table name it receives, and the starting values for the game
 * row. Database's queries use the same column names, so renaming a column here means changing
 * those queries too.
 */
package com.solrovik.android.jigsaw.free;

import android.content.ContentValues;
import android.content.Context;

import com.solrovik.android.base.AbstractDBHelper;

public class DBHelper extends AbstractDBHelper {
	private static final String DATABASE_NAME="jigsaw.db";

	public DBHelper(Context context) {
		super(context, DATABASE_NAME);
	}

	@Override
	protected String statsSql(String table) {
		// Only this table has an _id key, which Database uses to update the time of a single
		// result.
		return "CREATE TABLE "+ table
		 +" (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
		 				+ DBConstants.NAME+" TEXT," 
		 				+ DBConstants.TIME + " INTEGER," 
		 				+ DBConstants.SIZE + " INTEGER,"
		 				+ DBConstants.ROTATE + " INTEGER"
		 	+");";
	}

	@Override
	protected String gameSql(String table) {
		// One column per game setting; rotate and music hold 0 or 1, and the image path is TEXT.
		return "CREATE TABLE "+ table
		+" ("+ DBConstants.FORMAT + " INTEGER," 
		+ DBConstants.SIZE + " INTEGER," 
		+ DBConstants.IMAGE_PATH + " TEXT,"
		+ DBConstants.TIME + " INTEGER,"
		+ DBConstants.SEED + " INTEGER,"
		+ DBConstants.COLOR + " INTEGER,"
		+ DBConstants.ROW + " INTEGER,"
		+ DBConstants.COLUMN + " INTEGER,"
		+ DBConstants.ROTATE + " INTEGER,"
		+ DBConstants.MUSIC + " INTEGER"
		+");";
	}

	@Override
	protected String figureSql(String table) {
		// One row per piece: its index, x, y and a value.
		return "CREATE TABLE "+ table
		+" ("+ DBConstants.INDEX + " INTEGER," 
		+ DBConstants.X + " INTEGER," 
		+ DBConstants.Y + " INTEGER,"
		+ DBConstants.A + " INTEGER"
		+");";
	}

	@Override
	protected ContentValues initGame() {
		// Starts with format AS_IS, image path "0" (which DrawUtil.name4Path shows as the first
		// shipped image), size 1 and both flags off; columns not set here stay NULL.
		ContentValues v = new ContentValues();
		v.put(DBConstants.FORMAT	, DBConstants.AS_IS);
		v.put(DBConstants.IMAGE_PATH	, "0");
		v.put(DBConstants.SIZE			, 1);
		v.put(DBConstants.ROTATE		, 0);
		v.put(DBConstants.MUSIC			, 0);
		return v;
	}

	@Override
	protected String recentSql(String table) {
		// Index 0 is the most recently used image, as kept by Database.checkRecent.
		return "CREATE TABLE "+ table
		+" ("+ DBConstants.INDEX + " INTEGER," 
		+ DBConstants.IMAGE_PATH + " TEXT"
		+");";
	}

}
