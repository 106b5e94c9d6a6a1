/*
 * Answers geometric questions about pieces on the table. It checks whether two pieces or
 * FigureUnion groups sit side by side as in the solved picture, whether every piece is done, which
 * other piece overlaps a given one, and which piece lies nearest in a drag direction. attached
 * fans out over group children until checkSingle compares two single pieces.
 */
package com.solrovik.android.jigsaw.free;

import java.util.List;

public class FigureHelper
{
	private Database database;

	public FigureHelper(Database database)
	{
		this.database = database;
	}

	public static boolean attached(Figure fg1, Figure fg2, int column)
	{
		// Two groups match when any child of one is attached to any child of the other, and a
		// single piece is compared against each child of a group.
		if (fg1 == null || fg2 == null) return false;
		if (fg1 instanceof FigureUnion)
		{
			if (fg2 instanceof FigureUnion) return FigureHelper.checkAttached((FigureUnion) fg1, (FigureUnion) fg2, column);
			else return FigureHelper.checkGroup((FigureUnion) fg1, fg2, column);
		}
		else
		{
			if (fg2 instanceof FigureUnion) return FigureHelper.checkGroup((FigureUnion) fg2, fg1, column);
			else return FigureHelper.checkSingle(fg1, fg2, column);
		}
	}
	private static boolean checkAttached(FigureUnion fg1, FigureUnion fg2, int column)
	{
		List<Figure> group = fg2.getChildren();
		int n = group.size();
		for (int k = 0; k < n; k++)
		{
			Figure fg = group.get(k);
			if (FigureHelper.checkGroup(fg1, fg, column)) return true;
		}
		return false;
	}
	private static boolean checkGroup(FigureUnion group, Figure fg, int column)
	{
		List<Figure> fgs = group.getChildren();
		int n = fgs.size();
		for (int k = 0; k < n; k++)
		{
			Figure fg0 = fgs.get(k);
			if (FigureHelper.checkSingle(fg0, fg, column)) return true;
		}
		return false;
	}

	private static boolean checkSingle(Figure fg1, Figure fg2, int column)
	{
		// Both pieces must be unturned. Neighbours differ by column in index, or by 1 in index
		// with columns one apart; for example, with 4 columns, indices 3 and 4 lie in columns 3
		// and 0, so d becomes 3 and they are rejected. Their relative offset must match the home
		// offset within a tenth of fg1's size.
		if (fg1.getOrientation() != 0 || fg2.getOrientation() != 0) return false;
		int d = Math.abs(fg1.getIndex() - fg2.getIndex());
		if (d == 1) d = Math.abs(fg1.getIndex() % column - fg2.getIndex() % column);
		return (d == 1 || d == column)
		&& Math.abs(fg1.getX() - fg2.getX() - fg1.getOx() + fg2.getOx()) < fg1.getWidth() * 0.1
		&& Math.abs(fg1.getY() - fg2.getY() - fg1.getOy() + fg2.getOy()) < fg1.getHeight() * 0.1;
	}
	public boolean isFinished(List<Figure> figures)
	{
		// An empty list counts as finished.
		int n = figures.size();
		for (int i = 0; i < n; i++)
		{
			Figure fg = figures.get(i);
			if (!fg.isDone())
			{
				return false;
			}
		}
		return true;
	}
	
	
	public static Figure background(List<Figure> figures, Figure fg)
	{
		int x1 = fg.getX();
		int y1 = fg.getY();
		int x2 = x1 + fg.getWidth();
		int y2 = y1 + fg.getHeight();
		int n = figures.size();
		Figure fg0;
		for (int k = 0; k < n; k++)
		{
			fg0 = figures.get(k);
			if (fg0.equals(fg)) continue;
			int a1 = fg0.getX();
			int b1 = fg0.getY();
			// Bounding boxes are compared first, and only their intersection is scanned for a
			// pixel opaque in both pieces; the first such piece in list order is returned, or null
			// if there is none.
			if (a1 >= x2 || b1 >= y2) continue;
			int a2 = a1 + fg0.getWidth();
			int b2 = b1 + fg0.getHeight();
			if (a2 <= x1 || b2 <= y1) continue;
			int x = Math.max(a1, x1);
			int y = Math.max(b1, y1);
			int xx = Math.min(a2, x2);
			int yy = Math.min(b2, y2);
			for (int px = x; px < xx; px++)
			{
				for (int py = y; py < yy; py++)
				{
					if (fg0.in(px, py) && fg.in(px, py))
					{
						return fg0;
					}
				}
			}
		}
		return null;
	}
	public Figure findFigure(List<Figure> figures, Figure fg, int deltaX, int deltaY)
	{
		int dx = 0;
		int dy = 0;
		// The dominant axis of the drag picks the direction; a tie goes to the vertical axis, and
		// a zero drag returns null.
		if (Math.abs(deltaX) > Math.abs(deltaY))
		{
			if (deltaX < 0) dx = -1;
			else dx = 1;
		}
		else
		{
			if (deltaY == 0) return null;
			if (deltaY < 0) dy = -1;
			else dy = 1;
		}
		int n = figures.size();
		
		int w = fg.getWidth();
		int h = fg.getHeight();
		int x0 = fg.getX() + w / 2;
		int y0 = fg.getY() + h / 2;
		Figure fg0;
		int dist = Integer.MAX_VALUE;
		Figure result = null;
		for (int i = 0; i < n; i++)
		{
			fg0 = figures.get(i);
			if (fg0.isDone() || fg0.equals(fg)) continue;
			int x1 =  fg0.getX() + fg0.getWidth() / 2;
			int y1 =  fg0.getY() + fg0.getHeight() / 2;
			
			// Candidates are unfinished pieces whose centre lies strictly beyond fg's centre in
			// that direction, and the smallest squared centre distance wins; for example, delta
			// (5, -3) considers only centres with a larger x.
			if ((dx == -1 && x1 < x0) || (dx == 1 && x1 > x0) || (dy == -1 && y1 < y0) || (dy == 1 && y1 > y0))
			{
				int t = (x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0);
				if (t < dist)
				{
					dist = t;
					result = fg0;
				}
			}
			
		}
		return result;
	}
	

}
