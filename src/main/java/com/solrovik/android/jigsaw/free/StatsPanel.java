/*
 * Shows each stats entry as a table row of four text cells: the picture name derived from its
 * path, whether rotation was on, the size and the formatted play time, with the last three
 * centred; createDatabase supplies this app's Database.
 */
package com.solrovik.android.jigsaw.free;

import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TableRow;
import android.widget.TextView;

import com.solrovik.android.base.AbstractDatabase;
import com.solrovik.android.base.AbstractStatsItem;
import com.solrovik.android.base.AbstractStatsPanel;
import com.solrovik.android.base.Clock;

public class StatsPanel extends AbstractStatsPanel {

	@Override
	protected TableRow content(AbstractStatsItem item) {
		StatsItem s = (StatsItem) item;
		TableRow row = new TableRow(this);
		create(row, DrawUtil.name4Path(s.getName()));
		create(row, s.isRotate() ? "Yes" : "No").setGravity(Gravity.CENTER);
		create(row, String.valueOf(s.getSize())).setGravity(Gravity.CENTER);
		create(row, Clock.getTimeString(s.getTimePlayed())).setGravity(Gravity.CENTER);
		return row;
	}

	@Override
	protected AbstractDatabase createDatabase() {
		return new Database(this);
	}

	/**
	 * All cells share one colour, 16 size and serif face; the view is returned so callers can set
	 * its gravity.
	 */
	private TextView create(TableRow row, String str) {
		TextView text = new TextView(this);
		text.setTextColor(getResources().getColor(R.color.msg_foreground));
		text.setTextSize(16f);
		text.setTypeface(Typeface.create("serif", Typeface.NORMAL));
		text.setText(str);
		row.addView(text);
		return text;
	}
}
