package com.solrovik.android.base;

import android.content.Context;

/**
 * ImageFactory provides the original image for the play. Each game has only
 * one such factory for the classes regarding images. A factory is also equipped
 * with a cache which stores the last image used. The cache is useful for replay.
 */
public interface ImageFactory {
	
	/**
	 * Get the next image to play.
	 * 
	 * @return
	 */
	ImageDef getImage();
	
	/**
	 * Factory load the image denoted by the url and put its content in cache.
	 * 
	 * @param context
	 * @param url
	 * @param format
	 * @param width
	 * @param height
	 * @return
	 */
	ImageDef getImage(Context context, String url, int format, int width, int height);
	
	/**
	 * Factory load the image given by the location and put its content in cache.
	 * @param context
	 * @param location
	 * @return
	 */
	ImageDef getImage(Context context, String location);
	
	/**
	 * setup cache content.
	 * 
	 * @param cache
	 */
	void setCache(ImageDef cache);
	
	/**
	 * Get cache content.
	 * 
	 * @return cache
	 */
	ImageDef getCache();
	
	/**
	 * Clear cache for recyling this factory.
	 */
	void clear();
	
}
