/*
 * Holds, as one shared instance, the puzzle's current pieces and board dimensions. populate cuts
 * the pieces from the image with a generator seeded from the game. A game with stored moves gets
 * its pieces put back and attached neighbours regrouped. A new game gets a fresh random seed and
 * shuffled pieces, and its initial moves are written back to the game and saved through the
 * database. setDatabase must be called before a new game is populated.
 */
package com.solrovik.android.jigsaw.free;

import android.util.Log;

import com.solrovik.android.base.ImageDef;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FigureWorker {
	private static FigureWorker instance = new FigureWorker();
	private List<Figure> figures;
	private int row;
	private int column;
	private int width;
	private int height;
	private int xDim;
	private int yDim;
	private Database database;
	private ImageDef image;
	
	private FigureWorker() {
	}
	
	public static FigureWorker getInstance() {
		return instance;
	}

	public void setDatabase(Database database) {
		this.database = database;
	}

	public void populate(int width, int height, ImageDef original, GameData game) {
		this.width = width;
		this.height = height;
		image = original;
		
		// In the as-is format the board is 1.6 times the image in each direction but never smaller
		// than the view, and it snaps to the view size when within 10 pixels. For example, a
		// 600-wide image in a 955-wide view gives 960, which is within 10 of 955, so xDim becomes
		// 955.
		if (game.getFormat() == DBConstants.AS_IS) {
			xDim = Math.max(width, original.getW() * 16 / 10);
			yDim = Math.max(height, original.getH() * 16 / 10);
			if (Math.abs(xDim - width) < 10)
				xDim = width;
			if (Math.abs(yDim - height) < 10)
				yDim = height;
		} else {
			xDim = width;
			yDim = height;
		}
		
		int[][] moves = game.getFigures();
		// A game with no stored moves counts as new and gets a new seed and zero play time, so the
		// generator cuts fresh pieces. A restored game reuses its saved seed to rebuild the same
		// pieces.
		boolean newGame = (moves == null || moves.length == 0);
		if (newGame) {
			game.setSeed(new Random().nextLong());
			game.setTimePlayed(0);
		}

		FigureGenerator generator = new FigureGenerator(
				original, game.getSize(), game.getSeed());
		Figure[] fs = generator.getFigures();
		figures = new ArrayList<Figure>();
		row = generator.getRowCount();
		column = generator.getColumnCount();
		
		int imgWidth = original.getW();
		int imgHeight = original.getH();
		// Sized the same way as the as-is board but regardless of format. Pieces are shuffled over
		// this area, and restored positions are offset by the image's centred place within it.
		int fullWidth = Math.max(imgWidth * 16 / 10, width);
		int fullHeight = Math.max(imgHeight * 16 / 10, height);
		if (Math.abs(fullWidth - width) < 10)
			fullWidth = width;
		if (Math.abs(fullHeight - height) < 10)
			fullHeight = height;
		
		if (!newGame) {
			Log.d("Jigsaw", "Recreated Game");
			int ox = (fullWidth - imgWidth) / 2;
			int oy = (fullHeight - imgHeight) / 2;
			Figure prv = null;
			
			// Each move row is {piece index, x, y, orientation}. Consecutive rows that attach are
			// merged into one group, which is added to the list once, when it is created. A lone
			// piece is added only when the next row does not attach to it.
			for (int i = 0; i < moves.length; i++) {
				Figure f = fs[moves[i][0]];
				
				f.setPosition(moves[i][1], moves[i][2], ox, oy);
				f.setOrientation(moves[i][3]);
				
				if (FigureHelper.attached(f, prv, column)) {
					if (prv instanceof FigureUnion)
						((FigureUnion) prv).add(f);
					else {
						prv = new FigureUnion(prv, f);
						figures.add(prv);
					}
				} else {
					if (prv != null && !(prv instanceof FigureUnion))
						figures.add(prv);
					prv = f;
				}
			}
			
			// Adds the last lone piece; a final group was already added when it was created.
			if (!(prv instanceof FigureUnion))
				figures.add(prv);
				
			return;
		}

		Log.d("Jigsaw", "Shuffle Pieces");
		if (game.isRotate())
			FigureOrganizer.shuffleRotate(fs, fullWidth, fullHeight, imgWidth, imgHeight);
		else
			FigureOrganizer.shuffle(fs, fullWidth, fullHeight, imgWidth, imgHeight);
		int totals = fs.length;
		// Records each piece's shuffled position and orientation in the same row layout used when
		// restoring.
		int[][] newMoves = new int[totals][4];
		
		for (int i = 0; i < totals; i++) {
			figures.add(fs[i]);
			
			newMoves[i][0] = i;
			newMoves[i][1] = fs[i].getX();
			newMoves[i][2] = fs[i].getY();
			newMoves[i][3] = fs[i].getOrientation();
		}
		
		game.setRow(row);
		game.setColumn(column);
		game.setFigures(newMoves);
		database.newGame(game);
	}
	
    public List<Figure> getFigures() {
    	return figures;
    }
    
	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public Database getDatabase() {
		return database;
	}

	public int getXDim() {
		return xDim;
	}

	public int getYDim() {
		return yDim;
	}

	public ImageDef getImage() {
		return image;
	}

}
