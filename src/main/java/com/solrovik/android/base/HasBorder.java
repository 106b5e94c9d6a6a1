package com.solrovik.android.base;

import android.graphics.Rect;

/**
 * The interface to get the bounds of border of the puzzle board.
 * 
 *
 */
public interface HasBorder {
	
	/**
	 * Get board border bounding rectangle.
	 * 
	 * @return board border bound box
	 */
	Rect getBorderBounds();	
}
