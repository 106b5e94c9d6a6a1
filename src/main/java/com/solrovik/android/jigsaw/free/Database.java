/*
 * Keeps one jigsaw game and its history in SQLite through the helper built by create(). The game
 * table holds the settings: loading reads its first row, and every update has no where clause.
 * Figure holds one row per piece keyed by index, recent orders image paths by use, and stats keeps
 * finish times. Setters change the loaded game first, if there is one, then the table; changing
 * image, size, format or rotation also calls reset(). newGame or setGame must fill figure before
 * newMove or newMoves, because those only update rows that already exist.
 */
package com.solrovik.android.jigsaw.free;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.solrovik.android.base.AbstractDBHelper;
import com.solrovik.android.base.AbstractDatabase;
import com.solrovik.android.base.AbstractGameData;
import com.solrovik.android.base.AbstractStatsItem;

import java.util.ArrayList;
import java.util.List;

public class Database extends AbstractDatabase {

	public Database(Context context) {
		super(context);
	}

	public int undo() {
		return -1;
	}

	/**
	 * Loads the stored figure positions ordered by index.
	 */
	private int[][] getMoves() {
		// Each element is {index, x, y, a}. An exception stops reading and returns the rows
		// collected so far, so an empty table gives a zero-length array.
		List<int[]> moves=new ArrayList<int[]>();
		Cursor c=null;
		try {
			SQLiteDatabase db=helper.getReadableDatabase();
			c= db.query("figure", new String[]{DBConstants.INDEX,DBConstants.X,DBConstants.Y,
					DBConstants.A}, null, null, null, null, DBConstants.INDEX);
			if (c.moveToFirst()) {
				do {
					int i=c.getInt(0);
					int x=c.getInt(1);
					int y=c.getInt(2);
					int a=c.getInt(3);
					moves.add(new int[] {i,x,y,a});
				} while(c.moveToNext());
			}
		} catch(Exception e) {
			
		} finally {
			if (c!=null) c.close();
		}
		return moves.toArray(new int[moves.size()][]);
	}

	@Override
	public AbstractGameData loadGameData() {
		GameData gd=new GameData();
		SQLiteDatabase db=helper.getReadableDatabase();
		Cursor c=null;
		try {
			// Only the first row is used; with no row, or if the query fails, the GameData keeps
			// its defaults.
			c=db.query("game", new String[] {
			DBConstants.FORMAT,
			DBConstants.SIZE,
			DBConstants.IMAGE_PATH,
			DBConstants.TIME,
			DBConstants.SEED,
			DBConstants.COLOR,
			DBConstants.ROW,
			DBConstants.COLUMN,
			DBConstants.ROTATE,
			DBConstants.MUSIC},null,null,null,null,null);
			if (c.moveToFirst()) {
				gd.setFormat(c.getInt(0));
				gd.setSize(c.getInt(1));
				gd.setImagePath(c.getString(2));
				gd.setTimePlayed(c.getInt(3));
				gd.setSeed(c.getLong(4));
				gd.setCursorColor(c.getInt(5));
				gd.setRow(c.getInt(6));
				gd.setColumn(c.getInt(7));
				// Flags are stored as integers, so any positive value reads as true.
				gd.setRotate(0<c.getInt(8));
				gd.setPlayMusic(0<c.getInt(9));
			}
		} catch (Exception e) {
			
		} finally {
			if (c!=null) c.close();
		}

		// Pieces come from a second query, run after the first cursor is closed.
		gd.setFigures(getMoves());
		return gd;
	}
	
	@Override
	public AbstractStatsItem[] getStats() {
	    // Not wrapped in try, so query errors reach the caller. Rows are sorted by name, rotate,
	    // size and time; no rows gives a zero-length array.
	    SQLiteDatabase db=helper.getReadableDatabase();
		Cursor c= db.query("stats", new String[]{"_id", DBConstants.NAME,DBConstants.ROTATE,
				DBConstants.SIZE,DBConstants.TIME}, 
				null,null,null,null, DBConstants.NAME+","+DBConstants.ROTATE+","+DBConstants.SIZE+","+DBConstants.TIME);
		if (c==null) {
			Log.d("JIGSAW", "No Stats");
			return new StatsItem[0];
		}
		if (!c.moveToFirst()) {
			Log.d("JIGSAW","Stats: 0");
			c.close();
			return new StatsItem[0];
		}
		List<AbstractStatsItem> list=new ArrayList<AbstractStatsItem>();
		do {
			StatsItem s=new StatsItem(c.getInt(0),c.getString(1),0<c.getInt(2),c.getInt(3),c.getInt(4));
			list.add(s);
			Log.d("JIGSAW","Stats: "+s.getName()+","+s.isRotate()+","+s.getSize()+","+s.getTimePlayed());
		} while(c.moveToNext());
		c.close();
		return list.toArray(new AbstractStatsItem[list.size()]);
	}

