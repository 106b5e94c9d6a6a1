/*
 * Rasterizes shapes into an int array used as a row-major image: pixel (x, y) is data[y*w+x], and
 * the height is data.length/w. The draw methods mark pixels just outside an outline with a value
 * scaled by dencity from their distance to the exact line. The fill methods set every pixel inside
 * to one colour; fillPolygon first orders its corners with sort, then fills columns strip by
 * strip. name4Path turns an image path into a short display name.
 */
package com.solrovik.android.jigsaw.free;

public class DrawUtil {
	/**
	 * For each column inside the circle, x is the half-chord, and the pixels just past the top and
	 * bottom arcs get 1 plus their distance to the arc times dencity. E.g. cx=cy=10, r=5, column
	 * 13: x=4, the top is exactly 6, so data[6*w+13]=1.
	 */
	public static void  drawCircle(double cx, double cy, double r, int[] data, int w, int dencity) {
		int h=data.length/w;
	    int i0= Math.max(0, (int)Math.ceil(cx-r));
	    int i1= Math.min(w-1, (int)Math.floor(cx+r));
	    for(int i=i0;i<=i1;i++) {
	    	double x=Math.sqrt(r*r-(i-cx)*(i-cx));
	    	double ym=cy-x;
	    	int k=(int)Math.floor(ym);
	    	if (0<=k) {
	    		double dm=ym-k;
	    		data[k*w+i]=1+(int)(dm*dencity);
	    	}
	    	double yp=cy+x;
	    	k=(int)Math.ceil(yp);
	    	if (k<h) {
	    		double dp=k-yp;
	    		data[k*w+i]=1+(int)(dp*dencity);
	    	}
	    }
	}

