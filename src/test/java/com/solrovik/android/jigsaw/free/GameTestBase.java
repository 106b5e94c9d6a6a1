package com.solrovik.android.jigsaw.free;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solrovik.android.base.AbstractView;
import com.solrovik.android.base.ImageDef;
import com.solrovik.android.base.UIPreference;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Starts the game as the app does, from SplashScreen, and drives its board and panels.
 */
abstract class GameTestBase {
	protected ActivityController<Jigsaw> game;
	protected Jigsaw jigsaw;
	protected JigsawView view;

	/**
	 * Runs SplashScreen until it starts Jigsaw, then builds Jigsaw from that intent.
	 */
	protected Jigsaw startGame() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Intent next = null;
		for (int i = 0; i < 600 && next == null; i++) {
			Thread.sleep(50);
			idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertNotNull("SplashScreen starts Jigsaw", next);
		game = Robolectric.buildActivity(Jigsaw.class, next).setup().visible();
		jigsaw = game.get();
		view = (JigsawView) ((ViewGroup) jigsaw.findViewById(R.id.main)).getChildAt(1);
		return jigsaw;
	}

	/**
	 * A w x h picture, green with red bands of a tenth of its width at the left and right.
	 */
	static Bitmap picture(int w, int h) {
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.GREEN);
		for (int x = 0; x < w / 10; x++)
			for (int y = 0; y < h; y++) {
				bmp.setPixel(x, y, Color.RED);
				bmp.setPixel(w - 1 - x, y, Color.RED);
			}
		return bmp;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads a field of the board that the game library keeps to itself.
	 */
	Object field(String name) throws Exception {
		Field f = AbstractView.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(view);
	}

	Figure selected() throws Exception {
		Field f = JigsawView.class.getDeclaredField("selected");
		f.setAccessible(true);
		return (Figure) f.get(view);
	}

	void key(int keyCode) {
		jigsaw.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		jigsaw.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/**
	 * Picks the options menu item with the given title, as the menu shows it.
	 */
	void menu(int title) {
		Menu menu = new RoboMenu(jigsaw);
		jigsaw.onCreateOptionsMenu(menu);
		jigsaw.onPrepareOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++)
			if (jigsaw.getString(title).equals(menu.getItem(i).getTitle().toString())) {
				shadowOf(jigsaw).clickMenuItem(menu.getItem(i).getItemId());
				return;
			}
		throw new AssertionError("no menu item " + jigsaw.getString(title));
	}

	void touch(int action, int x, int y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	/**
	 * Presses an opaque pixel of the piece and drags it so that its corner lands on (x, y) of the
	 * board, in the given number of moves, then lifts the finger.
	 */
	void drag(Figure f, int x, int y, int moves) throws Exception {
		int[] grip = grip(f);
		int sx = grip[0] - (Integer) field("ox");
		int sy = grip[1] - (Integer) field("oy");
		int dx = x - f.getX();
		int dy = y - f.getY();
		touch(MotionEvent.ACTION_DOWN, sx, sy);
		for (int i = 1; i <= moves; i++)
			touch(MotionEvent.ACTION_MOVE, sx + dx * i / moves, sy + dy * i / moves);
		touch(MotionEvent.ACTION_UP, sx + dx, sy + dy);
	}

	/**
	 * @return the board point nearest the piece's centre where a press picks the piece: one of its
	 *         opaque pixels, with no piece above it, away from the selected piece, which a press
	 *         near it keeps
	 */
	int[] grip(Figure f) throws Exception {
		Figure selected = selected();
		int margin = 2 * UIPreference.getGestureThreshold(view.getResources());
		List<Figure> figures = FigureWorker.getInstance().getFigures();
		List<Figure> above = figures.subList(figures.indexOf(f) + 1, figures.size());
		int cx = f.getX() + f.getWidth() / 2;
		int cy = f.getY() + f.getHeight() / 2;
		for (int r = 0; r < f.getWidth() + f.getHeight(); r++)
			for (int x = cx - r; x <= cx + r; x++)
				search: for (int y = cy - r; y <= cy + r; y++) {
					if (!f.in(x, y) || (selected != null && selected != f && !selected.isDone() && selected.in(x, y, margin)))
						continue;
					for (Figure g : above)
						if (g.in(x, y))
							continue search;
					return new int[] { x, y };
				}
		throw new AssertionError("no place to press the piece");
	}

	/**
	 * @return where the piece's corner lies on the board when the piece is in place
	 */
	static int[] home(Figure f) {
		FigureWorker fw = FigureWorker.getInstance();
		ImageDef img = fw.getImage();
		return new int[] { (fw.getXDim() - img.getW()) / 2 + f.getOx(), (fw.getYDim() - img.getH()) / 2 + f.getOy() };
	}

	static int[][] savedFigures(Activity context) {
		return ((GameData) new Database(context).getGameData()).getFigures();
	}

	/**
	 * Draws the whole screen, as a frame of the running app does.
	 */
	Bitmap drawScreen() {
		View screen = jigsaw.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bmp));
		return bmp;
	}

	/**
	 * Builds the activity that the given one started last.
	 */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("an activity is started", intent);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Clicks the panel's button that shows the given string, and hands what the panel returns to
	 * the game, as Android does when the panel finishes.
	 */
	void choose(Activity panel, int text) {
		clickButton(panel.getWindow().getDecorView(), panel.getString(text));
		shadowOf(jigsaw).receiveResult(panel.getIntent(), shadowOf(panel).getResultCode(),
				shadowOf(panel).getResultIntent());
		idle();
	}

	private static boolean clickButton(View v, String text) {
		if (v instanceof Button && text.equals(((Button) v).getText().toString()))
			return v.performClick();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (clickButton(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}
}
