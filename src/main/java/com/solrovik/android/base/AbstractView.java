package com.solrovik.android.base;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

/**
 * The board of a puzzle game. It turns touch and D-pad keys into the game's pointer and navigate
 * calls, saves each step once it is done and ends the game when a step finishes it.
 */
public abstract class AbstractView extends View implements HasBorder {
	protected AbstractDatabase database;
	protected Clock clock;
	protected int width;
	protected int height;
	protected int ox;
	protected int oy;
	/**
	 * True while an animation moves a piece; input is ignored meanwhile.
	 */
	protected boolean animation;

	private int lastX;
	private int lastY;
	private boolean moved;
	private boolean inInput;
	private boolean stepMade;
	private boolean finished;

	public AbstractView(Context context) {
		super(context);
		database = create(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	protected abstract AbstractDatabase create(Context context);

	/**
	 * Lays out a new board from the stored game.
	 */
	protected abstract void doInit();

	protected abstract void doDraw(Canvas canvas);

	protected abstract boolean pointerPressed(int x, int y);

	/**
	 * @param dx
	 *            horizontal move since the last event
	 * @param dy
	 *            vertical move since the last event
	 */
	protected abstract boolean pointerDragged(int dx, int dy);

	protected abstract void pointerReleased(int x, int y, boolean moved);

	protected abstract boolean navigate(int dx, int dy);

	protected abstract boolean navigate();

	/**
	 * @return 0 when the puzzle is finished, 1 when the piece is in place, 2 otherwise
	 */
	protected abstract int stateAfterMove();

	/**
	 * Saves the step that was just made.
	 */
	protected abstract void stepDone();

	protected abstract void moveAround();

	protected abstract void clear();

	public abstract void showHint();

	public AbstractDatabase getDatabase() {
		return database;
	}

	public AbstractGameData getGameData() {
		return database.getGameData();
	}

	protected void doBackground() {
		setBackgroundDrawable(UIPreference.getBackgroundFactory().createBoard(getContext(), this));
	}

	protected void postInit() {
		clock = new Clock();
		clock.start(database.getGameData().getTimePlayed());
	}

	/**
	 * Starts a new board from the stored settings.
	 */
	public void newGame() {
		clear();
		doInit();
		doBackground();
		postInit();
		invalidate();
	}

	/**
	 * Follows every change of a piece's place. A step made by input is saved when the input ends;
	 * any other step, such as the hint's landing, at once. A step that finishes the puzzle is
	 * saved and recorded at once.
	 */
	protected void oneMove() {
		if (stateAfterMove() == 0) {
			stepDone();
			database.gameDone();
			clock.stop();
			stepMade = false;
			finished = true;
			String time = Clock.getTimeString(clock.getTime());
			Toast.makeText(getContext(), getContext().getString(R.string.congratulation, time), Toast.LENGTH_LONG).show();
		} else if (inInput) {
			stepMade = true;
		} else {
			stepDone();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		doDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (animation)
			return true;
		int x = (int) event.getX();
		int y = (int) event.getY();
		inInput = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			moved = false;
			stepMade = false;
			pointerPressed(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			if (x != lastX || y != lastY) {
				moved = true;
				if (pointerDragged(x - lastX, y - lastY))
					stepMade = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			pointerReleased(x, y, moved);
			if (stepMade) {
				stepMade = false;
				stepDone();
			}
			invalidate();
			break;
		}
		inInput = false;
		lastX = x;
		lastY = y;
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int dx = 0;
		int dy = 0;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			dx = -1;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			dx = 1;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			dy = -1;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			dy = 1;
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			if (!animation)
				navigate();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
		if (animation)
			return true;
		finished = false;
		inInput = true;
		if (navigate(dx, dy) && !finished)
			stepDone();
		inInput = false;
		return true;
	}
}
