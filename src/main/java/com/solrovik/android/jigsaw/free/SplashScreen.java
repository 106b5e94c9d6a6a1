/*
 * Shows a centred splash image while the current game picture is made available and the puzzle is
 * prepared, then opens the Jigsaw activity. A path of "0", "1", "2" or an existing SD file counts
 * as local; any other path is downloaded on a background thread into the image factory cache, and
 * on failure the path falls back to "0". A Timer ticks every 500 ms on its own thread. Once the
 * picture is ready and the view is measured, it starts a worker thread that loads the image and
 * fills the FigureWorker singleton, and on a later tick it stops itself and switches activities.
 */
package com.solrovik.android.jigsaw.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.solrovik.android.base.DefaultImageFactory;
import com.solrovik.android.base.IOManager;
import com.solrovik.android.base.ImageDef;
import com.solrovik.android.base.ImageFactory;
import com.solrovik.android.base.UIPreference;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreen extends Activity {
	private int width = -1;
	private int height = -1;
	private Timer timer;
	private Database database;
	private volatile boolean local;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registers the three built-in pictures before UIPreference's image factory is used below.
		UIPreference.setImageFactory(new DefaultImageFactory(new int[] { R.drawable.madagascar, R.drawable.xmas, R.drawable.landscape }));
		setContentView(new SplashView(this));
		database = new Database(this);
		GameData data = (GameData) database.getGameData();
		local = isLocalFile(data.getImagePath());
		if (!local) {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					GameData data = (GameData) database.getGameData();
					try {
						ImageDef def = IOManager.download(data.getImagePath());
						UIPreference.getImageFactory().setCache(def);
					} catch (Exception e) {
						Log.e("Jigsaw", "download failed.", e);
						database.setPath("0");
					}
					// Also set on failure, so the countdown stops waiting and goes on with
					// whatever path the database now holds.
					local = true;
				}
			};
			new Thread(runnable).start();
		}
		timer = new Timer();
		timer.schedule(new CountDown(), 500, 500);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Reads the field once, because the timer thread may set it to null at the same time.
		Timer t = timer;
		if (t != null)
			t.cancel();
	}

	private boolean isLocalFile(String path) {
		return path.equals("0") || path.equals("1") || path.equals("2") || IOManager.existInSD(path);
	}

	private void dismiss() {
		finish();
		startActivity(new Intent(SplashScreen.this, Jigsaw.class));
	}

	class SplashView extends View {
		private Bitmap bmp;

		public SplashView(Context context) {
			super(context);
			GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[] { 0xFF4099C9, 0xFF60A0D0, 0xFF034E80 });
			drawable.setShape(GradientDrawable.RECTANGLE);
			drawable.setGradientRadius((float) (Math.sqrt(2) * 60));
			setBackgroundDrawable(drawable);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// Stores the size in the activity's fields; a width of -1 tells CountDown that the
			// view has not been measured yet.
			width = getMeasuredWidth();
			height = getMeasuredHeight();
			int dim = Math.min(width, height);
			bmp = BitmapFactory.decodeResource(getResources(), R.drawable.sphere);
			// When the smaller side is under 680 px, the 640x640 source is scaled to 90% of that
			// side; 480 gives a factor of 0.675 and a 432 px image.
			if (dim < 680) {
				Matrix matrix = new Matrix();
				matrix.postScale(0.9f * dim / 640, 0.9f * dim / 640);
				bmp = Bitmap.createBitmap(bmp, 0, 0, 640, 640, matrix, true);
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int w = bmp.getWidth();
			int h = bmp.getHeight();
			canvas.drawBitmap(bmp, (width - w) / 2, (height - h) / 2, null);
		}
	}

	class CountDown extends TimerTask {
		private int count = 0;
		private volatile boolean created = false;
		private boolean started = false;

		@Override
		public void run() {
			count++;
			if (started) {
				if (created) {
					cancel();
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					dismiss();
				}
			} else if (local) {
				// Starts the worker no earlier than the fourth tick, about two seconds in, and
				// only after onMeasure has set width.
				if (count > 3 && width != -1) {
					startWorker();
				}
			} else if (!local) {
				// download still pending: give up and fall back to the default picture
				if (count > 50) {
					// Reached after 51 ticks, roughly 25 seconds; setting local lets the next
					// ticks proceed with the default picture.
					local = true;
					database.setPath("0");
				}
			}
		}

		private void startWorker() {
			// From now on run only checks created, so the worker is started once.
			started = true;
			created = false;
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					createWorker();
				}
			};
			new Thread(runnable).start();
		}

		private void createWorker() {
			GameData gm = (GameData) database.getGameData();
			ImageFactory fac = UIPreference.getImageFactory();
			// The image is requested at 10/16 of the screen size in each direction.
			ImageDef df = fac.getImage(SplashScreen.this, gm.getImagePath(), gm.getFormat(), width * 10 / 16, height * 10 / 16);
			FigureWorker worker = FigureWorker.getInstance();
			worker.setDatabase(database);
			worker.populate(width, height, df, (GameData) database.getGameData());
			// Set last, so the timer dismisses only after populate has returned.
			created = true;
		}
	}
}
