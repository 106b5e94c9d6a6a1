package com.solrovik.android.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * Backgrounds from the drawables and spans in UIPreference.
 */
public class DefaultBackgroundFactory implements BackgroundFactory {
	private static final int FILL_COLOR = 0xFF1E2A38;

	/**
	 * The board: the background drawable, with the frame drawable border-span thick around the
	 * border bounds, asked for at every draw since the board can scroll.
	 */
	@Override
	public Drawable createBoard(Context context, final HasBorder hasBorder) {
		final Drawable background = createBackground(context);
		final Drawable frame = context.getResources().getDrawable(UIPreference.getFrame());
		return new Drawable() {
			@Override
			public void draw(Canvas canvas) {
				background.setBounds(getBounds());
				background.draw(canvas);
				Rect r = hasBorder.getBorderBounds();
				int span = UIPreference.getBorderSpan();
				canvas.save();
				canvas.clipOutRect(r.left + span, r.top + span, r.right - span, r.bottom - span);
				frame.setBounds(r);
				frame.draw(canvas);
				canvas.restore();
			}

			@Override
			public void setAlpha(int alpha) {
			}

			@Override
			public void setColorFilter(ColorFilter colorFilter) {
			}

			@Override
			public int getOpacity() {
				return PixelFormat.OPAQUE;
			}
		};
	}

	@Override
	public Drawable createBackground(Context context) {
		return context.getResources().getDrawable(UIPreference.getBackground());
	}

	/**
	 * A panel's background: the frame drawable, frame-span thick around a plain fill.
	 */
	@Override
	public Drawable createFrame(Context context) {
		Drawable frame = context.getResources().getDrawable(UIPreference.getFrame());
		LayerDrawable panel = new LayerDrawable(new Drawable[] { frame, createFill(context) });
		int span = UIPreference.getFrameSpan();
		panel.setLayerInset(1, span, span, span, span);
		return panel;
	}

	@Override
	public Drawable createFill(Context context) {
		return new ColorDrawable(FILL_COLOR);
	}
}
