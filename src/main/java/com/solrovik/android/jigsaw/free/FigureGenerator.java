/*
 * Cuts a source image into jigsaw pieces using the PatternMan label map, where each pixel holds a
 * 1-based piece number or 0. A first pass over the map finds each piece's bounding box. A second
 * pass copies only the source pixels with that piece's label and leaves the rest 0, which forms
 * the transparent mask that Figure depends on. Each piece also gets an order value and an edge
 * flag from its grid column and row.
 */
package com.solrovik.android.jigsaw.free;

import com.solrovik.android.base.ImageDef;

public class FigureGenerator
{
	private Figure[] figures;
	private int rowCount, columnCount;
	public FigureGenerator(ImageDef source, int div, long seed)
	{
		int w = source.getW();
		int h = source.getH();
		PatternMan mgr = new PatternMan(w, h, seed, div);
		mgr.render();
		this.columnCount = mgr.getColumn();
		this.rowCount = mgr.getRow();
		int[] body = mgr.getBodyData();
		boolean r = mgr.isRegular();
		int[][] bounds = new int[columnCount * rowCount][4];
		this.figures = new Figure[columnCount * rowCount];
		for (int i = 0; i < bounds.length; i++)
		{
			bounds[i][0] = w;
			bounds[i][2] = h;
		}
		int k = 0;
		for (int y = 0; y < h; y++)
		{
			for (int x = 0; x < w; x++)
			{
				if (body[k] > 0)
				{
					int m = body[k] - 1;
					if (x < bounds[m][0]) bounds[m][0] = x;
					if (x > bounds[m][1]) bounds[m][1] = x;
					if (y < bounds[m][2]) bounds[m][2] = y;
					if (y > bounds[m][3]) bounds[m][3] = y;
				}
				k++;
			}
		}
		int[] rgb = source.getData();
		for (int i = 0; i < bounds.length; i++)
		{
			int ox = bounds[i][0];
			int oy = bounds[i][2];
			int ww = bounds[i][1] - ox + 1;
			int hh = bounds[i][3] - oy + 1;
			int[] px = new int[ww * hh];
			k = 0;
			for (int u = 0; u < hh; u++)
			{
				for (int v = 0; v < ww; v++)
				{
					int index = (v + ox) + (u + oy) * w;
					if (body[index] == i + 1)
					{
						px[k] = rgb[index];
					}
					k++;
				}
			}
			this.figures[i] = new Figure(i, px, ww, hh, ox, oy);
			// Column and row come from the piece number, read row-major with columnCount columns.
			int col = i % columnCount;
			int row = i / columnCount;
			int cr = r ? 1 : 0;
			int order;
			// order falls in 0..3 and depends on the parity of column, row and the regular flag;
			// for example, with isRegular true the top-left piece gets 1, and an interior piece at
			// column 1, row 1 gets (1+1+1)%2 = 1.
			if (col > 0 && col < columnCount - 1)
			{
				if (row > 0) order = (col + row + cr) % 2;
				else order = 2 - (col + cr) % 2;
			}
			else if (col == 0)
			{
				if (row == 0)
				{
					if (r) order = 1;
					else order = 2;
                }
				else order = (row + cr) % 2;
			}
			else
			{
				if (row == 0)
				{
					if ((col + cr) % 2 == 0) order = 2;
					else order = 3;
				}
				else
				{
					if ((cr + col + row) % 2 == 0) order = 0;
					else order = 3;
					
				}
			}
			this.figures[i].setOrder(order);
			this.figures[i].setEdge(col == 0 || row == 0 || col == columnCount - 1 || row == rowCount - 1);
		}
	}
	
	public Figure[] getFigures()
	{
		return this.figures;
	}
	public int getColumnCount()
	{
		return this.columnCount;
	}
	public int getRowCount()
	{
		return this.rowCount;
	}

}
