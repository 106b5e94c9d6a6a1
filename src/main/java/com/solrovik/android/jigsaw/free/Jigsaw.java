/*
 * Sets up the game's look, namely border and frame spans, board and frame images and a background
 * factory, and names the option and stats panels. It also creates the puzzle view and wraps it in
 * the main layout, where an ad banner is loaded after attachment. Option request codes are routed
 * to a settings panel, the file list or the download page, each started for a result. A file name
 * passed in the launch bundle becomes the database's image path.
 */
package com.solrovik.android.jigsaw.free;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.solrovik.android.base.AbstractView;
import com.solrovik.android.base.DefaultBackgroundFactory;
import com.solrovik.android.base.DownloadPage;
import com.solrovik.android.base.Game;
import com.solrovik.android.base.UIPreference;

public class Jigsaw extends Game {

	@Override
	protected void mapUIPreference() {
		UIPreference.setBorderSpan(13);
		UIPreference.setFrameSpan(10);
		UIPreference.setBackground(R.drawable.board);
    	UIPreference.setFrame(R.drawable.frame);
    	UIPreference.setBackgroundFactory(new DefaultBackgroundFactory());
    	UIPreference.setNewGameClass(OptionPanel.class);
    	UIPreference.setStatsClass(StatsPanel.class);
	}

	@Override
	protected AbstractView createView() {
		return new JigsawView(this);
	}

	/**
	 * Handles no menu items and always reports false.
	 */
	protected boolean doMenuItem(int index) {
		return false;
	}

	@Override
	protected View viewWrapper(View v) {
	    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View w = inflater.inflate(R.layout.main, null);
	    LinearLayout lv = (LinearLayout) w.findViewById(R.id.main);
	    
	    lv.addView(v);

	    return w;
	}

	@Override
	protected void postAttach() {
	    // The ad view is looked up from the current content, so the wrapper layout must already be
	    // attached.
	    AdView adView = (AdView) findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest();
	    
	    adView.loadAd(adRequest);
	}
	
	@Override
	protected void processOption(int requestCode, Intent data) {
	   	int layout = -1;
		int component = -1;
		
		// Each option code picks a layout and panel id for OptionPanel, which also gets the code
		// itself. Recent and SdCard open the file list and Internet the download page.
		switch (requestCode) {
		case OptionPanel.Size :
	    	layout = R.layout.image_size;
	    	component = R.id.size_panel;
	    	break;
		case OptionPanel.Format :
	    	layout = R.layout.image_format;
	    	component = R.id.format_panel;
	    	break;
		case OptionPanel.Delivered :
	    	layout = R.layout.delivered;
	    	component = R.id.delivered_panel;
	    	break;
		case OptionPanel.Picture :
	    	layout = R.layout.picture;
	    	component = R.id.picture_panel;
	    	break;
		case OptionPanel.Cursor :
	    	layout = R.layout.cursor_color;
	    	component = R.id.cursor_color;
	    	break;
		case OptionPanel.Option :
	    	layout = R.layout.image_option;
	    	component = R.id.image_option;
	    	break;
		case OptionPanel.SdCard :
		// FileListView shows recent images only for Recent; SdCard lists local image files.
		case OptionPanel.Recent : {
  	        Intent i = new Intent(this, FileListView.class);
	        
	        i.putExtra("claz", requestCode);
	        
	        startActivityForResult(i, 1);
	        return;
		}
		case OptionPanel.Internet : {
	        Intent intent = new Intent(this, DownloadPage.class);

	        startActivityForResult(intent, 1); 
	        return;
		}
		default:
	    	break;
		}

		// Only the panel cases set both values. Unknown codes reach default and start nothing.
		if (layout != -1 && component != -1) {
	        Intent i = new Intent(this, OptionPanel.class);
	        
	        i.putExtra("claz", layout);
	        i.putExtra("component", component);
	        i.putExtra(OptionPanel.Code, requestCode);
	        startActivityForResult(i, 1);
		}
	}

	@Override
	protected void processBundle(Bundle b) {
		// A missing bundle or missing file entry leaves the stored path unchanged.
		String s = b == null
				? null
				: b.getString("file");
		
		if (s != null) {
			// view is the inherited game view; its database is cast to this game's Database type.
			Database db = (Database) view.getDatabase();
			
			db.setPath(s);
		}
	}

}