	/**
	 * Results for one image and rotation, sorted by size and then time, so the fastest result of
	 * each size comes first. The name is bound as a parameter, while rotate is inlined as 1 or 0.
	 */
	private StatsItem[] getStats(String name, boolean rotate) {
		Cursor c=null;
		List<StatsItem> list=new ArrayList<StatsItem>();
		try {
			SQLiteDatabase db=helper.getReadableDatabase();
			c= db.query("stats", new String[]{"_id", DBConstants.NAME,DBConstants.ROTATE,DBConstants.SIZE,DBConstants.TIME}, 
					DBConstants.NAME+"=? and "+DBConstants.ROTATE+"="+((rotate)?1:0), 
					new String[]{name},null,null, DBConstants.SIZE+","+DBConstants.TIME);
			if (c.moveToFirst()) {
				do {
					StatsItem s=new StatsItem(c.getInt(0),c.getString(1),0<c.getInt(2),c.getInt(3),c.getInt(4));
					list.add(s);
				} while(c.moveToNext());
			}
		} catch (Exception e) {
		} finally {
			if (c!=null) c.close();
		}
		return list.toArray(new StatsItem[list.size()]);
	}
	
	/**
	 * Stores the elapsed time and the new x and y of piece i; its a value and the loaded game stay
	 * unchanged. If no figure row has index i, nothing is written for the piece.
	 */
	public void newMove(int i,int x,int y,int time) {
		SQLiteDatabase db=helper.getWritableDatabase();
		ContentValues v=new ContentValues();
		v.put(DBConstants.TIME	, time);
		db.update("game", v,null,null);
		ContentValues v1=new ContentValues();
		v1.put(DBConstants.X,x );
		v1.put(DBConstants.Y,y );
		db.update("figure", v1, DBConstants.INDEX+"="+i, null);
	}

	/**
	 * Sets new image path and clears moves.
	 * @param path
	 */
	public void setPath(String path) {
		if (game!=null) ((GameData)this.game).setImagePath(path);
		ContentValues v=new ContentValues();
		v.put(DBConstants.IMAGE_PATH, path);
		SQLiteDatabase db=helper.getWritableDatabase();
		db.update("game", v, null,null);
		// Clears pieces and time, so no layout from the old image remains.
		reset();
	}
	
	
	public void setSize(int size) {
		if (game!=null) ((GameData)this.game).setSize(size);
		ContentValues v=new ContentValues();
		v.put(DBConstants.SIZE, size);
		SQLiteDatabase db=helper.getWritableDatabase();
		db.update("game", v, null,null);
		reset();
	}
	
	public void setFormat(int format) {
		if (game!=null) game.setFormat(format);
		ContentValues v=new ContentValues();
		v.put(DBConstants.FORMAT, format);
		SQLiteDatabase db=helper.getWritableDatabase();
		db.update("game", v, null,null);
		reset();
	}
	
	/**
	 * Cursor colour and music do not call reset(), so a game in progress keeps its pieces and
	 * time.
	 */
	public void setCursorColor(int cursorColor) {
		if (game!=null) ((GameData)game).setCursorColor(cursorColor);
		ContentValues v=new ContentValues();
		v.put(DBConstants.COLOR, cursorColor);
		SQLiteDatabase db=helper.getWritableDatabase();
		db.update("game", v, null,null);
	}
	
	public void setPlayMusic(boolean tf) {
		if (game!=null) game.setPlayMusic(tf);
		ContentValues v=new ContentValues();
		v.put(DBConstants.MUSIC, tf?1:0);
		SQLiteDatabase db=helper.getWritableDatabase();
		db.update("game", v, null,null);
	}
	
	public void setRotate(boolean tf) {
		if (game!=null) ((GameData)game).setRotate(tf);
		ContentValues v=new ContentValues();
		v.put(DBConstants.ROTATE, tf?1:0);
		SQLiteDatabase db=helper.getWritableDatabase();
		db.update("game", v, null,null);
		reset();
	}
	
