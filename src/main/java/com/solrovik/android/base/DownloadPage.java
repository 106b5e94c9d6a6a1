package com.solrovik.android.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Downloads a picture from the address the player types. The picture goes into the image
 * factory's cache and the address back with result 10; a failure leaves the page open.
 */
public class DownloadPage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download);
		findViewById(R.id.download_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = ((EditText) findViewById(R.id.image_url)).getText().toString().trim();
				download(url);
			}
		});
	}

	private void download(final String url) {
		new Thread(new Runnable() {
			public void run() {
				ImageDef image = null;
				try {
					image = IOManager.download(url);
				} catch (Exception e) {
					Log.e("SolroVik", "Download failed: " + url, e);
				}
				final ImageDef result = image;
				// The result and the message are shown on the main thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (result == null) {
							Toast.makeText(DownloadPage.this, "Image cannot be downloaded", Toast.LENGTH_LONG).show();
							return;
						}
						UIPreference.getImageFactory().setCache(result);
						setResult(10, new Intent().putExtra("file", url));
						finish();
					}
				});
			}
		}).start();
	}
}
