package com.solrovik.android.jigsaw.free;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the game under Robolectric as a person would: the splash, then the board, whose screen
 * goes to target/jigsaw.png. The default test run leaves it out; run it with
 * mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher extends GameTestBase {

	@Test
	public void start() throws Exception {
		startGame();
		FigureWorker worker = FigureWorker.getInstance();
		GameData game = (GameData) worker.getDatabase().getGameData();
		System.out.println("Picture: " + game.getImagePath() + " (" + DrawUtil.name4Path(game.getImagePath()) + ")");
		System.out.println("Board: " + worker.getRow() + " x " + worker.getColumn() + ", "
				+ worker.getFigures().size() + " pieces, format " + game.getFormat());
		File file = new File("target/jigsaw.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			drawScreen().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + file.getAbsolutePath());
	}
}