	/**
	 * Stores row, column and seed of a new game, replaces the figures
	 * and records the image in the recent list.
	 */
	public void newGame(GameData game) {
		// Writes only row, column, seed and a zeroed time, so format, size and image path must
		// already be stored. Figure rows are then replaced from game.getFigures(); insertOrThrow
		// throws if an insert fails.
		SQLiteDatabase db=helper.getWritableDatabase();
		ContentValues v=new ContentValues();
		game.setTimePlayed(0);
		v.put(DBConstants.ROW,game.getRow());
		v.put(DBConstants.COLUMN,game.getColumn());
		v.put(DBConstants.TIME, 0);
		v.put(DBConstants.SEED,game.getSeed());
		db.update("game", v,null,null);
		db.delete("figure",null,null);
		int[][] moves=game.getFigures();
		for(int i=0;i<moves.length;i++) {
			ContentValues v1=new ContentValues();
			v1.put(DBConstants.INDEX,moves[i][0] );
			v1.put(DBConstants.X,moves[i][1] );
			v1.put(DBConstants.Y,moves[i][2] );
			v1.put(DBConstants.A,moves[i][3] );
			db.insertOrThrow("figure", null,v1);
		}
		checkRecent(game.getImagePath());
	}
	
	@Override
	public void refresh() {
		reset();
	}
	
	public void newMoves(int[][] moves, int time) {
		if (game!=null) game.setTimePlayed(time);
		SQLiteDatabase db=helper.getWritableDatabase();
		ContentValues v=new ContentValues();
		v.put(DBConstants.TIME, time);
		db.update("game", v,null,null);
		// Each entry's index selects the row and is not itself written, so pieces absent from the
		// table are not added.
		for(int i=0;i<moves.length;i++) {
			ContentValues v1=new ContentValues();
			v1.put(DBConstants.X,moves[i][1] );
			v1.put(DBConstants.Y,moves[i][2] );
			v1.put(DBConstants.A,moves[i][3] );
			db.update("figure", v1,DBConstants.INDEX+"="+moves[i][0],null);
		}
	}
	
	/**
	 * Removes figures and resets the time played, in the table and in the loaded game
	 */
	public void reset() {
		if (game!=null) { ((GameData)game).setFigures(null); game.setTimePlayed(0); }
		SQLiteDatabase db=helper.getWritableDatabase();
		db.delete("figure",null,null);
		ContentValues v=new ContentValues();
		v.put(DBConstants.TIME, 0);
		db.update("game",v,null,null);
	}

	/**
	 * Paths come sorted by stored index, most recent first; a null cursor gives an empty array.
	 */
	public String[] getRecent() {
		List<String> list=new ArrayList<String>();
	    SQLiteDatabase db=helper.getReadableDatabase();
		Cursor c= db.query("recent", new String[]{DBConstants.INDEX,DBConstants.IMAGE_PATH}, 
				null,null,null,null, DBConstants.INDEX);
		if (c!=null) {
			if (c.moveToFirst()) {
				do {
					list.add(c.getString(1));
				} while(c.moveToNext());
			}
		}
		if (c!=null) c.close();
		return list.toArray(new String[list.size()]);
	}
	
	/**
	 * Puts the path at the front of the recent list, keeping at most five entries.
	 */
	public void checkRecent(String path) {
		// k ends as the path's position in the list, or the list length if the path is absent; a
		// path already first needs no change.
		String[] list=getRecent();
		int l=list.length;
		int k=l;
		for(int i=0;i<l;i++) {
			if (list[i].equals(path)) {
				if (i==0) return;
				k=i;
				break;
			}
		}
	    SQLiteDatabase db=helper.getWritableDatabase();
		// A new path is inserted at index 0. If five entries already exist, the row at index 4 is
		// deleted and k drops to 4. E.g. A..E at 0..4 plus F gives F,A,B,C,D.
		if (k==l) {
			ContentValues v=new ContentValues();
			v.put(DBConstants.INDEX, 0);
			v.put(DBConstants.IMAGE_PATH, path);
			db.insertOrThrow("recent", null, v);
			if (k==5) {
				db.delete("recent","indx=4", null);
				--k;
			}
		} else {
			// An existing path moves to index 0; entries after it keep their indexes.
			ContentValues v=new ContentValues();
			v.put(DBConstants.INDEX, 0);
			db.update("recent", v, DBConstants.IMAGE_PATH+"=?", new String[]{path});
		}
		// Entries before k move down one place. E.g. [A,B,C] with C gives C→0, A→1, B→2.
		for(int i=0;i<k;i++) {
			ContentValues v=new ContentValues();
			v.put(DBConstants.INDEX,i+1);
			db.update("recent", v, DBConstants.IMAGE_PATH+"=?", new String[]{list[i]});
		}
	}

