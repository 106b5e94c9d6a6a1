package com.solrovik.android.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @see ImageDef
 */
public class IOManager {
	
	/**
	 * Subfolder under external storage that is shared by listing, saving and loading images.
	 */
	private static final String SDRoot="puzzle-game/pictures";
	
	/**
	 * Download an image from url and store into memory.
	 * @param url
	 * @return an image
	 * @throws Exception
	 */
	public static ImageDef download(String url) throws Exception {
		Log.d("SolroVik", "Download "+url);
		HttpURLConnection con = null;
		InputStream is = null;
		try {
			URL _url = new URL(url);
			con = (HttpURLConnection) _url.openConnection();
			is = con.getInputStream();
			// An IOException mid-read yields an empty array, which BitmapFactory cannot decode, so
			// download then returns null rather than throwing.
			byte[] data = readFully(is);
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			return toImageDef(bitmap);
		} finally {
			// The stream is closed before disconnecting. Close errors are ignored so they never
			// mask the download result.
			if (con != null) {
				if (is != null) {
					try {						
						is.close();
					} catch (Exception e) {						
					}					
				}
				con.disconnect();
			}
		}
	}
	
	/**
	 * To read a byte array from an InputStream.
	 * @param is
	 * @return
	 */
	private static byte[] readFully(InputStream is) {
		// Reads in 2048-byte chunks until read returns -1, so a zero-length body gives an empty
		// array.
		byte[] buf = new byte[2048];
		int n;
		ByteArrayOutputStream output = null;
		try {
			output = new ByteArrayOutputStream();
			while (true) {
				n = is.read(buf);
				
				if (n == -1)
					break;
				
				output.write(buf, 0, n);
			}
			output.flush();
			return output.toByteArray();
		} catch (IOException e) {			
			return new byte[]{};
		} finally {
			if (output != null)
				try {
					output.close();
				} catch (IOException e) {				
				}
		}
	}
	
	
	/**
	 * Get a list of image files in the SD card.
	 * 
	 * @return a list of image files in SD card.
	 */
	public static List<File> getImageFiles() {
		List<File> files = new ArrayList<File>();
		File sdDir = Environment.getExternalStorageDirectory();
		Log.d("SolroVik", "SD dir: "+sdDir.getAbsolutePath());
		
		// Returns an empty list, not an error, when external storage is missing or read-only, or
		// the picture folder does not exist yet.
		if (!sdDir.exists() || !sdDir.canWrite())
			return files;
		
		File dir = new File(sdDir, SDRoot);
		if (!dir.exists())
			return files;
		
		for (File f : dir.listFiles()) {
			files.add(f);
		}
		return files;
	}
	
	/**
	 * To copy image data into SD card, so next time, the image is loaded.
	 * 
	 * @param filename
	 * @param data
	 */
	public static void storeData(String filename, byte[] data) {
		File sdDir = Environment.getExternalStorageDirectory();
		
		// Failures in this method are only logged, so callers get no signal that the data was not
		// saved.
		if (sdDir == null || !sdDir.exists() || !sdDir.canWrite()) {
			Log.i("SolroVik", "SD Dir is not supported.");
			return;
		}			
		File dir = new File(sdDir, SDRoot);
		if (!dir.exists()) {
			Log.i("SolroVik", "Create dir "+dir.getAbsolutePath());
			dir.mkdirs();			
		}
		File file = new File(dir, filename);
		FileOutputStream fos = null;
		try {
			// An existing file is kept here and then overwritten from the start by the stream
			// below.
			file.createNewFile();
			if (!file.exists() || !file.canWrite()) {
				Log.i("SolroVik", "Image cannot be saved.");
				return;
			}
			fos = new FileOutputStream(file);
			fos.write(data);
			Log.d("SolroVik", "Image is saved.");
		} catch (Exception e) {
			Log.e("SolroVik", "Failed to write image", e);
		} finally {
			if (fos != null)
				try {
					fos.close();
				} catch (Exception e) {					
				}
		}
	}
	
	/**
	 * Convert an ImageDef to Bitmap.
	 * 
	 * @param img
	 * @return bitmap
	 * @see ImageDef
	 */
	static public Bitmap toBitmap(ImageDef img) {
		// Stride equals width, so ImageDef data must be row-major with no padding and hold at
		// least w*h ints.
		Bitmap bitmap = Bitmap.createBitmap(img.getW(), img.getH(), Bitmap.Config.ARGB_8888);
		bitmap.setPixels(img.getData(), 0, img.getW(), 0, 0, img.getW(), img.getH());
		return bitmap;
	}
	
	/**
	 * Convert a Bitmap to image premitive of ImageDef.
	 * 
	 * @param img
	 * @return image premitive
	 * @see ImageDef
	 */
	static public ImageDef toImageDef(Bitmap img) {
		if (img == null)
			return null;
		
		int width = img.getWidth();
		int height = img.getHeight();
		// One ARGB int per pixel; for example, 100x50 needs 5000 ints.
		int[] pixels = new int[width * height];
		img.getPixels(pixels, 0, width, 0, 0, width, height);
		
		return new ImageDef(width, height, pixels);
	}
	
	/**
	 * To convert an ImageDef to a Bitmap and store it into SD card.
	 * @param image
	 * @param name
	 * @throws Exception
	 * @see ImageDef
	 */
	static public void storeImage(ImageDef image, String name) throws Exception {
		storeImage(toBitmap(image), name);
	}

	/**
	 * To store a Bitmap in SD card.
	 * 
	 * @param bitmap
	 * @param name
	 * @throws Exception
	 */
	static public void storeImage(Bitmap bitmap, String name) throws Exception {
		Log.d("SolroVik", "Store image "+name);
		File sdDir = Environment.getExternalStorageDirectory();
		
		if (sdDir == null || !sdDir.exists() || !sdDir.canWrite()) {
			Log.d("SolroVik", "SD card is not setup: "+sdDir);
			return;
		}			
		File dir = new File(sdDir, SDRoot);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, name);
		FileOutputStream fos = null;
		try {
			file.createNewFile();
			if (!file.exists() || !file.canWrite()) {
				return;
			}
			fos = new FileOutputStream(file);
			// Always JPEG at quality 90, whatever the name's extension. Unlike storeData, errors
			// here are rethrown after logging.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			Log.d("SolroVik", "Image stored!");
		} catch (Exception e) {
			Log.e("SolroVik", "Fail to store image", e);
			throw e;
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (Exception e) {
				
			}
		}
	}

	/**
	 * Load image from SD card.
	 * 
	 * @param filename
	 * @return
	 */
	public static Bitmap findBitmap(String filename) {
		// Returns null when the file is absent; decodeFile also returns null for a file it cannot
		// decode.
		if (!existInSD(filename))
			return null;
		
		File dir = new File(Environment.getExternalStorageDirectory(), SDRoot);
		File file = new File(dir, filename);
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/**
	 * Check if a file is in SD card.
	 * 
	 * @param filename
	 * @return true if the file is in SD card or else the result is false.
	 */
	public static boolean existInSD(String filename) {
		File sdDir = Environment.getExternalStorageDirectory();
		File dir = null, file = null;
		if (sdDir!=null && sdDir.exists()) {
			dir = new File(sdDir, SDRoot);
		}
		if (dir!=null && dir.exists()) {
			file = new File(dir, filename);
		}
		return file!=null && file.exists();
	}
}
