package com.solrovik.android.base;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * Lists the recorded results in a table under a header row.
 */
public abstract class AbstractStatsPanel extends Activity {

	protected abstract TableRow content(AbstractStatsItem item);

	protected abstract AbstractDatabase createDatabase();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stats_panel);
		TableLayout table = (TableLayout) findViewById(R.id.stats_table);
		TableRow header = new TableRow(this);
		for (int label : new int[] { R.string.name, R.string.rotation, R.string.size, R.string.time }) {
			TextView text = new TextView(this);
			text.setTextColor(getResources().getColor(R.color.msg_foreground));
			text.setText(label);
			text.setPadding(0, 0, 12, 0);
			header.addView(text);
		}
		table.addView(header);
		for (AbstractStatsItem item : createDatabase().getStats())
			table.addView(content(item));
		table.setBackgroundDrawable(UIPreference.getBackgroundFactory().createFrame(this));
	}
}
