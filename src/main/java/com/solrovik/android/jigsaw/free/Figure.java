/*
 * Holds one jigsaw piece as a row-major ARGB pixel array, in which 0 marks a pixel outside the
 * piece, along with its home offset (ox, oy) in the source image, its current position and a
 * quarter-turn orientation. rotate and revert rewrite the pixel array in place and drop the cached
 * Bitmap, which getImage rebuilds on demand. setPosition, inPosition and restore snap the piece to
 * home plus a board offset (xo, yo), and isDone holds while the position equals that sum exactly.
 * Snapping happens only at orientation 0.
 */
package com.solrovik.android.jigsaw.free;

import android.graphics.Bitmap;

public class Figure
{
	protected int ox;  //offset
	protected int oy;
	protected int x;  //current position
	protected int y;
	protected int width;
	protected int height;
	
	private int[] rgb;
	private Bitmap image;
	private int index;
	private int orientation = 0;  //0, 1 (90 degree), 2 (inverse), 3 (-90 degree);  
	/**
	 * Board offset recorded by the last snap; it stays -1 until the first snap, which keeps isDone
	 * false.
	 */
	private int xo, yo;
	private int order;
	private int lastState;
	private boolean edge;
	
	public Figure(int index, int[] rgb, int width, int height, int ox, int oy)
	{
		this.index = index;
		this.rgb = rgb;
		this.width = width;
		this.height = height;		
		this.ox = ox;
		this.oy = oy;
		this.x = ox;
		this.y = oy;
		this.xo = -1;
		this.yo = -1;
	}
	public Bitmap getImage()
	{
		// The bitmap is built once and reused until rotate, revert or clear sets image back to
		// null.
		if (image == null)
		{
			image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			image.setPixels(this.rgb, 0, width, 0, 0, width, height);
		}
		return image;
	}

	public boolean in(int x, int y)
	{
		// The point must fall inside the bounding box and on a non-zero pixel, so transparent
		// corners of the box do not count.
		if (x < this.x || x >= this.x + this.width || y < this.y || y >= this.y + this.height) return false;
		int k = (x - this.x) + (y - this.y) * this.width;
		if (k < 0 || k >= rgb.length) return false;
		return rgb[k] != 0;
	}
	public boolean in(int x, int y, int margin)
	{
		// Bounding-box test widened by margin on every side, with inclusive edges and no
		// transparency check.
		return x >= this.x - margin && x <= this.x + this.width + margin && y >= this.y - margin && y <= this.y + this.height + margin;
	}
	
