package com.solrovik.android.base;

import android.content.res.Resources;

/**
 * What a game sets up once for its screens: spans, drawables, factories and the panels it opens.
 */
public class UIPreference {
	/**
	 * Touch tolerance in density-independent pixels.
	 */
	private static final int GESTURE_THRESHOLD_DP = 16;

	private static int borderSpan;
	private static int frameSpan;
	private static int background;
	private static int frame;
	private static BackgroundFactory backgroundFactory;
	private static ImageFactory imageFactory;
	private static Class<?> newGameClass;
	private static Class<?> statsClass;

	public static int getBorderSpan() {
		return borderSpan;
	}

	public static void setBorderSpan(int borderSpan) {
		UIPreference.borderSpan = borderSpan;
	}

	public static int getFrameSpan() {
		return frameSpan;
	}

	public static void setFrameSpan(int frameSpan) {
		UIPreference.frameSpan = frameSpan;
	}

	public static int getBackground() {
		return background;
	}

	public static void setBackground(int background) {
		UIPreference.background = background;
	}

	public static int getFrame() {
		return frame;
	}

	public static void setFrame(int frame) {
		UIPreference.frame = frame;
	}

	public static BackgroundFactory getBackgroundFactory() {
		return backgroundFactory;
	}

	public static void setBackgroundFactory(BackgroundFactory backgroundFactory) {
		UIPreference.backgroundFactory = backgroundFactory;
	}

	public static ImageFactory getImageFactory() {
		return imageFactory;
	}

	public static void setImageFactory(ImageFactory imageFactory) {
		UIPreference.imageFactory = imageFactory;
	}

	public static Class<?> getNewGameClass() {
		return newGameClass;
	}

	public static void setNewGameClass(Class<?> newGameClass) {
		UIPreference.newGameClass = newGameClass;
	}

	public static Class<?> getStatsClass() {
		return statsClass;
	}

	public static void setStatsClass(Class<?> statsClass) {
		UIPreference.statsClass = statsClass;
	}

	/**
	 * @return the touch tolerance in pixels for the screen's density
	 */
	public static int getGestureThreshold(Resources resources) {
		return (int) (GESTURE_THRESHOLD_DP * resources.getDisplayMetrics().density + 0.5f);
	}
}
