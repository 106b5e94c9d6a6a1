/*
 * Shows a list of image choices and records the chosen one as the puzzle's image path before
 * closing with result code 10. The list holds either recently used paths, shown by their short
 * names, or local image file names. A recent entry that is neither "0", "1" nor "2" and is not on
 * the SD card is first downloaded on a background thread and cached in the image factory, and the
 * outcome is then handled on the main thread. The busy flag makes taps be ignored while a download
 * runs.
 */
package com.solrovik.android.jigsaw.free;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.solrovik.android.base.BackgroundFactory;
import com.solrovik.android.base.IOManager;
import com.solrovik.android.base.ImageDef;
import com.solrovik.android.base.UIPreference;

import java.io.File;
import java.util.List;

public class FileListView extends Activity {
	/**
	 * True when listing recent paths, which is the only case where an entry may need downloading.
	 */
	private boolean useRecent;
	/**
	 * The values behind each row, indexed by list position: full recent paths or bare file names.
	 */
	private String[] vals;
	private boolean busy = false;

    public void onCreate(Bundle icicle) {
    	super.onCreate(icicle);
        setContentView(R.layout.recent);
        
        Bundle b = getIntent().getExtras();
        // The Recent code lists recently used images, anything else lists local image files
        useRecent = b.getInt("claz") == OptionPanel.Recent;
        String[] lv;
        
        if (useRecent) {
	    	Database db = new Database(this);
	    	
	    	vals = db.getRecent();
	    	int n = vals.length;
	    	lv = new String[n];
	    	for (int i = 0; i < n; i++)
	    		lv[i] = DrawUtil.name4Path(vals[i]);
        } else {
        	List<File> l = IOManager.getImageFiles();
        	
        	vals = new String[l.size()];
        	for (int i = 0; i < vals.length; i++) {
        		File f = l.get(i);
        		
        		vals[i] = f.getName();
        	}
        	lv = vals;
        }
        // An empty list still shows one placeholder row. vals stays empty, so tapping that row
        // fails doApply's range check and simply finishes.
        if (vals.length == 0)
        	lv = new String[] {"No File Available"};
        
        ListView view = (ListView) findViewById(R.id.last_used);
        
        view.setAdapter(new ArrayAdapter<String>(this, 
        		R.layout.list_item, lv));
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// Taps during a download are ignored, and any failure while applying is logged
				// rather than propagated.
				if (!busy) {
					try {
						doApply(position);
					} catch (Throwable ex) {
						Log.e("Jigsaw", "Faile to apply.", ex);
					}
				}
			}
        	
        });
        
	    LinearLayout table = (LinearLayout) findViewById(R.id.RecentLinearLayout);
	    
	    BackgroundFactory bf = UIPreference.getBackgroundFactory();
	    
	    table.setBackgroundDrawable(bf.createFrame(this));
    }
    
    /**
     * Everything from the local file listing counts as local. A recent entry is local if it equals
     * "0", "1" or "2" or exists on the SD card.
     */
    private boolean isLocalFile(String path) {
    	return !useRecent || path.equals("0") || path.equals("1") || path.equals("2") || IOManager.existInSD(path);
    }
    
    /**
     * The download and database write run off the main thread. The follow-up, either finishing the
     * activity or showing an error toast, is posted to the main looper because UI calls must run
     * there.
     */
    private void download(final String path) {
    	busy = true;
    	
    	Runnable runnable = new Runnable() {
    		public void run() {
    	    	Runnable runnable;
    			
    			try {
    				ImageDef bmp = IOManager.download(path);
                	
    				UIPreference.getImageFactory().setCache(bmp);
    				Database db = new Database(FileListView.this);
                	
                	db.setPath(path);
                	runnable = new Runnable() {
            			public void run() {
                			setResult(10);
                			finish();
            			}
                	};
    			} catch (Exception e) {
                	runnable = new Runnable() {
            			public void run() {
                    		Toast toast = Toast.makeText(FileListView.this, "Image cannot be downloaded", 3000);
                    		
                    		toast.show();
            			}
                	};
    			}
    			
    			// Cleared before posting, so taps are accepted again whether the download
    			// succeeded or failed.
    			busy = false;
    			
    			Handler h = new Handler(Looper.getMainLooper());
    	    	
    	    	h.post(runnable);
    		}
    	};
    	
    	new Thread(runnable).start();
    }
    
    private void doApply(int option) {
		if (option >= 0 && option < vals.length) {
			Log.d("Test", "Apply option $$$$");
			String path =  vals[option];
			
			if (!isLocalFile(path)) {
				download(path);
				return;
			}
	    	
			// A local pick clears any cached downloaded image before the new path is stored.
			UIPreference.getImageFactory().setCache(null);
			Database db = new Database(this);
        	
        	db.setPath(path);
		}
		// Reached for local picks and for out-of-range positions such as the placeholder row.
		setResult(10);
		finish();
    }
}
