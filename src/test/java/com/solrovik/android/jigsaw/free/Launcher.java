package com.solrovik.android.jigsaw.free;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the game under Robolectric as a person would: the splash, then the board, whose screen
 * goes to target/jigsaw.png. Run it with: mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Intent next = null;
		for (int i = 0; i < 600 && next == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		if (next == null)
			throw new AssertionError("SplashScreen did not start Jigsaw");
		Jigsaw jigsaw = Robolectric.buildActivity(Jigsaw.class, next).setup().visible().get();
		FigureWorker worker = FigureWorker.getInstance();
		GameData game = (GameData) worker.getDatabase().getGameData();
		System.out.println("Picture: " + game.getImagePath() + " (" + DrawUtil.name4Path(game.getImagePath()) + ")");
		System.out.println("Board: " + worker.getRow() + " x " + worker.getColumn() + ", "
				+ worker.getFigures().size() + " pieces, format " + game.getFormat());
		View screen = jigsaw.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bmp));
		File file = new File("target/jigsaw.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + file.getAbsolutePath());
	}
}
