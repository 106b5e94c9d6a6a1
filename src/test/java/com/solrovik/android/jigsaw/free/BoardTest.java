package com.solrovik.android.jigsaw.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.SystemClock;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.solrovik.android.base.AbstractStatsItem;
import com.solrovik.android.base.Clock;
import com.solrovik.android.base.Cursor;
import com.solrovik.android.base.IOManager;
import com.solrovik.android.base.ImageDef;
import com.solrovik.android.base.UIPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BoardTest extends GameTestBase {

	@Test
	public void startLaysThePiecesOutAroundTheFrame() throws Exception {
		startGame();
		FigureWorker fw = FigureWorker.getInstance();
		ImageDef img = fw.getImage();
		assertEquals(30, fw.getFigures().size());
		int x0 = (fw.getXDim() - img.getW()) / 2;
		int y0 = (fw.getYDim() - img.getH()) / 2;
		for (Figure f : fw.getFigures()) {
			int cx = f.getX() + f.getWidth() / 2;
			int cy = f.getY() + f.getHeight() / 2;
			assertFalse(f.isDone());
			assertTrue("piece outside the picture's place",
					cx < x0 || cx >= x0 + img.getW() || cy < y0 || cy >= y0 + img.getH());
		}
		// The frame lies border-span thick around the picture's place on the screen.
		int border = UIPreference.getBorderSpan();
		Rect frame = view.getBorderBounds();
		assertEquals(x0 - (Integer) field("ox"), frame.left + border);
		assertEquals(y0 - (Integer) field("oy"), frame.top + border);
		assertEquals(img.getW() + 2 * border, frame.width());
		assertEquals(view.getHeight(), fw.getHeight());
	}

	@Test
	public void leavingTheSplashEarlyOpensNoGame() throws Exception {
		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		Thread.sleep(4000);
		idle();
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void aDraggedPieceSnapsInAndTheStepIsSaved() throws Exception {
		startGame();
		Figure f = FigureWorker.getInstance().getFigures().get(5);
		int[] home = home(f);
		drag(f, home[0] + 2, home[1] - 2, 3);
		assertTrue(f.isDone());
		int[] saved = savedFigures(jigsaw)[f.getIndex()];
		assertEquals(home[0], saved[1]);
		assertEquals(home[1], saved[2]);
	}

	@Test
	public void aDragKeepsMovingThePieceItBeganWith() throws Exception {
		startGame();
		FigureWorker fw = FigureWorker.getInstance();
		List<Figure> figures = fw.getFigures();
		Figure a = figures.get(0);
		Figure b = null;
		int step = 0;
		// A piece b whose place a can take, and then be carried 10 pixels further, on the board.
		for (int i = figures.size() - 1; b == null; i--) {
			Figure g = figures.get(i);
			step = g.getX() > fw.getXDim() / 2 ? -10 : 10;
			if (g.getX() + step + a.getWidth() <= fw.getXDim() && g.getY() + a.getHeight() <= fw.getYDim())
				b = g;
		}
		int bx = b.getX();
		int by = b.getY();
		int[] grip = grip(a);
		int sx = grip[0] - (Integer) field("ox");
		int sy = grip[1] - (Integer) field("oy");
		int tx = sx + bx - a.getX();
		int ty = sy + by - a.getY();
		// The first move drops a onto b, the second carries it on.
		touch(MotionEvent.ACTION_DOWN, sx, sy);
		touch(MotionEvent.ACTION_MOVE, tx, ty);
		touch(MotionEvent.ACTION_MOVE, tx + step, ty);
		touch(MotionEvent.ACTION_UP, tx + step, ty);
		assertEquals(bx, b.getX());
		assertEquals(by, b.getY());
		assertEquals(bx + step, a.getX());
	}

	@Test
	public void neighboursBroughtTogetherJoinAndMoveAsOne() throws Exception {
		startGame();
		FigureWorker fw = FigureWorker.getInstance();
		Figure first = find(0);
		Figure second = find(1);
		join(first, second);
		FigureUnion union = (FigureUnion) find(0);
		assertTrue(union.getChildren().contains(second));
		int step = union.getX() > fw.getXDim() / 2 ? -20 : 20;
		int fx = first.getX();
		int sx = second.getX();
		drag(union, union.getX() + step, union.getY(), 1);
		assertEquals(fx + step, first.getX());
		assertEquals(sx + step, second.getX());
		// Far out on a wide board the group's bounds are still its pieces' own.
		union.setPosition(1100, 1200);
		assertEquals(Math.min(first.getX(), second.getX()), union.getBounds()[0]);
		assertEquals(Math.min(first.getY(), second.getY()), union.getBounds()[1]);
	}

	@Test
	public void theLastPieceFinishesTheGame() throws Exception {
		startGame();
		List<Figure> figures = FigureWorker.getInstance().getFigures();
		for (Figure f : new ArrayList<Figure>(figures)) {
			if (figures.contains(f) && !f.isDone()) {
				int[] home = home(f);
				drag(f, home[0], home[1], 1);
			}
		}
		assertTrue(new FigureHelper(null).isFinished(figures));
		AbstractStatsItem[] stats = new Database(jigsaw).getStats();
		assertEquals(1, stats.length);
		assertEquals("0", ((StatsItem) stats[0]).getName());
		assertEquals(30, ((StatsItem) stats[0]).getSize());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Congratulations"));
		Clock clock = (Clock) field("clock");
		int time = clock.getTime();
		SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 5000);
		assertEquals(time, clock.getTime());
	}

	@Test
	public void withRotationPiecesStartTurnedAndTheirHandleTurnsThem() throws Exception {
		new Database(RuntimeEnvironment.getApplication()).setRotate(true);
		startGame();
		Figure f = selected();
		// Browse, drag, then rotate puts the cursor on the piece's handle.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		Cursor cursor = (Cursor) cursorField().get(view);
		int hx = cursor.getX() - (Integer) field("ox");
		int hy = cursor.getY() - (Integer) field("oy");
		int rx = cursor.getX() - f.getX() - f.getWidth() / 2;
		int ry = cursor.getY() - f.getY() - f.getHeight() / 2;
		int turned = 0;
		for (Figure g : FigureWorker.getInstance().getFigures())
			turned += g.getOrientation() != 0 ? 1 : 0;
		assertTrue(turned > 0);
		int orientation = f.getOrientation();
		// Pulls the handle across its radius.
		touch(MotionEvent.ACTION_DOWN, hx, hy);
		touch(MotionEvent.ACTION_MOVE, hx - ry, hy + rx);
		touch(MotionEvent.ACTION_UP, hx - ry, hy + rx);
		assertEquals((orientation + 1) % 4, f.getOrientation());
		assertEquals(f.getOrientation(), savedFigures(jigsaw)[f.getIndex()][3]);
		// A turned piece does not snap in. A tap selects it, a press on its centre drags it.
		for (Figure g : FigureWorker.getInstance().getFigures())
			if (g.getOrientation() != 0) {
				int[] grip = grip(g);
				touch(MotionEvent.ACTION_DOWN, grip[0] - (Integer) field("ox"), grip[1] - (Integer) field("oy"));
				touch(MotionEvent.ACTION_UP, grip[0] - (Integer) field("ox"), grip[1] - (Integer) field("oy"));
				int cx = g.getX() + g.getWidth() / 2 - (Integer) field("ox");
				int cy = g.getY() + g.getHeight() / 2 - (Integer) field("oy");
				int[] home = home(g);
				touch(MotionEvent.ACTION_DOWN, cx, cy);
				touch(MotionEvent.ACTION_MOVE, cx + home[0] - g.getX(), cy + home[1] - g.getY());
				assertEquals(home[0], g.getX());
				assertFalse(g.isDone());
				break;
			}
	}

	@Test
	public void keysGoToTheNearestPieceAndMoveIt() throws Exception {
		startGame();
		List<Figure> figures = FigureWorker.getInstance().getFigures();
		Figure right = new FigureHelper(null).findFigure(figures, selected(), 1, 0);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(right, selected());
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		int x = right.getX();
		boolean left = x > FigureWorker.getInstance().getXDim() / 2;
		key(left ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(left ? x - 10 : x + 10, right.getX());
		assertEquals(right.getX(), savedFigures(jigsaw)[right.getIndex()][1]);
		// Without rotation the centre key goes back to browsing.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		Figure from = selected();
		Figure below = new FigureHelper(null).findFigure(figures, from, 0, 1);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(below == null ? from : below, selected());
		assertEquals(right.getX(), savedFigures(jigsaw)[right.getIndex()][1]);
	}

	@Test
	public void aNewStartShowsTheSameLayoutGroupsAndTime() throws Exception {
		startGame();
		Figure first = find(0);
		Figure second = find(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
		join(first, second);
		int x = first.getX();
		int y = first.getY();
		startGame();
		FigureUnion union = (FigureUnion) find(0);
		assertEquals(2, union.getChildren().size());
		assertEquals(x, find(0).getX());
		assertEquals(y, find(0).getY());
		assertEquals(29, FigureWorker.getInstance().getFigures().size());
		assertTrue(((Clock) field("clock")).getTime() >= 65);
	}

	@Test
	public void theHintFliesTheFirstPieceToItsPlace() throws Exception {
		startGame();
		menu(R.string.show_hint);
		// No input reaches the board while the piece flies.
		Figure other = FigureWorker.getInstance().getFigures().get(0);
		int x = other.getX();
		touch(MotionEvent.ACTION_DOWN, x + other.getWidth() / 2 - (Integer) field("ox"), other.getY() + other.getHeight() / 2 - (Integer) field("oy"));
		touch(MotionEvent.ACTION_MOVE, 0, 0);
		assertEquals(x, other.getX());
		for (int i = 0; i < 20 && (Boolean) field("animation"); i++)
			drawScreen();
		Figure f = find(0);
		assertTrue(f.isDone());
		assertEquals(home(f)[0], savedFigures(jigsaw)[0][1]);
	}

	@Test
	public void theHintScrollsAFarPieceInAndEndsOnItsPlace() throws Exception {
		IOManager.storeImage(picture(600, 600), "big.png");
		new Database(RuntimeEnvironment.getApplication()).setPath("big.png");
		startGame();
		Figure f = find(0);
		FigureWorker fw = FigureWorker.getInstance();
		f.setPosition(fw.getXDim() - f.getWidth(), fw.getYDim() - f.getHeight());
		menu(R.string.show_hint);
		for (int i = 0; i < 20 && (Boolean) field("animation"); i++)
			drawScreen();
		assertTrue(f.isDone());
		// The view is scrolled first to the piece, then with it to its place.
		assertEquals(home(f)[0], field("ox"));
		assertEquals(home(f)[1], field("oy"));
	}

	/**
	 * Drags two neighbours together in the middle of the picture's place, away from their own
	 * places.
	 */
	private void join(Figure first, Figure second) throws Exception {
		FigureWorker fw = FigureWorker.getInstance();
		int x = fw.getXDim() / 2;
		int y = fw.getYDim() / 2;
		drag(first, x, y, 1);
		drag(second, x + second.getOx() - first.getOx(), y + second.getOy() - first.getOy(), 1);
	}

	private static Figure find(int index) {
		for (Figure f : FigureWorker.getInstance().getFigures()) {
			if (f.getIndex() == index)
				return f;
			if (f instanceof FigureUnion)
				for (Figure c : ((FigureUnion) f).getChildren())
					if (c.getIndex() == index)
						return f;
		}
		return null;
	}

	private static Field cursorField() throws Exception {
		Field f = JigsawView.class.getDeclaredField("cursor");
		f.setAccessible(true);
		return f;
	}
}
