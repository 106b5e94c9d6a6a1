/*
 * Checks where the game's picture can come from: files stored with IOManager, the built-in
 * pictures, the recent list, and web addresses served by a local HttpServer. It also checks how
 * DefaultImageFactory sizes a picture for each format. Further tests show that a one-piece
 * picture, and a saved web picture that no longer downloads, both still give a playable game. Web
 * tests start the server with serve, and stopServer shuts it down after each test. They wait for a
 * page's download thread by sleeping and idling the main looper until the page finishes or shows a
 * toast.
 */
package com.solrovik.android.jigsaw.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListView;

import com.solrovik.android.base.DefaultImageFactory;
import com.solrovik.android.base.DownloadPage;
import com.solrovik.android.base.IOManager;
import com.solrovik.android.base.ImageDef;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class PictureTest extends GameTestBase {
	/**
	 * Set only by serve, so it stays null in tests that serve nothing; stopServer checks for that.
	 */
	private HttpServer server;

	@After
	public void stopServer() {
		if (server != null)
			server.stop(0);
	}

	/**
	 * Serves the picture at /pic.png on 127.0.0.1; any other path is not found.
	 */
	private String serve(Bitmap bmp) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The PNG bytes are made once and sent for every request to /pic.png.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] body = png.toByteArray();
		// Port 0 lets the system pick a free port; the returned address uses the port actually
		// bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			boolean found = exchange.getRequestURI().getPath().equals("/pic.png");
			// A length of -1 sends the 404 with no body.
			exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				if (found)
					out.write(body);
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/pic.png";
	}

	/**
	 * Waits for the page's download thread, then runs what it posts.
	 */
	private static void awaitDownload(Activity page) throws Exception {
		// At most 100 rounds of 50 ms, about five seconds. The wait ends early when the page
		// finishes, as it does on success, or when a toast appears, as on failure. idle runs
		// whatever the download thread posted.
		for (int i = 0; i < 100 && !page.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(50);
			idle();
		}
	}

	@Test
	public void eachFormatGivesTheSizeItPromises() throws Exception {
		// A 400 x 300 picture with 40-pixel red bands at each side.
		IOManager.storeImage(picture(400, 300), "pic.png");
		DefaultImageFactory factory = new DefaultImageFactory(new int[] { R.drawable.madagascar });
		Activity context = Robolectric.buildActivity(Activity.class).get();
		// AS_IS keeps the stored 400 x 300, whatever size is asked for.
		ImageDef asIs = factory.getImage(context, "pic.png", DBConstants.AS_IS, 100, 100);
		assertEquals(400, asIs.getW());
		assertEquals(300, asIs.getH());
		// The same picture whatever size is asked, while the cache and the format stay.
		assertSame(asIs, factory.getImage(context, "pic.png", DBConstants.AS_IS, 50, 80));
		// FIT scales 400 x 300 by one half so that it fits within 200 x 200, giving 200 x 150.
		ImageDef fit = factory.getImage(context, "pic.png", DBConstants.FIT, 200, 200);
		assertEquals(200, fit.getW());
		assertEquals(150, fit.getH());
		// CROP scales the height 300 to 200, which makes the width about 267, then trims it to
		// fill 200 x 200.
		ImageDef crop = factory.getImage(context, "pic.png", DBConstants.CROP, 200, 200);
		assertEquals(200, crop.getW());
		assertEquals(200, crop.getH());
		// The middle is kept: the red bands, scaled to 27 pixels, fall in the 33 cut off each side.
		assertTrue(Color.red(crop.getData()[100 * 200]) < 16);
		// Once the cache is cleared, the same request is expected to build a new picture object.
		factory.setCache(null);
		assertNotSame(crop, factory.getImage(context, "pic.png", DBConstants.CROP, 200, 200));
		factory.setCache(null);
		// Path "0" is expected to load a picture 240 wide, with the factory given only the
		// madagascar resource.
		assertEquals(240, factory.getImage(context, "0", DBConstants.AS_IS, 10, 10).getW());
	}

	@Test
	public void aPictureOnTheSdCardBecomesTheGamesPicture() throws Exception {
		startGame();
		IOManager.storeImage(picture(200, 100), "pic.png");
		// The SdCard code opens FileListView, which lists the stored picture first.
		shadowOf(jigsaw).callOnActivityResult(1, OptionPanel.SdCard, null);
		FileListView list = next(jigsaw, FileListView.class);
		ListView files = (ListView) list.findViewById(R.id.last_used);
		assertEquals("pic.png", files.getAdapter().getItem(0));
		shadowOf(files).performItemClick(0);
		// The list hands back no data, yet the game is expected to take pic.png as its picture,
		// 200 wide.
		shadowOf(jigsaw).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), null);
		assertEquals("pic.png", ((GameData) new Database(jigsaw).getGameData()).getImagePath());
		assertEquals(200, FigureWorker.getInstance().getImage().getW());
	}

	@Test
	public void aPictureOfOnePieceMakesAOnePiecePuzzle() throws Exception {
		// The 40 x 40 picture is stored and set as the path before the game starts, and is
		// expected to give a single piece.
		IOManager.storeImage(picture(40, 40), "one.png");
		new Database(RuntimeEnvironment.getApplication()).setPath("one.png");
		startGame();
		assertEquals(1, FigureWorker.getInstance().getFigures().size());
	}

	@Test
	public void recentPicturesAreListedNewestFirstAndAWebAddressIsDownloaded() throws Exception {
		String url = serve(picture(160, 120));
		Database db = new Database(RuntimeEnvironment.getApplication());
		// The address is added before "2", so it is older. Three entries are expected, with the
		// address last.
		db.checkRecent(url);
		db.checkRecent("2");
		startGame();
		shadowOf(jigsaw).callOnActivityResult(1, OptionPanel.Recent, null);
		FileListView list = next(jigsaw, FileListView.class);
		ListView recent = (ListView) list.findViewById(R.id.last_used);
		assertEquals("Madagascar", recent.getAdapter().getItem(0));
		assertEquals("Landscape", recent.getAdapter().getItem(1));
		assertEquals(3, recent.getAdapter().getCount());
		// Clicking the address starts its download, and the list is expected to finish once the
		// download succeeds.
		shadowOf(recent).performItemClick(2);
		awaitDownload(list);
		assertTrue(list.isFinishing());
		shadowOf(jigsaw).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), null);
		assertEquals(url, ((GameData) new Database(jigsaw).getGameData()).getImagePath());
		assertEquals(160, FigureWorker.getInstance().getImage().getW());
	}

	@Test
	public void theDownloadPageMakesAPictureFromTheInternetTheGamesPicture() throws Exception {
		String url = serve(picture(120, 90));
		startGame();
		shadowOf(jigsaw).callOnActivityResult(1, OptionPanel.Internet, null);
		DownloadPage page = next(jigsaw, DownloadPage.class);
		((EditText) page.findViewById(R.id.image_url)).setText(url);
		// On success the page is expected to finish with the address in its result's "file" extra.
		page.findViewById(R.id.download_btn).performClick();
		awaitDownload(page);
		assertTrue(page.isFinishing());
		Intent result = shadowOf(page).getResultIntent();
		assertEquals(url, result.getStringExtra("file"));
		shadowOf(jigsaw).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), result);
		assertEquals(url, ((GameData) new Database(jigsaw).getGameData()).getImagePath());
		assertEquals(120, FigureWorker.getInstance().getImage().getW());
	}

	@Test
	public void aSavedWebPictureThatNoLongerDownloadsGivesANewGameOfPictureZero() throws Exception {
		// The server answers 404 for none.png, so the saved game points at an address that does
		// not download.
		String url = serve(picture(10, 10)).replace("pic.png", "none.png");
		Database db = new Database(RuntimeEnvironment.getApplication());
		db.setPath(url);
		db.setSize(3);
		GameData saved = (GameData) db.getGameData();
		// 108 rows, one for each piece of the 9 x 12 board saved below.
		int[][] figures = new int[108][];
		for (int i = 0; i < figures.length; i++)
			figures[i] = new int[] { i, i, i, 0 };
		saved.setFigures(figures);
		saved.setRow(9);
		saved.setColumn(12);
		db.newGame(saved);
		startGame();
		FigureWorker worker = FigureWorker.getInstance();
		// The game is expected to fall back to picture "0", 240 wide, and to save one row per
		// piece of the new board.
		assertEquals("0", ((GameData) new Database(jigsaw).getGameData()).getImagePath());
		assertEquals(240, worker.getImage().getW());
		assertEquals(worker.getRow() * worker.getColumn(), savedFigures(jigsaw).length);
	}

	@Test
	public void aBadAddressKeepsTheDownloadPageOpen() throws Exception {
		String url = serve(picture(10, 10));
		// A malformed address and one that returns 404 are both expected to show the same toast
		// and keep the page open.
		for (String address : new String[] { "not an address", url.replace("pic.png", "none.png") }) {
			// Clears earlier toasts so that awaitDownload waits for this round's outcome.
			ShadowToast.reset();
			DownloadPage page = Robolectric.buildActivity(DownloadPage.class).setup().get();
			((EditText) page.findViewById(R.id.image_url)).setText(address);
			page.findViewById(R.id.download_btn).performClick();
			awaitDownload(page);
			assertEquals("Image cannot be downloaded", ShadowToast.getTextOfLatestToast());
			assertFalse(page.isFinishing());
		}
	}
}
