/*
 * Column-name strings shared by DBHelper's CREATE TABLE statements and by Database's queries and
 * writes, plus the integer codes stored in the format column; DBHelper.initGame writes AS_IS (0).
 */
package com.solrovik.android.jigsaw.free;

public class DBConstants {
	public static final String FORMAT = "format";
	public static final String ROTATE = "rotate";
	public static final String SIZE = "size";
	public static final String COLOR = "color";
	public static final String IMAGE_PATH = "image_path";
	public static final String ROW = "row";
	public static final String COLUMN = "clumn";
	public static final String MUSIC = "music";

	
	/**
	 * Values for format
	 */
	public static final int AS_IS = 0;
	public static final int FIT = 1;
	public static final int CROP = 2;
	/**
	 * Further column names used across the game, figure, stats and recent tables.
	 */
	public static final String SEED = "seed";
	public static final String TIME = "time";
	public static final String INDEX = "indx";
	public static final String X = "x";
	public static final String Y = "y";
	public static final String A = "a";
	public static final String NAME = "name";
	
}
