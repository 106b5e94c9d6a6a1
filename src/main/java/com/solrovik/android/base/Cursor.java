package com.solrovik.android.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * The cursor on the board, in board pixels. State 0 browses, 1 rotates and 2 drags a piece; each
 * state has its own mark.
 */
public class Cursor {
	/**
	 * Colour indexes 0 to 3: default, red, blue, yellow.
	 */
	private static final int[] COLORS = { Color.WHITE, Color.RED, Color.BLUE, Color.YELLOW };
	private static final int SIZE = 10;

	private int x;
	private int y;
	private int state;
	private int color;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void set(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setColor(int color) {
		this.color = color;
	}

	/**
	 * Draws the mark at (x - ox, y - oy): a cross to browse, a ring to rotate, a square to drag.
	 */
	public void paint(Context context, Canvas canvas, int ox, int oy) {
		int cx = x - ox;
		int cy = y - oy;
		paint.setColor(COLORS[color]);
		paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
		paint.setStyle(Paint.Style.STROKE);
		if (state == 0) {
			canvas.drawLine(cx - SIZE, cy, cx + SIZE, cy, paint);
			canvas.drawLine(cx, cy - SIZE, cx, cy + SIZE, paint);
		} else if (state == 1) {
			canvas.drawCircle(cx, cy, SIZE, paint);
		} else {
			canvas.drawRect(cx - SIZE, cy - SIZE, cx + SIZE, cy + SIZE, paint);
		}
	}
}
