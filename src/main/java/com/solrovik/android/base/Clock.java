package com.solrovik.android.base;

import android.os.SystemClock;

/**
 * Counts the seconds of play, from a saved time on, until it is stopped.
 */
public class Clock {
	private int base;
	private long startedAt;
	private boolean running;

	/**
	 * Starts counting from the given seconds.
	 */
	public void start(int seconds) {
		base = seconds;
		startedAt = SystemClock.uptimeMillis();
		running = true;
	}

	public void stop() {
		base = getTime();
		running = false;
	}

	/**
	 * @return seconds played
	 */
	public int getTime() {
		if (!running)
			return base;
		return base + (int) ((SystemClock.uptimeMillis() - startedAt) / 1000);
	}

	/**
	 * @return the seconds as m:ss, or h:mm:ss from an hour on
	 */
	public static String getTimeString(int seconds) {
		int h = seconds / 3600;
		int m = seconds / 60 % 60;
		int s = seconds % 60;
		if (h > 0)
			return String.format("%d:%02d:%02d", h, m, s);
		return String.format("%d:%02d", m, s);
	}
}