	/**
	 * Expects four ordered corners, and the midpoint of corners 0 and 2 serves as the centre.
	 * Mostly horizontal edges are stepped by column, the others by row.
	 */
	public static void drawPolygon(double[][] d0, int[] data, int w, int dencity) {
		int h=data.length/w;
		double d0x=0.5*(d0[0][0]+d0[2][0]);
		double d0y=0.5*(d0[0][1]+d0[2][1]);
		for(int i=0;i<4;i++) {
			double di0x=d0[i][0];
			double di0y=d0[i][1];
			double di1x=d0[(i==3) ? 0 : i+1][0];
			double di1y=d0[(i==3) ? 0 : i+1][1];
			double dix=di1x-di0x;
			double diy=di1y-di0y;
			if (Math.abs(dix)>Math.abs(diy)) {
				double k=diy/dix;
				double b=di0y-k*di0x;
				int minx=(int)Math.ceil(Math.min(di0x, di1x));
				int maxx=(int)Math.floor(Math.max(di0x, di1x));
				for(int j=minx;j<=maxx;j++) {
					double y=k*j+b;
					// An edge point below the centre (larger y) marks the pixel at ceil(y), and
					// one above marks floor(y). E.g. y=7.25 above the centre with dencity 100
					// writes 25 at row 7.
					if (d0y<y) {
						int bound=(int)Math.ceil(y);
						if (bound<h) {
							double rdy=bound-y;
							data[bound*w+j]=(int)(rdy*dencity);
						}
					}
					else {
						int bound=(int)Math.floor(y);
						if (0<=bound) {
							double rdy=y-bound;
							data[bound*w+j]=(int)(rdy*dencity);
						}
					}
				}
			} else {
				double k=dix/diy;
				double b=di0x-k*di0y;
				int miny=(int)Math.ceil(Math.min(di0y, di1y));
				int maxy=(int)Math.floor(Math.max(di0y, di1y));
				for(int j=miny;j<=maxy;j++) {
					double x=k*j+b;
					if (d0x<x) {
						int bound=(int)Math.ceil(x);
						if (bound<w) {
							double rdx=bound-x;
							data[j*w+bound]=(int)(rdx*dencity);
						}
					} else {
						int bound=(int)Math.floor(x);
						if (0<=bound) {
							double rdx=x-bound;
							data[j*w+bound]=(int)(rdx*dencity);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Fills each column from ceil(cy-x) to floor(cy+x), clipped to the image.
	 */
	public static void  fillCircle(double cx, double cy, double r, int[] data, int w, int clr) {
		int h=data.length/w;
	    int i0= Math.max(0, (int)Math.ceil(cx-r));
	    int i1= Math.min(w-1, (int)Math.floor(cx+r));
	    for(int i=i0;i<=i1;i++) {
	    	double x=Math.sqrt(r*r-(i-cx)*(i-cx));
	    	int y0= Math.max(0, (int)Math.ceil(cy-x));
	    	int y1= Math.min(h-1, (int)Math.floor(cy+x));
	    	for(int j=y0;j<=y1;j++) {
	    		data[j*w+i]=clr;
	    	}
	    }
	}
	
	/**
	 * Built for three or four corners.
	 */
	public static void fillPolygon(double[][] d, int[] data, int w, int clr) {
		double[][] d0=sort(d);
		int h=data.length/w;
		int n=d0.length;
		double[][] z=new double[n][2];
		double mny=d0[0][1];
		double mxy=mny;
		for(int i=0;i<n;i++) {
			double x0=d0[i][0];
			int next=(i==n-1) ? 0 : i+1;
			double x1=d0[next][0];
			// z[i] holds the slope and intercept of the edge from corner i to the next; an edge
			// whose x changes by 1e-6 or less keeps 0 and 0.
			if (Math.abs(x1-x0)>1.0E-6) {
				double y0=d0[i][1];
				double y1=d0[next][1];
				z[i][0]=(y1-y0)/(x1-x0);
				z[i][1]=y1-z[i][0]*x1;
			}
			if (d0[i][1]<mny) mny=d0[i][1];
			if (d0[i][1]>mxy) mxy=d0[i][1];
		}
		// Row range of the polygon, clipped to 0..h-1.
		int iy0=(mny<0) ? 0 : (int)Math.ceil(mny);
		int iy1=(mxy<h) ? (int)Math.floor(mxy) : h-1;
		double[] bounds=new double[n];
		int[][] se=new int[n-1][2];
		// bounds holds the x positions where the bounding edge pair changes, and se[k] names the
		// two edges bounding strip k from bounds[k] to bounds[k+1]. The first edge gives the
		// smallest row filled (the ceiling of its y), the second the largest (the floor).
		bounds[0]=d0[0][0];
		se[0][0]=0;
		se[0][1]=n-1;
		// The neighbour of corner 0 that lies nearer in x ends strip 0; strip 1 swaps the edge
		// that ended there for the edge continuing from that neighbour.
		if (d0[1][0]>d0[n-1][0]) {
			bounds[1]=d0[n-1][0];
			bounds[2]=d0[1][0];
			se[1][0]=0;
			se[1][1]=n-2;
		} else {
			bounds[1]=d0[1][0];
			bounds[2]=d0[n-1][0];
			se[1][0]=1;
			se[1][1]=n-1;
		}
	    // With four corners, the last strip runs to corner 2 between edges 1 and 2.
	    if (n==4) {
			bounds[3]=d0[2][0];
			se[2][0]=1;
			se[2][1]=2;
	    }
		for(int k=0;k<se.length;k++) {
			int a=se[k][0];
			int b=se[k][1];
			if ((z[a]==null)||(z[b]==null)) continue;
			double ka=z[a][0];
			double kb=z[b][0];
			double ba=z[a][1];
			double bb=z[b][1];
			int ix0= Math.max(0, (int)Math.ceil(bounds[k]));
			int ix1= Math.min(w-1, (int)Math.floor(bounds[k+1]));
			for(int i=ix0;i<=ix1;i++) {
				int y0=Math.max(iy0, (int)Math.ceil(ka*i+ba));
				int y1=Math.min(iy1, (int)Math.floor(kb*i+bb));
				int p=y0*w+i;
				for(int j=y0;j<=y1;j++) {
					data[p]=clr;
					p+=w;
				}
			}
		}
	}

	/**
	 * Reorders the points starting from the leftmost one, choosing its neighbour
	 * direction by the sign of the cross product.
	 */
	private static double[][] sort(double[][] d) {
		int n=d.length;
		int k=0;
		double min=d[0][0];
		for(int i=1;i<n;i++) {
			if (d[i][0]<min) {
				min=d[i][0];
				k=i;
			}
		}
		double[][] r=new double[n][];
		r[0]=d[k];
		int k1=(k==n-1) ? 0 : k+1;
		int k_1=(k==0) ? n-1 : k-1;
		double x1=d[k1][0]-r[0][0];
		double y1=d[k1][1]-r[0][1];
		double x2=d[k_1][0]-r[0][0];
		double y2=d[k_1][1]-r[0][1];
		if (x1*y2>x2*y1) {
			r[1]=d[k1];
			r[n-1]=d[k_1];
		} else {
			r[1]=d[k_1];
			r[n-1]=d[k1];
		}
		// On a tie for leftmost, the first such point is kept; with four points the corner two
		// positions away goes to slot 2, e.g. k=3 gives d[1] and k=0 gives d[2].
		if (n==4) r[2]= (k>1) ? d[k-2] : d[k+2];
		return r;
	}
	/**
	 * Display names for the built-in images, indexed by the paths "0", "1" and "2".
	 */
	public static String[] Shipped={"Madagascar", "Chrismas", "Landscape"};
	
	/**
	 * Other paths containing "://" lose everything up to it. If still over 20 characters, only the
	 * part after the last '/' is kept, then cut to 9 + ".." + 9 characters if still too long.
	 * Plain paths lose a trailing extension, e.g. "beach.jpg" becomes "beach".
	 */
	public static String name4Path(String path) {
		String name=null;
		if (path.equals("0")||path.equals("1")||path.equals("2")) {
			int i=Integer.parseInt(path);
			name=Shipped[i];
		} else { 
			name=path;
			if (name.indexOf("://")>=0) {
				int b=name.indexOf("://");
				name=name.substring(b+3);
				if (name.length()>20) {
					b=name.lastIndexOf('/');
					if (b>0) name=name.substring(b+1);
					if (name.length()>20)
						name=name.substring(0,9)+".."+name.substring(name.length()-9);
				}
			} else {
				int b=name.lastIndexOf('.');
				if (b>0) name=name.substring(0,b);
			}
		}
		return name;
	}
}