	public int[] getBounds()
	{
		return new int[] {this.x, this.y, this.x + this.width, this.y + this.height};
	}
	public int getOx()
	{
		return ox;
	}
	public int getOy()
	{
		return oy;
	}
	public int getX()
	{
		return x;
	}
	public int getY()
	{
		return y;
	}
	public void setPosition(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
	public boolean setPosition(int x, int y, int xo, int yo)
	{
		// A turned piece or a missing board offset means a plain move without snapping.
		if (this.orientation != 0 || xo == -1)
		{
			this.x = x;
			this.y = y;
			return false;
		}
		// A snap needs both offsets from home under a tenth of the size; for example, width 80
		// allows |dx| up to 7, because 8*10 >= 80.
		if (Math.abs(x - xo - this.ox) * 10 >= this.width || Math.abs(y - yo - this.oy) * 10 >= this.height)
		{
			this.x = x;
			this.y = y;
			return false;
		}
		this.xo = xo;
		this.yo = yo;
		this.x = this.ox + xo;
		this.y = this.oy + yo;
		return true;
	}
	public void revert()
	{
		// A half turn advances orientation by 2 modulo 4, and width and height stay unchanged.
		this.orientation = this.orientation + 2;
		if (this.orientation >= 4) this.orientation = this.orientation - 4;
		System.arraycopy(revert(this.rgb), 0, this.rgb, 0, this.rgb.length);
		this.image = null;
	}
	private int[] revert(int[] val)
	{
		// Copying the array forward into a backward-filled result turns the image by 180 degrees.
		int[] result = new int[val.length];
		int k = 0;
		int t = result.length - 1;
		for (int i = 0; i < this.height; i++)
		{
			for (int j = 0; j < this.width; j++)
			{
				result[t] = val[k];
				k++;
				t--;
			}
		}
		return result;
	}
	public int getIndex()
	{
		return index;
	}
	public void rotate(int dir)
	{
		this.orientation += dir;
		if (orientation < 0) this.orientation += 4;
		if (orientation >= 4) this.orientation -= 4;
		int w = this.width;
		int h = this.height;
		// This keeps the centre in place; for example, a 100x60 piece gets x += 20 and y -= 20
		// before becoming 60x100.
		x += (w - h) / 2;
		y += (h - w) / 2;
		width = h;
		height = w;
		System.arraycopy(rotate(this.rgb, w, h, dir), 0, this.rgb, 0, w * h);
		this.image = null;
	}
	private int[] rotate(int[] val, int w, int h, int dir)
	{
		int len = w * h;
		int[] result = new int[len];
		
		int k = 0;
		for (int i = 0; i < h; i++)
		{
			for (int j = 0; j < w; j++)
			{
				// Positive dir turns clockwise, sending source row i, column j to new row j,
				// column h-1-i in the h-wide result; otherwise the turn is counter-clockwise, to
				// row w-1-j, column i.
				if (dir > 0)
				{
					result[h - 1 - i + j * h] = val[k];
				}
				else
				{
					result[(w - 1 - j) * h + i] = val[k];
					
				}
				k++;
			}
		}
		return result;
	}
	public void restore(int xo, int yo)
	{
		// Undoes the current turn with the opposite quarter turn or another half turn, then places
		// the piece exactly at home plus (xo, yo), so isDone becomes true.
		if (this.orientation == 1)
		{
			this.rotate(-1);
			this.image = null;
		}
		else if (this.orientation == 3)
		{
			this.rotate(1);
			this.image = null;
		}
		else if (this.orientation == 2)
		{
			this.revert();
			this.image = null;
		}
		this.xo = xo;
		this.yo = yo;
		this.x = this.ox + xo;
		this.y = this.oy + yo;
	}
	public int getWidth()
	{
		return width;
	}
	public int getHeight()
	{
		return height;
	}
	public int getOrientation()
	{
		return orientation;
	}
	
	//1: right, 2: bottom, 3: left, 4: top lastState
	public int getState(int px, int py)
	{
		// Returns -1 outside the box, on a transparent pixel or on a finished piece. Otherwise the
		// outer 15% of the width is left (3) or right (1), tested before the outer 15% of the
		// height, top (4) or bottom (2), so corners report left or right; the middle gives 0.
		if (this.x <= px && this.y <= py && this.x + this.width > px && this.y + this.height > py && !isDone())
		{
			int xn = px - this.x;
			int yn = py - this.y;
			if (rgb[yn * this.width + xn] == 0) return lastState = -1;
			double xf = (double)xn * 2 / this.width - 1;
			if (xf < -0.7) return lastState = 3;
			else if (xf > 0.7) return lastState = 1;
			double yf = (double)yn * 2 / this.height - 1;
			if (yf < -0.7) return lastState = 4;
			else if (yf > 0.7) return lastState = 2;
			return lastState = 0;
		}
		return lastState = -1;
	}

	public int getLastState()
	{
		return this.lastState;
	}
	
	public boolean inPosition(int xo, int yo)
	{
		if (this.orientation != 0) return false;
		int tx = this.x - xo;
		int ty =  this.y - yo;
		// Uses the same tenth-of-size tolerance as setPosition, measured against the given board
		// offset; a hit snaps the piece through restore.
		if (Math.abs(tx - this.ox) < this.width * 0.1 && Math.abs(ty - this.oy) < this.height * 0.1)
		{
			this.restore(xo, yo);
			return true;
		}
		return false;
	}
	public boolean isDone()
	{
		return this.xo != -1 && this.x == this.xo + this.ox && this.y == this.yo + this.oy;
	}
	public int getOrder()
	{
		return order;
	}
	public void setOrder(int order)
	{
		this.order = order;
	}
	public boolean isEdge()
	{
		return edge;
	}
	public void setEdge(boolean edge)
	{
		this.edge = edge;
	}
	public void clear()
	{
		// After this call rgb is null, and getImage, in, getState, rotate and revert all read rgb.
		this.image = null;
		this.rgb = null;
	}
	public void setOrientation(int orientation)
	{
		// Only an unturned piece is changed: 1 turns clockwise, 3 turns counter-clockwise, and any
		// other non-zero value gives a half turn.
		if (this.orientation != 0 || orientation == 0) return;
		if (orientation == 1) this.rotate(1);
		else if (orientation == 3) this.rotate(-1);
		else this.revert();
	}

}
