/*
 * Generates a jigsaw cut layout as a per-pixel map, where each pixel of a width-by-height int
 * array gets the 1-based number of the piece it belongs to. render first jitters the interior
 * points of a column-by-row grid and fills each cell's quadrilateral. It then walks the cells with
 * even i+j and, through doProcess and processEdge, adds a round tab with a curved neck to each
 * shared edge, painted with either the cell's own number or its neighbour's. All shapes come from
 * one seeded Random, so the same seed, size and format repeat a layout only while the order of
 * random calls stays the same.
 */
package com.solrovik.android.jigsaw.free;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PatternMan {
	private int[] data;
	private int[] dataEx;
	private Random rdm;
	private int dim;
	private int width;
	private int height;
	private int column;
	private int row;
	private List<int[]> corners;
	private boolean regular;

	public PatternMan(int width, int height, long seed, int format) {
		// The target piece count is 15, 30, 60 or 120 for format 0, 1, 2 or any other value, and z
		// is the side of a square piece of that share of the area; 800x480 at format 0 gives
		// sqrt(25600) = 160.
		double z = Math.sqrt((1.0 * width * height) / (format == 0 ? 15 : (format == 1 ? 30 : (format == 2 ? 60 : 120))));
		// Rounds down to an even number and never goes below 32; with 160 the grid becomes 5
		// columns by 3 rows.
		dim = (int) (z * 0.5) * 2;
		dim = Math.max(32, dim);
		column = width / dim;
		row = height / dim;
		this.width = width;
		this.height = height;
		// Row-major, one int per pixel; Java zero-fills it, and piece numbers start at 1.
		data = new int[width * height];
		rdm = new Random(seed);
		corners = new ArrayList<int[]>();
	}

	public boolean isRegular() {
		return regular;
	}

	public void render() {
		final double k = 0.2;
		int fx = width - column * dim;
		int fy = height - row * dim;
		int[][][] xy = new int[column + 1][row + 1][2];
		int x;
		int y;
		for (int i = 0; i <= column; i++) {
			for (int j = 0; j <= row; j++) {
				// Outer grid points lie exactly on the image border and are never jittered, so the
				// cells cover the whole image.
				if (i == 0) {
					x = 0;
				} else {
					if (i == column) {
						x = width - 1;
					} else {
						x = dim * i + fx * i / column;
					}
				}
				if (j == 0) {
					y = 0;
				} else {
					if (j == row) {
						y = height - 1;
					} else {
						y = dim * j + fy * j / row;
					}
				}
				if (i > 0 && i < column) {
					// Interior points move by up to 0.1*dim either way on each axis.
					x += (int) ((rdm.nextDouble() - 0.5) * k * dim);
				}
				if (j > 0 && j < row) {
					y += (int) ((rdm.nextDouble() - 0.5) * k * dim);
				}

				xy[i][j][0] = x;
				xy[i][j][1] = y;
			}
		}
		for (int j = 0; j < row; j++) {
			for (int i = 0; i < column; i++) {
				// Cell (i, j) gets number column*j + i + 1, so numbers run from 1 to column*row in
				// row-major order.
				DrawUtil.fillPolygon(polygon(xy, i, j), data, width, column * j + i + 1);
			}
		}
		// Drawn after all the jitter values; it flips which side of every edge the tab points to
		// and is exposed through isRegular.
		int isOdd = rdm.nextInt(2);
		regular = (isOdd == 1);
		for (int j = 0; j < row; j++) {
			for (int i = 0; i < column; i++) {
				int k1 = i + j;
				// Every shared edge lies between a cell with even i+j and one with odd i+j, so
				// each interior edge gets exactly one tab.
				if (k1 % 2 == 0) {
					doProcess(i, j, polygon(xy, i, j), isOdd);
				}
			}
		}
	}

	private double[][] polygon(int[][][] values, int i, int j) {
		double[][] z = new double[4][2];
		z[0][0] = values[i][j][0];
		z[0][1] = values[i][j][1];
		z[1][0] = values[i + 1][j][0];
		z[1][1] = values[i + 1][j][1];
		z[2][0] = values[i + 1][j + 1][0];
		z[2][1] = values[i + 1][j + 1][1];
		z[3][0] = values[i][j + 1][0];
		z[3][1] = values[i][j + 1][1];
		return z;
	}

	private void doProcess(int i, int j, double[][] z, int isOdd) {
		// Neighbours are listed top, right, bottom, left, matching the polygon edges z[k] to
		// z[k+1]; neighbours outside the grid are skipped, so border edges stay straight.
		int[][] nbs = new int[][] { { i, j - 1 }, { i + 1, j }, { i, j + 1 }, { i - 1, j } };
		for (int k = 0; k < 4; k++) {
			int x = nbs[k][0];
			if (x >= 0 && x < column) {
				int y = nbs[k][1];
				if (y >= 0 && y < row) {
					int next = (k == 3) ? 0 : (k + 1);
					// When true, the tab is painted with this cell's number and bulges into the
					// neighbour; otherwise it takes the neighbour's number and cuts into this
					// cell.
					boolean item = ((i + j + isOdd + k) % 2 == 0);
					int clr = item ? column * j + i + 1 : column * y + x + 1;
					processEdge(clr, z[k][0], z[k][1], z[next][0], z[next][1], item);
				}
			}
		}
	}

	/**
	 * Fits v = a*u^2 + b*u + c through three points and returns {a, b, c}; the three u values must
	 * differ, or fct is zero.
	 */
	private double[] toMatch(double u1, double v1, double u2, double v2, double u3, double v3) {
		double fct = (u1 - u2) * (u2 - u3) * (u3 - u1);
		double ffa = (u1 * v2 + u2 * v3 + u3 * v1 - u1 * v3 - u2 * v1 - u3 * v2) / fct;
		double ffb = ((u2 * u2 - u3 * u3) * v1 + (u3 * u3 - u1 * u1) * v2 + (u1 * u1 - u2 * u2) * v3) / fct;
		double ffc = v1 - (ffb * u1 + ffa * u1 * u1);
		return new double[] { ffa, ffb, ffc };
	}

	private void processEdge(int clr, double u1, double v1, double u2, double v2, boolean tf) {
		double dx = u2 - u1;
		double dy = v2 - v1;
		double xc = 0.5 * (u1 + u2);
		double yc = 0.5 * (v1 + v2);
		double a = Math.sqrt((u1 - u2) * (u1 - u2) + (v1 - v2) * (v1 - v2));
		double cosa = (u2 - u1) / a;
		double sina = (v2 - v1) / a;
		// The third curve point sits near the edge midpoint, moved along the edge by up to 0.1*dim
		// and off it by 0.03 to 0.08 of dim, toward the side chosen by tf.
		double df = rdm.nextDouble() * 0.05 + 0.03;
		df = tf ? df : (-df);
		// The curve is a function of whichever axis the edge runs along more; for a mostly
		// vertical edge the coordinates are swapped, so fs gives x from y.
		boolean horiz = (Math.abs(dx) > Math.abs(dy));
		double[] fs;
		if (horiz) {
			fs = toMatch(u1, v1, u2, v2, xc + dim * (rdm.nextDouble() * 0.2 - 0.1), yc + dim * df * cosa);
		} else {
			fs = toMatch(v1, u1, v2, u2, yc + dim * (rdm.nextDouble() * 0.2 - 0.1), xc - df * sina * dim);
		}
		double f = 0.14 + rdm.nextDouble() * 0.02;
		// The circle centre lies 1.22 radii from the midpoint along the normal (sina, -cosa),
		// which points out of the cell for its clockwise edges; tf false flips it, and the radius
		// is 0.14 to 0.16 of dim.
		a = dim * sina * 1.22 * f;
		double b = -cosa * dim * 1.22 * f;
		a = tf ? a : (-a);
		b = tf ? b : (-b);
		double radius = (f) * dim;
		double xo = xc + a;
		double yo = yc + b;
		DrawUtil.fillCircle(xo, yo, radius, data, width, clr);
		// The rounded centre of each tab, kept in drawing order.
		corners.add(new int[] { (int) (0.5 + xo), (int) (0.5 + yo) });
		double r2 = radius * radius;
		f = 0.7 * f;
		double[][] q = new double[4][2];
		// Builds the neck. q[0] and q[1] lie on the fitted curve at 0.7 radius on each side of the
		// midpoint, and q[3-i] is where the line through that edge point, perpendicular to the
		// edge, meets the circle, so the corners run curve, curve, circle, circle without
		// crossing.
		for (int i = 0; i < 2; i++) {
			double x = (xc - dim * f * cosa * (i * 2 - 1));
			double y = (yc - dim * f * sina * (i * 2 - 1));
			if (horiz) {
				q[i][0] = x;
				q[i][1] = fs[0] * x * x + fs[1] * x + fs[2];
			} else {
				q[i][1] = y;
				q[i][0] = fs[0] * y * y + fs[1] * y + fs[2];
			}
			double z = cosa * x + sina * y;
			double b1;
			// Solves the line cosa*x + sina*y = z against the circle for whichever coordinate
			// divides by the larger of cosa and sina, avoiding a near-zero divisor; of the two
			// roots it keeps the one nearer the edge point, on the circle's near side.
			if (Math.abs(cosa) > Math.abs(sina)) {
				double c = z - cosa * xo;
				b1 = sina * c + cosa * cosa * yo;
				c = c * c + cosa * cosa * (yo * yo - r2);
				c = Math.sqrt(b1 * b1 - c);
				a = b1 - c;
				b1 = b1 + c;
				q[3 - i][1] = Math.abs(a - y) > Math.abs(b1 - y) ? b1 : a;
				q[3 - i][0] = (z - q[3 - i][1] * sina) / cosa;
			} else {
				double c = z - sina * yo;
				b1 = cosa * c + sina * sina * xo;
				c = c * c + sina * sina * (xo * xo - r2);
				c = Math.sqrt(b1 * b1 - c);
				a = b1 - c;
				b1 = b1 + c;
				q[3 - i][0] = Math.abs(a - x) > Math.abs(b1 - x) ? b1 : a;
				q[3 - i][1] = (z - q[3 - i][0] * cosa) / sina;
			}
		}
		DrawUtil.fillPolygon(q, data, width, clr);
	}

	/**
	 * Returns the list field itself, which grows with each processEdge call.
	 */
	public List<int[]> getCorners() {
		return corners;
	}

	public int getColumn() {
		return column;
	}

	public int getRow() {
		return row;
	}

	public int getDim() {
		return dim;
	}

	public int[] getBodyData() {
		return data;
	}

	public int[] getBorderData() {
		return dataEx;
	}
}
