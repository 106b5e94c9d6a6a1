/*
 * Groups pieces that have been joined so they act as one figure. Hit tests and state queries
 * succeed if any member matches, and moving or restoring the group moves every member while
 * keeping each one's offset from the group's own origin. The first member supplies the group's
 * size, origin and starting position, and its done state stands for the whole group. A group
 * passed to add is flattened into its members.
 */
package com.solrovik.android.jigsaw.free;

import java.util.ArrayList;
import java.util.List;

public class FigureUnion extends Figure {
	private List<Figure> list = new ArrayList<Figure>();
	public FigureUnion(Figure f1, Figure f2) {
		super(-1, null, f1.width, f1.height, f1.ox, f1.oy);
		list.add(f1);
		x = f1.x;
		y = f1.y;
		add(f2);
	}
	
	public boolean in(int x, int y) {
		int n = list.size();

		for (int i = 0; i < n; i++) {
			Figure f = list.get(i);
			if (f.in(x, y))
				return true;
		}
		return false;
	}

	public boolean in(int x, int y, int d) {
		int n = list.size();

		for (int i = 0; i < n; i++) {
			Figure f = list.get(i);
			if (f.in(x, y, d))
				return true;
		}
		return false;
	}
	
	/**
	 * If either side is already done, the other is snapped into its restored place. Otherwise the
	 * new figure is placed at the group's position plus the difference of origins. For example, a
	 * group at (100,50) with ox=10, oy=0 and a figure with ox=40, oy=30 puts the figure at
	 * (130,80).
	 */
	public void add(Figure f) {
		if (f instanceof FigureUnion) {
			List<Figure> children = ((FigureUnion) f).getChildren();
			int n = children.size();
			
			for (int i = 0; i < n; i++)
				add(children.get(i));
			return;
		}
		if (f.isDone()) {
			if (!isDone())
				restore(f.x - f.ox, f.y - f.oy);
		} else {
			if (isDone())
				f.restore(x - ox, y - oy);
			else
				f.setPosition(x + f.ox - ox, y + f.oy - oy);
		}
		list.add(f);
	}

	public List<Figure> getChildren() {
		return list;
	}
	
	public void setPosition(int x, int y) {
		super.setPosition(x, y);
		childPosition();
	}

	/**
	 * Delegates the snap test to the first member and copies its position. On success every member
	 * is restored with the same base offset, so the whole group lands together.
	 */
	public boolean inPosition(int xo, int yo) {
		boolean found;

		if (isDone())
			found = true;
		else {
			Figure ff = list.get(0);
			found = ff.inPosition(xo, yo);
			x = ff.getX();
			y = ff.getY();
			if (found) {
				int n = list.size();
		    	
		    	for (int i = 0; i < n; i++) {
		    		Figure f = list.get(i);
		   			f.restore(xo, yo);
		    	}
			} else if (found)
				childPosition();
		}
		return found;
	}
	
	/**
	 * Returns 0 as soon as any member reports a non-negative state. Returns -1 when the group is
	 * done or when no member matches.
	 */
	public int getState(int xPos, int yPos) {
		if (!isDone()) {
			int n = list.size();
			
	    	for (int i = 0; i < n; i++) {
	    		Figure f = list.get(i);
	    		
	    		int s = f.getState(xPos, yPos);
	    		if (s >= 0)
	    			return 0;
	    	}
		}
		return -1;
	}
	
	/**
	 * xo and yo are a base offset: each figure's final place is its own origin plus that offset.
	 */
	public void restore(int xo, int yo) {
		x = ox + xo;
		y = oy + yo;
		int n = list.size();
    	
    	for (int i = 0; i < n; i++) {
    		Figure f = list.get(i);
   			f.restore(xo, yo);
    	}
	}
	
	private void childPosition() {
		int n = list.size();
    	
    	for (int i = 0; i < n; i++) {
    		Figure f = list.get(i);
   			f.setPosition(x + f.ox - ox, y + f.oy - oy);
    	}		
	}

	public boolean isDone() {
		Figure f = list.get(0);
		return f.isDone();
	}

	public int[] getBounds() {
		// Starts from MAX_VALUE/0, so an empty group yields {MAX_VALUE, MAX_VALUE, 0, 0}.
		int x0 = Integer.MAX_VALUE, y0 = Integer.MAX_VALUE, x1 = 0, y1 = 0;
		int n = list.size();
		
		for (int i = 0; i < n; i++) {
			Figure f = list.get(i);
			int[] bounds = f.getBounds();
			
			x0 = Math.min(x0, bounds[0]);
			y0 = Math.min(y0, bounds[1]);
			x1 = Math.max(x1, bounds[2]);
			y1 = Math.max(y1, bounds[3]);
		}
		
		return new int[] {x0, y0, x1, y1};
	}

	/**
	 * Removes members from the end so indices stay valid while emptying the list, and clears each
	 * removed member.
	 */
	public void clear() {
		for (int j = list.size() - 1; j >= 0; j--) {
			Figure f = list.remove(j);
			f.clear();
		}
	}
}
