/*
 * Checks what the game store keeps across reads. Before each test, startGame saves a 2 x 3 game
 * with seed 77 and two pieces. Each check then reads through a fresh Database on the same context,
 * so only what was written is seen. The tests cover a saved game coming back whole, which settings
 * wipe the pieces and time, the recent-pictures list, and the statistics kept for finished games.
 */
package com.solrovik.android.jigsaw.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.solrovik.android.base.AbstractStatsItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
	private Context context;
	/**
	 * Rebuilt by startGame before each test and again on each round of the settings loop, so every
	 * setting meets a game that still has pieces.
	 */
	private Database db;

	@Before
	public void startGame() {
		context = RuntimeEnvironment.getApplication();
		db = new Database(context);
		// The store's game object is cast to GameData, changed in place and passed to newGame,
		// which saves it as the current game.
		GameData game = (GameData) db.getGameData();
		game.setRow(2);
		game.setColumn(3);
		game.setSeed(77L);
		game.setFigures(new int[][] { { 0, 10, 20, 0 }, { 1, 30, 40, 0 } });
		db.newGame(game);
	}

	/**
	 * A new Database reads back from storage rather than from db, so the assertions see only what
	 * was persisted.
	 */
	private GameData saved() {
		return (GameData) new Database(context).getGameData();
	}

	@Test
	public void aSavedGameComesBackWithItsFiguresAndTime() {
		// The move row starts with 1, like the second saved piece, and the test expects it to
		// replace that row while the first row stays; 42 comes back as time played.
		db.newMoves(new int[][] { { 1, 50, 60, 3 } }, 42);
		GameData game = saved();
		// startGame never sets a path, so "0" is what the store gives a game with no picture
		// chosen.
		assertEquals("0", game.getImagePath());
		assertEquals(2, game.getRow());
		assertEquals(3, game.getColumn());
		assertEquals(77L, game.getSeed());
		assertEquals(42, game.getTimePlayed());
		assertArrayEquals(new int[] { 0, 10, 20, 0 }, game.getFigures()[0]);
		assertArrayEquals(new int[] { 1, 50, 60, 3 }, game.getFigures()[1]);
		// setGame is expected to store size 2 while keeping seed 77, unlike the setters in the
		// next test.
		game.setSize(2);
		db.setGame(game);
		assertEquals(2, saved().getSize());
		assertEquals(77L, saved().getSeed());
	}

	@Test
	public void aSettingChangeClearsTheFiguresButCursorColourAndMusicKeepThem() {
		// An empty move list keeps the two saved pieces but still records 42 as time played.
		db.newMoves(new int[0][], 42);
		db.setCursorColor(3);
		db.toggleMusic();
		GameData game = saved();
		assertEquals(2, game.getFigures().length);
		assertEquals(3, game.getCursorColor());
		assertEquals(true, game.isPlayMusic());
		assertEquals(42, game.getTimePlayed());
		// Each of these four settings is expected to drop the saved pieces and reset the time to
		// zero.
		Consumer<Database> path = d -> d.setPath("1");
		Consumer<Database> size = d -> d.setSize(2);
		Consumer<Database> format = d -> d.setFormat(DBConstants.CROP);
		Consumer<Database> rotate = d -> d.setRotate(true);
		for (Consumer<Database> setting : java.util.Arrays.asList(path, size, format, rotate)) {
			// startGame reads the stored game before rewriting it, so the path, size and format
			// set in earlier rounds survive into the checks after the loop.
			startGame();
			setting.accept(db);
			assertEquals(0, saved().getFigures().length);
			assertEquals(0, saved().getTimePlayed());
		}
		game = saved();
		assertEquals("1", game.getImagePath());
		assertEquals(2, game.getSize());
		assertEquals(DBConstants.CROP, game.getFormat());
		assertEquals(true, game.isRotate());
	}

	@Test
	public void recentPicturesAreNewestFirstFiveAtMostARepeatMovesToTheFront() {
		for (String path : new String[] { "1", "2", "a.png", "b.png", "c.png" })
			db.checkRecent(path);
		assertArrayEquals(new String[] { "c.png", "b.png", "a.png", "2", "1" }, db.getRecent());
		// A path already in the list moves to the front without being added twice; repeating it
		// changes nothing.
		db.checkRecent("a.png");
		assertArrayEquals(new String[] { "a.png", "c.png", "b.png", "2", "1" }, db.getRecent());
		db.checkRecent("a.png");
		assertArrayEquals(new String[] { "a.png", "c.png", "b.png", "2", "1" }, db.getRecent());
		// A sixth distinct path pushes out the oldest, "1", so the list stays at five.
		db.checkRecent("0");
		assertArrayEquals(new String[] { "0", "a.png", "c.png", "b.png", "2" }, db.getRecent());
	}

	/**
	 * Sets rotate and time on the game the store hands out, then records that game as finished.
	 */
	private void finish(boolean rotate, int time) {
		GameData game = (GameData) db.getGameData();
		game.setRotate(rotate);
		game.setTimePlayed(time);
		db.gameDone();
	}

	/**
	 * Lists each statistics entry as its time, prefixed with "r" when rotated and separated by
	 * spaces, read through a fresh Database.
	 */
	private String times() {
		StringBuilder s = new StringBuilder();
		for (AbstractStatsItem item : new Database(context).getStats())
			s.append(((StatsItem) item).isRotate() ? "r" : "").append(item.getTimePlayed()).append(' ');
		return s.toString().trim();
	}

	@Test
	public void statisticsKeepThreeResultsAndAFasterOneReplacesTheLast() {
		finish(false, 100);
		finish(false, 90);
		finish(false, 80);
		finish(true, 300);
		// The three unrotated times are expected fastest first, ahead of the rotated 300.
		assertEquals("80 90 100 r300", times());
		// The expected 6 equals the 2 x 3 board that startGame saves.
		assertEquals(6, ((StatsItem) new Database(context).getStats()[0]).getSize());
		// 200 is slower than all three kept unrotated times, so the list does not change.
		finish(false, 200);
		assertEquals("80 90 100 r300", times());
		// 70 beats the slowest kept time, 100, which drops out.
		finish(false, 70);
		assertEquals("70 80 90 r300", times());
		// Finishing a game is expected to leave no saved pieces.
		assertEquals(0, saved().getFigures().length);
	}
}
