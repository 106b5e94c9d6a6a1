/*
 * Computes scatter slots for pieces in the margin between a central ow x oh board and the full
 * width x height area. divide counts how many cells fit into the corner blocks and side strips,
 * and getResult shrinks the cell until enough fit. getResult then builds every slot centre, orders
 * the slots nearest the board first and hands out the first count under randomly swapped ids.
 * shuffle and shuffleRotate split the pieces into two groups, one per side type, and move each
 * piece so its centre lands on its slot.
 */
package com.solrovik.android.jigsaw.free;

import java.util.Random;

public class FigureOrganizer
{
	private int width;
	private int height;
	/**
	 * Cell size starts as a guess, is decremented in getResult and is then replaced by the board
	 * size divided by the cell counts.
	 */
	private int cx;
	private int cy;
	private int ow;
	private int oh;
	public FigureOrganizer(int ow, int oh, int width, int height, int cx, int cy)
	{
		super();
		this.ow = ow;
		this.oh = oh;
		this.width = width;
		this.height = height;
		this.cx = cx;
		this.cy = cy;
	}
	public int[][] getResult(int type, int count)
	{
		int[] l = new int[4];
		// Each retry shrinks both cell sides by one pixel until at least count slots fit; l ends
		// up holding {col, row, c, r}.
		int n = this.divide(l, this.cx, this.cy);
		while (n < count)
		{
			this.cx--;
			this.cy--;
			n = this.divide(l, this.cx, this.cy);
		}
		int mx = (this.width - this.ow) / 2;
		int my =  (this.height- this.oh) / 2;
		int row = l[1];
		int col = l[0];
		int r = l[3];
		int c = l[2];
		// Cells over and beside the board are resized to tile it exactly, and stx and sty centre
		// the leftover pixels.
		this.cx = this.ow / c;
		this.cy = this.oh / r;
		int stx = (this.ow - this.cx * c) / 2;
		int sty = (this.oh - this.cy * r) / 2;

		// Each point is {x, y, ring, squared distance to the area centre, outside flag}; doSort
		// fills the last two.
		int[][] points = new int[n][5];
		int t = 0;
		for (int a = 0; a < 2; a++)
		{
			for (int i = 0; i < row; i++)
			{
				for (int j = 0; j < col; j++)
				{
					int x;
					int y;
					// Type 0 fills the top-left and bottom-left corner blocks, and type 1 fills
					// the top-right and bottom-right ones; x and y step outward from the board
					// corner, and ring is the larger step count.
					switch(type * 2 + a)
					{
						case 0:
							x = mx - this.cx / 2 - this.cx * j;
							y = my - this.cy / 2 - this.cy * i;
							break;
						case 1:
							x = mx - this.cx / 2 - this.cx * j;
							y = this.height - my + this.cy / 2 + this.cy * i;
							break;
						case 2:
							x = this.width - mx + this.cx / 2 + this.cx * j;
							y = my - this.cy / 2 - this.cy * i;
							break;
						default:
							x = this.width - mx + this.cx / 2 + this.cx * j;
							y = this.height - my + this.cy / 2 + this.cy * i;
							break;
					}
					points[t][0] = x;
					points[t][1] = y;
					points[t][2] = Math.max(i, j);
					t++;
				}
			}
		}
		// Builds a strip above the board for type 0, or below it starting from the right for type
		// 1, with ring equal to the distance in cells from the board edge.
		for (int i = 0; i < row; i++)
		{
			for (int j = 0; j < c; j++)
			{
				int x;
				int y;
				if (type == 0)
				{
					y = my - this.cy / 2 - this.cy * i;
					x = mx + stx + this.cx / 2 + this.cx * j;
				}
				else
				{
					y = this.height - my + this.cy / 2 + this.cy * i;
					x = this.width - (mx + stx + this.cx / 2 + this.cx * j);

				}
				points[t][0] = x;
				points[t][1] = y;
				points[t][2] = i;
				t++;
			}
		}
		// Builds a strip left of the board running down for type 0, or right of it running up for
		// type 1; together the two types surround the board.
		for (int i = 0; i < r; i++)
		{
			for (int j = 0; j < col; j++)
			{
				int x;
				int y;
				if (type == 0)
				{
					y = my + sty + this.cy / 2 + this.cy * i;
					x = mx - this.cx / 2 - this.cx * j;
				}
				else
				{
					y = this.height - (my + sty + this.cy / 2 + this.cy * i);
					x = this.width - mx + this.cx / 2 + this.cx * j;
				}
				points[t][0] = x;
				points[t][1] = y;
				points[t][2] = j;
				t++;
			}
			
		}
		
		this.doSort(points);
		
		// Keeps the count best slots as {id, x, y} and swaps ids at random count*5 times, so
		// pieces are spread over the slots in random order.
		int[][] result = new int[count][3];
		for (int i = 0; i < count; i++)
		{
			result[i][0] = i;
			result[i][1] = points[i][0];
			result[i][2] = points[i][1];
		}
		
		Random r0 = new Random();
		for (int i = 0; i < count * 5; i++)
		{
			int x = r0.nextInt(count);
			int y = r0.nextInt(count);
			if (x == y) continue;
			t = result[x][0];
			result[x][0] = result[y][0];
			result[y][0] = t;
		}
		return result;
	}
	
	
	private void doSort(int[][] points)
	{
		// A slot counts as inside when its centre is at least 6 pixels from the area border.
		this.doSort(points, this.width / 2, this.height / 2, 6, 6, this.width - 6, this.height - 6);
	}
	private static void doSort(int[][] points, int ox, int oy, int x1, int y1, int x2, int y2)
	{
		int n = points.length;
		for (int i = 0; i < n; i++)
		{
			int x = points[i][0];
			int y = points[i][1];
			points[i][3] = (x - ox) * (x - ox) + (y - oy) * (y - oy);
			points[i][4] = (x >= x1 && x <= x2 && y >= y1 && y < y2) ? 0 : 1;
		}
		
		
		for (int i = 0; i < n - 1; i++)
		{
			for (int j = i + 1; j < n; j++)
			{
				// A quadratic exchange sort orders slots by ring, then inside before outside, then
				// closeness to the centre.
				if (points[j][2] < points[i][2] || (points[j][2] == points[i][2] && points[j][4] < points[i][4]) || (points[j][2] == points[i][2] && points[j][4] == points[i][4] && points[j][3] < points[i][3]))
				{
					int[] tmp = points[i];
					points[i] = points[j];
					points[j] = tmp;
				}
			}
		}
	}
	
	
	public static void shuffle(Figure[] fs, int width, int height, int ow, int oh)
	{
		for (int type = 0; type < 2; type++)
		{
			int mx = 0;
			int my = 0;
			int n = 0;
			for (int i = 0; i < fs.length; i++)
			{
				Figure fg = fs[i];
				// Type 0 takes pieces wider than tall and type 1 takes the rest, and the group's
				// average size becomes the starting cell size.
				boolean ori = fg.getWidth() > fg.getHeight();
				if (ori != (type == 0)) continue;
				mx += fg.getWidth();
				my += fg.getHeight();
				n++;
			}
			if (n == 0) continue;
			mx = mx / n;
			my = my / n;
			FigureOrganizer organizer = new FigureOrganizer(ow, oh, width, height, mx, my);
			
			int[][] res = organizer.getResult(type, n);
			int t = 0;
			for (int i = 0; i < fs.length; i++)
			{
				Figure fg = fs[i];
				boolean ori = fg.getWidth() > fg.getHeight();
				if (ori != (type == 0)) continue;
				for (int j = 0; j < res.length; j++)
				{
					// The t-th piece of the group goes to the slot whose shuffled id is t, offset
					// by half its size so its centre sits on the slot.
					if (res[j][0] == t)
					{
						fg.setPosition(res[j][1] - fg.getWidth() / 2, res[j][2] - fg.getHeight() / 2);
						break;
					}
				}
				t++;
			}
		}
	}
	public static void shuffleRotate(Figure[] fs, int width, int height, int ow, int oh)
	{
		int mx = 0;
		int my = 0;
		int n = fs.length;
		Random r0 = new Random();
		
		for (int i = 0; i < fs.length; i++)
		{
			Figure fg = fs[i];
			boolean ori = r0.nextInt(2) == 0;
			// Pieces wider than tall get a half turn half of the time, and the others get a
			// quarter turn either way, so the sums use the size after turning.
			if (fg.getWidth() > fg.getHeight())
			{
				mx += fg.getWidth();
				my += fg.getHeight();
				if (ori) fg.revert();
			}
			else
			{
				my += fg.getWidth();
				mx += fg.getHeight();
				fg.rotate(ori ? -1 : 1);
			}
			
		}
		mx = mx / n;
		my = my / n;
		
		for (int type = 0; type < 2; type++)
		{
			FigureOrganizer organizer = new FigureOrganizer(ow, oh, width, height, mx, my);
			int m0 = 0, m1;
			// The first half of the array goes to type 0 slots, and the rest, including the extra
			// piece for an odd length, goes to type 1.
			if (type == 0)
			{
				m0 = 0;
				m1 = n / 2;
			}
			else
			{
				m0 = n / 2;
				m1 = n; 
			}
			int[][] res = organizer.getResult(type, m1 - m0);
			for (int i = m0; i < m1; i++)
			{
				Figure fg = fs[i];
				for (int j = 0; j < res.length; j++)
				{
					if (res[j][0] == i - m0)
					{
						fg.setPosition(res[j][1] - fg.getWidth() / 2, res[j][2] - fg.getHeight() / 2);
						break;
					}
				}
			}

		}
	}
	
	private int divide(int[] l, int cx, int cy)
	{
		int mx = (this.width - this.ow) / 2;
		int my = (this.height - this.oh) / 2;
		// Counts round to the nearest whole cell; for example, a 100-pixel margin with 40-pixel
		// cells gives (1000/40 + 5)/10 = 3. Margin counts are at least 1, while board counts have
		// no minimum.
		int col =  (mx * 10 / cx + 5) / 10;
		if (col < 1) col = 1;
		int row =  (my * 10 / cy + 5) / 10;
		if (row < 1) row = 1;
		int c = (this.ow * 10 / cx + 5) / 10;
		int r = (this.oh * 10 / cy + 5) / 10;
		l[0] = col;
		l[1] = row;
		l[2] = c;
		l[3] = r;
		// Counts two corner blocks of col x row, a strip of col x r beside the board and a strip
		// of row x c along it, matching the three loops in getResult.
		return col * 2 * row + col * r + row * c;
	}
}
