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

/**
 * Main activity: sets the UI preferences, wraps the game view in the main layout and routes option
 * requests.
 */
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
	    AdView adView = (AdView) findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest();
	    
	    adView.loadAd(adRequest);
	}
	
	@Override
	protected void processOption(int requestCode, Intent data) {
	   	int clz = -1;
		int gui = -1;
		
		// Each option code picks a layout and panel id for OptionPanel, which also gets the code
		// itself. Codes 114/115 open the file list and 116 the download page.
		switch (requestCode) {
		case 112 :
	    	clz = R.layout.image_size;
	    	gui = R.id.size_panel;
	    	break;
		case 111 :
	    	clz = R.layout.image_format;
	    	gui = R.id.format_panel;
	    	break;
		case 110 :
	    	clz = R.layout.delivered;
	    	gui = R.id.delivered_panel;
	    	break;
		case 109 :
	    	clz = R.layout.picture;
	    	gui = R.id.picture_panel;
	    	break;
		case 117 :
	    	clz = R.layout.cursor_color;
	    	gui = R.id.cursor_color;
	    	break;
		case 113 :
	    	clz = R.layout.image_option;
	    	gui = R.id.image_option;
	    	break;
		case 115 :
		// FileListView shows recent images only for 114; 115 lists local image files.
		case 114 : {
  	        Intent i = new Intent(this, FileListView.class);
	        
	        i.putExtra("claz", requestCode);
	        
	        // Every sub-activity is started with request code 1.
	        startActivityForResult(i, 1);
	        return;
		}
		case 116 : {
	        Intent intnt = new Intent(this, DownloadPage.class);

	        startActivityForResult(intnt, 1); 
	        return;
		}
		default:
	    	break;
		}

		// Unknown codes leave both at -1, so nothing is launched.
		if (clz != -1 && gui != -1) {
	        Intent i = new Intent(this, OptionPanel.class);
	        
	        i.putExtra("claz", clz);
	        i.putExtra("component", gui);
	        i.putExtra("code", requestCode);
	        startActivityForResult(i, 1);
		}
	}

	@Override
	protected void processBundle(Bundle b) {
		// A null bundle or a missing "file" leaves the stored path unchanged.
		String s = b == null
				? null
				: b.getString("file");
		
		if (s != null) {
			Database db = (Database) view.getDatabase();
			
			db.setPath(s);
		}
	}

}
