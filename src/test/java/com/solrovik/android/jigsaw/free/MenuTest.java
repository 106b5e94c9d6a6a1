/*
 * Drives the running game through its options menu and the panels those options open, then checks
 * what the store and FigureWorker hold afterwards. Each test starts the app from the splash screen
 * with startGame. newPlay opens the new_game panel, and choose clicks a button and passes the
 * panel's result back to Jigsaw, so a choice takes effect only once that result is received. Other
 * tests cover the statistics table, music across pause and resume, the ad view, and the result
 * codes that open each panel.
 */
package com.solrovik.android.jigsaw.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.ads.AdView;
import com.solrovik.android.base.DownloadPage;
import com.solrovik.android.base.Game;
import com.solrovik.android.base.ImageDef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MenuTest extends GameTestBase {

	/**
	 * Opens the new_game panel from the options menu.
	 */
	private OptionPanel newPlay() {
		// next builds the activity Jigsaw started last. The "claz" extra carries the layout to
		// show, so checking it confirms which panel opened.
		menu(R.string.new_play);
		OptionPanel panel = next(jigsaw, OptionPanel.class);
		assertEquals(R.layout.new_game, panel.getIntent().getIntExtra("claz", 0));
		return panel;
	}

	@Test
	public void newPlayDealsANewShuffleOfTheSamePicture() throws Exception {
		startGame();
		GameData before = (GameData) new Database(jigsaw).getGameData();
		// With the default settings, Start is expected to keep the picture, change the seed and
		// deal 30 pieces, both in the store and in FigureWorker.
		choose(newPlay(), R.string.start);
		GameData after = (GameData) new Database(jigsaw).getGameData();
		assertEquals(before.getImagePath(), after.getImagePath());
		assertNotEquals(before.getSeed(), after.getSeed());
		assertEquals(30, after.getFigures().length);
		assertEquals(30, FigureWorker.getInstance().getFigures().size());
	}

	@Test
	public void aDeliveredPictureStartsAGameOfIt() throws Exception {
		startGame();
		// Each choose opens the next OptionPanel, going from picture to delivered to xmas. The
		// game is then expected to use path "1" with a 180 x 240 picture.
		choose(newPlay(), R.string.picture);
		choose(next(jigsaw, OptionPanel.class), R.string.delivered);
		choose(next(jigsaw, OptionPanel.class), R.string.xmas);
		assertEquals("1", ((GameData) new Database(jigsaw).getGameData()).getImagePath());
		ImageDef img = FigureWorker.getInstance().getImage();
		assertEquals(180, img.getW());
		assertEquals(240, img.getH());
	}

	@Test
	public void theFormatFitsTheNextPicture() throws Exception {
		startGame();
		choose(newPlay(), R.string.format);
		choose(next(jigsaw, OptionPanel.class), R.string.fit);
		ImageDef img = FigureWorker.getInstance().getImage();
		// The picture is asked at 10/16 of the board: 200 x 293 fits 240 x 180 as 200 x 150.
		assertEquals(view.getWidth() * 10 / 16, img.getW());
		assertEquals(150, img.getH());
		// The chosen format is also expected in the store, so it carries over to later games.
		assertEquals(DBConstants.FIT, ((GameData) new Database(jigsaw).getGameData()).getFormat());
	}

	@Test
	public void theSizeSetsHowManyPieces() throws Exception {
		startGame();
		choose(newPlay(), R.string.size);
		// size0 is expected to deal 12 pieces and store size 0.
		choose(next(jigsaw, OptionPanel.class), R.string.size0);
		assertEquals(12, FigureWorker.getInstance().getFigures().size());
		assertEquals(0, ((GameData) new Database(jigsaw).getGameData()).getSize());
	}

	@Test
	public void theRotationButtonSwitchesRotation() throws Exception {
		startGame();
		choose(newPlay(), R.string.options);
		// Turning rotation on is expected to store it and to deal at least one piece with a
		// nonzero orientation.
		choose(next(jigsaw, OptionPanel.class), R.string.rotation);
		assertTrue(((GameData) new Database(jigsaw).getGameData()).isRotate());
		int turned = 0;
		for (Figure f : FigureWorker.getInstance().getFigures())
			turned += f.getOrientation() != 0 ? 1 : 0;
		assertTrue(turned > 0);
		// Reopening the options shows no_rotation on the button, so its label follows the stored
		// setting.
		choose(newPlay(), R.string.options);
		OptionPanel options = next(jigsaw, OptionPanel.class);
		assertEquals(jigsaw.getString(R.string.no_rotation), ((Button) options.findViewById(R.id.rotation_btn)).getText());
	}

	@Test
	public void aCursorColourKeepsTheGameGoing() throws Exception {
		startGame();
		Figure f = FigureWorker.getInstance().getFigures().get(3);
		// Moves the fourth piece 15 pixels right in a single move and records where it ends up.
		drag(f, f.getX() + 15, f.getY(), 1);
		int x = f.getX();
		choose(newPlay(), R.string.options);
		choose(next(jigsaw, OptionPanel.class), R.string.cursor_color);
		choose(next(jigsaw, OptionPanel.class), R.string.blue);
		assertEquals(2, ((GameData) new Database(jigsaw).getGameData()).getCursorColor());
		// The piece is found again by its index rather than its list position. Its x must still
		// match, so choosing a cursor colour keeps the pieces where they were.
		int index = f.getIndex();
		for (Figure g : FigureWorker.getInstance().getFigures())
			if (g.getIndex() == index)
				assertEquals(x, g.getX());
	}

	@Test
	public void statisticsListTheResults() throws Exception {
		startGame();
		Database db = new Database(jigsaw);
		GameData game = (GameData) db.getGameData();
		// Records two finished games directly through the store: 65 seconds unrotated, then 3725
		// seconds rotated.
		game.setTimePlayed(65);
		db.gameDone();
		game.setRotate(true);
		game.setTimePlayed(3725);
		db.gameDone();
		menu(R.string.statistics);
		StatsPanel panel = next(jigsaw, StatsPanel.class);
		TableLayout table = (TableLayout) panel.findViewById(R.id.stats_table);
		// One header row plus one row per recorded result.
		assertEquals(3, table.getChildCount());
		assertEquals(panel.getString(R.string.name), cell(table, 0, 0));
		assertEquals("Madagascar", cell(table, 1, 0));
		assertEquals("No", cell(table, 1, 1));
		assertEquals("30", cell(table, 1, 2));
		// 65 seconds is shown as 1:05. 3725 seconds is 1 hour, 2 minutes and 5 seconds, shown as
		// 1:02:05.
		assertEquals("1:05", cell(table, 1, 3));
		assertEquals("Yes", cell(table, 2, 1));
		assertEquals("1:02:05", cell(table, 2, 3));
	}

	private static String cell(TableLayout table, int row, int column) {
		return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
	}

	private MediaPlayer player() throws Exception {
		// Reads Game's private player field by reflection, so the test can check whether a player
		// exists.
		Field f = Game.class.getDeclaredField("player");
		f.setAccessible(true);
		return (MediaPlayer) f.get(jigsaw);
	}

	@Test
	public void musicPlaysWhileOnStopsOnPauseAndIsKept() throws Exception {
		startGame();
		// With no player to be had, the game goes on without music.
		menu(R.string.music_on);
		assertTrue(new Database(jigsaw).getGameData().isPlayMusic());
		assertNull(player());
		// Gives the shadow player a 1000 ms length, so a player can now be prepared; the pause and
		// resume that follow then start it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		game.pause();
		game.resume();
		MediaPlayer player = player();
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());
		// Pausing is expected to release the player and clear the field.
		game.pause();
		assertNull(player());
		game.resume();
		// Turning music off stores false and is expected to leave no player.
		menu(R.string.music_off);
		assertFalse(new Database(jigsaw).getGameData().isPlayMusic());
		assertNull(player());
	}

	@Test
	public void theLayoutHoldsTheAdViewAndAsksForAnAd() throws Exception {
		startGame();
		AdView ad = (AdView) jigsaw.findViewById(R.id.adView);
		// The test expects the ad view to take no height, while its private request field shows an
		// ad was asked for.
		assertEquals(0, ad.getHeight());
		Field request = AdView.class.getDeclaredField("request");
		request.setAccessible(true);
		assertTrue(request.get(ad) != null);
	}

	@Test
	public void eachOptionCodeOpensItsPanel() throws Exception {
		startGame();
		// Each row holds a result code, the layout expected in "claz", and the id of the
		// TableLayout that layout holds.
		int[][] panels = { { 109, R.layout.picture, R.id.picture_panel }, { 110, R.layout.delivered, R.id.delivered_panel },
				{ 111, R.layout.image_format, R.id.format_panel }, { 112, R.layout.image_size, R.id.size_panel },
				{ 113, R.layout.image_option, R.id.image_option }, { 117, R.layout.cursor_color, R.id.cursor_color } };
		for (int[] p : panels) {
			// Feeds the result code straight to Jigsaw, as a finishing panel would return it,
			// without going through the menu.
			shadowOf(jigsaw).callOnActivityResult(1, p[0], null);
			OptionPanel panel = next(jigsaw, OptionPanel.class);
			assertEquals(p[1], panel.getIntent().getIntExtra("claz", 0));
			assertTrue(panel.findViewById(p[2]) instanceof TableLayout);
		}
		// Codes 114 and 115 are expected to open FileListView and pass the code on as "claz".
		for (int code = 114; code <= 115; code++) {
			shadowOf(jigsaw).callOnActivityResult(1, code, null);
			Intent i = shadowOf(jigsaw).getNextStartedActivity();
			assertEquals(FileListView.class.getName(), i.getComponent().getClassName());
			assertEquals(code, i.getIntExtra("claz", 0));
		}
		// 116 opens DownloadPage, while 118 is expected to start nothing.
		shadowOf(jigsaw).callOnActivityResult(1, 116, null);
		assertEquals(DownloadPage.class.getName(), shadowOf(jigsaw).getNextStartedActivity().getComponent().getClassName());
		shadowOf(jigsaw).callOnActivityResult(1, 118, null);
		assertNull(shadowOf(jigsaw).getNextStartedActivity());
	}
}