	/**
	 * Unlike newGame, writes every game column and does not touch recent. gd.getFigures() must not
	 * be null, because its length is read.
	 */
	public void setGame(GameData gd) {
		SQLiteDatabase db=helper.getWritableDatabase();
		ContentValues v=new ContentValues();
		v.put(DBConstants.FORMAT, gd.getFormat());
		v.put(DBConstants.SIZE, gd.getSize());
		v.put(DBConstants.IMAGE_PATH, gd.getImagePath());
		v.put(DBConstants.COLOR, gd.getCursorColor());
		v.put(DBConstants.ROW, gd.getRow());
		v.put(DBConstants.COLUMN, gd.getColumn());
		v.put(DBConstants.ROTATE, gd.isRotate()?1:0);
		v.put(DBConstants.MUSIC, gd.isPlayMusic()?1:0);
		v.put(DBConstants.TIME, gd.getTimePlayed());
		v.put(DBConstants.SEED, gd.getSeed());
		db.update("game", v, null, null);
		db.delete("figure", null, null);
		int[][] moves=gd.getFigures();
		for(int i=0;i<moves.length;i++) {
			ContentValues v1=new ContentValues();
			v1.put(DBConstants.INDEX,moves[i][0] );
			v1.put(DBConstants.X,moves[i][1] );
			v1.put(DBConstants.Y,moves[i][2] );
			v1.put(DBConstants.A,moves[i][3] );
			db.insertOrThrow("figure", null,v1);
		}
	}

	/**
	 * Inserts a stats row for the given item
	 */
	private void insertStats(StatsItem si) {
		SQLiteDatabase db=helper.getWritableDatabase();
		ContentValues v=new ContentValues();
		v.put(DBConstants.NAME,si.getName());
		v.put(DBConstants.ROTATE,si.isRotate()?1:0);
		v.put(DBConstants.SIZE, si.getSize());
		v.put(DBConstants.TIME, si.getTimePlayed());
		db.insertOrThrow("stats", null, v);
	}
	
	/**
	 * Keeps up to three results per image and rotation; otherwise replaces the
	 * last listed result's time if the new one is shorter
	 */
	private void newStats(StatsItem st) {
		// The lookup ignores size, so the limit of three counts results of all sizes. Once full,
		// only the last row in size-then-time order is compared: with times 40, 55 and 70 at one
		// size, a new 50 replaces 70.
		StatsItem[] g=getStats(st.getName(),st.isRotate());
		int l=(g==null) ? 0 : g.length;
		if (l<3) insertStats(st);
		else if (st.getTimePlayed()<g[l-1].getTimePlayed()) {
		    SQLiteDatabase db=helper.getWritableDatabase();
			ContentValues v=new ContentValues();
			v.put(DBConstants.TIME, st.getTimePlayed());
			db.update("stats", v, "_id="+g[l-1].getId(),null);
		}
	}

	@Override
	protected AbstractDBHelper create(Context context) {
		return new DBHelper(context);
	}

	@Override
	public void gameDone() {
		GameData gd=(GameData)game;
		// The size recorded is row×column, e.g. 4 by 6 gives 24. game must be a loaded GameData,
		// since it is cast and read without a null check; the figure rows are deleted afterwards.
		StatsItem si=new StatsItem(gd.getImagePath(),gd.isRotate(), gd.getRow()*gd.getColumn(),gd.getTimePlayed());
		newStats(si);
		SQLiteDatabase db=helper.getWritableDatabase();
		db.delete("figure",null,null);
	}

	@Override
	public void toggleMusic() {
		// Flips the flag on the object returned by getGameData() and stores 1 for on, 0 for off.
		AbstractGameData gd=getGameData();
		boolean b=gd.isPlayMusic();
		gd.setPlayMusic(!b);
		SQLiteDatabase db=helper.getWritableDatabase();
		ContentValues v=new ContentValues();
		v.put(DBConstants.MUSIC, !b?1:0);
		db.update("game", v, null, null);
	}

}
