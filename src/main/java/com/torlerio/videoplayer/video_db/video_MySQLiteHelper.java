/*
 * Defines the table and column names shared with the data source, and creates three tables when
 * the database file is first made: a stream table and two tables with identical favourite/history
 * columns. onUpgrade runs only after DATABASE_VERSION is raised. It then drops all three tables,
 * losing every stored row, and creates them again.
 */
package com.torlerio.videoplayer.video_db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class video_MySQLiteHelper extends SQLiteOpenHelper {

	public static final String TABLE_COMMENTS = "comments";
	public static final String TABLE_NAME_HISTORY = "History";
	public static final String TABLE_NAME_FAVORATE = "Favorate";
	public static final String COLUMN_ID = "_id";
	public static final String FAV_TIME = "favouratetime";
	public static final String FAV_NAME = "NAME";
	public static final String FAV_THUMBURL = "THUMBURL";
	public static final String FAV_URL = "URL";
	public static final String FAV_SUBTITLE_PATH = "FAV_SUBTITLE_PATH";
	public static final String COLUMN_STREAM_NAME = "stream_name";
	public static final String COLUMN_STREAM_URL = "stream_url";

	private static final String DATABASE_NAME = "commments.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, and onUpgrade
	 * discards all data. Schema edits reach existing installs only through such a raise, because
	 * onCreate runs only once per file.
	 */
	private static final int DATABASE_VERSION = 1;

	// Database creation sql statement
	private static final String DATABASE_CREATE = "create table " + TABLE_COMMENTS + "( " + COLUMN_ID
		+ " int primary key, " + COLUMN_STREAM_NAME + " text not null, " + COLUMN_STREAM_URL + " text not null);";

	/**
	 * The key is declared int rather than integer, so _id is an ordinary unique column and not the
	 * rowid. Insert therefore returns the rowid, not _id. The time column's type name long gives
	 * it numeric affinity.
	 */
	private static final String CREATE_FAV = "create table " + TABLE_NAME_FAVORATE + "( " + COLUMN_ID
		+ " int primary key, " + FAV_NAME + " text not null, " + FAV_TIME + " long" + ", " + FAV_THUMBURL + " text, "
		+ FAV_URL + " text not null, " + FAV_SUBTITLE_PATH + " text" + ");";

	/**
	 * Same columns as the favourites table, so one column array and one cursor mapper serve both.
	 */
	private static final String CREATE_HISTORY = "create table " + TABLE_NAME_HISTORY + "( " + COLUMN_ID
		+ " int primary key, " + FAV_NAME + " text not null, " + FAV_TIME + " long" + ", " + FAV_THUMBURL + " text, "
		+ FAV_URL + " text not null, " + FAV_SUBTITLE_PATH + " text" + ");";

	public video_MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
		database.execSQL(CREATE_FAV);
		database.execSQL(CREATE_HISTORY);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_COMMENTS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_FAVORATE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_HISTORY);
		onCreate(db);
	}

}
