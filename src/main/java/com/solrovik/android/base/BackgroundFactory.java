package com.solrovik.android.base;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The BackgroundFactory is an interface used to create background drawables
 * for the components of the puzzle game, such as the entire puzzle board,
 * the frame around the board, the fill within the frame and etc.
 * 
 *
 */
public interface BackgroundFactory {
	
	/**
	 * Create the background for the puzzle board.
	 * @param context
	 * @param hasBorder
	 * @return board background
	 */
	Drawable createBoard(Context context, HasBorder hasBorder);
	
	/**
	 * Create the background.
	 * @param context
	 * @return background
	 */
	Drawable createBackground(Context context);
	
	/**
	 * Create the frame.
	 * @param context
	 * @return frame background
	 */
	Drawable createFrame(Context context);	
	
	/**
	 * Create the fill.
	 * @param context
	 * @return fill background
	 */
	Drawable createFill(Context context);
}
