package com.solrovik.android.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

/**
 * Pictures "0", "1", "2" are the shipped drawables, a web address is downloaded and any other
 * name is a file in the SD folder. The loaded picture is the cache; the picture in the asked
 * format is kept while the cache and the format stay, whatever size is asked later, so that
 * every caller gets the same picture.
 */
public class DefaultImageFactory implements ImageFactory {
	// Values of the format setting.
	private static final int AS_IS = 0;
	private static final int FIT = 1;

	private int[] shipped;
	private ImageDef cache;
	private ImageDef image;
	private int format;

	public DefaultImageFactory(int[] shipped) {
		this.shipped = shipped;
	}

	@Override
	public ImageDef getImage() {
		return image;
	}

	@Override
	public ImageDef getImage(Context context, String url, int format, int width, int height) {
		if (cache == null) {
			cache = load(context, url);
			image = null;
		}
		if (image == null || this.format != format) {
			this.format = format;
			image = format(cache, format, width, height);
		}
		return image;
	}

	@Override
	public ImageDef getImage(Context context, String location) {
		return getImage(context, location, AS_IS, 0, 0);
	}

	@Override
	public void setCache(ImageDef cache) {
		this.cache = cache;
		image = null;
	}

	@Override
	public ImageDef getCache() {
		return cache;
	}

	@Override
	public void clear() {
		setCache(null);
	}

	private ImageDef load(Context context, String path) {
		for (int i = 0; i < shipped.length; i++) {
			if (path.equals(String.valueOf(i))) {
				Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), shipped[i]);
				return IOManager.toImageDef(bmp);
			}
		}
		if (path.indexOf("://") < 0)
			return IOManager.toImageDef(IOManager.findBitmap(path));
		try {
			return IOManager.download(path);
		} catch (Exception e) {
			Log.e("SolroVik", "Image cannot be downloaded", e);
			return null;
		}
	}

	/**
	 * AS_IS keeps the picture. FIT scales it to fit in width x height, keeping its proportions.
	 * CROP scales it to cover width x height and cuts out the middle.
	 */
	private static ImageDef format(ImageDef img, int format, int width, int height) {
		if (img == null || format == AS_IS)
			return img;
		float sx = (float) width / img.getW();
		float sy = (float) height / img.getH();
		float scale = (format == FIT) ? Math.min(sx, sy) : Math.max(sx, sy);
		int w = Math.max(1, Math.round(img.getW() * scale));
		int h = Math.max(1, Math.round(img.getH() * scale));
		Bitmap bmp = Bitmap.createScaledBitmap(IOManager.toBitmap(img), w, h, true);
		if (format != FIT) {
			w = Math.min(w, width);
			h = Math.min(h, height);
			bmp = Bitmap.createBitmap(bmp, (bmp.getWidth() - w) / 2, (bmp.getHeight() - h) / 2, w, h);
		}
		return IOManager.toImageDef(bmp);
	}
}
