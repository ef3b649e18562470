/*
 * Stores stream entries in a comments table, and favourite and history entries in two tables of
 * the same shape, through a database opened by video_MySQLiteHelper. Callers get an instance from
 * getInstance and must call open before any read or write, since every query uses the database
 * field that open sets; close releases the helper. Favourite and history writes add a row only
 * when its id is not yet stored; otherwise they only refresh the stored time. The two list readers
 * return rows newest time first as video_FavourateInfo objects, built by one shared cursor mapper
 * that relies on the column order of favAllColumInfo.
 */
package com.torlerio.videoplayer.video_db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.torlerio.videoplayer.video_HDVideoPlayerApplication;
import com.torlerio.videoplayer.video_entity.video_FavourateInfo;
import com.torlerio.videoplayer.video_entity.video_StreamInfo;

import java.util.ArrayList;

public class video_CommentsDataSource {

	// Database fields
	private SQLiteDatabase database;
	private video_MySQLiteHelper dbHelper;
	/**
	 * Column order fixes the cursor indices read by cursorToComment: 0 id, 1 stream name, 2 stream
	 * URL.
	 */
	private String[] allColumns = { video_MySQLiteHelper.COLUMN_ID, video_MySQLiteHelper.COLUMN_STREAM_NAME,
		video_MySQLiteHelper.COLUMN_STREAM_URL };
	/**
	 * Column order fixes the cursor indices read by cursorToFav: 0 id, 1 name, 2 time, 3 thumbnail
	 * URL, 4 URL, 5 subtitle path.
	 */
	private String[] favAllColumInfo = { video_MySQLiteHelper.COLUMN_ID, video_MySQLiteHelper.FAV_NAME,
		video_MySQLiteHelper.FAV_TIME, video_MySQLiteHelper.FAV_THUMBURL, video_MySQLiteHelper.FAV_URL,
		video_MySQLiteHelper.FAV_SUBTITLE_PATH };

	/**
	 * Private, so instances are only made through getInstance.
	 */
	private video_CommentsDataSource(final Context context) {
		dbHelper = new video_MySQLiteHelper(context);
	}

	/**
	 * Builds a new instance on each call rather than reusing one, using the application context.
	 * Any exception while building is swallowed and yields null, so callers must check the result.
	 */
	public static video_CommentsDataSource getInstance() {
		try {
			return new video_CommentsDataSource(video_HDVideoPlayerApplication.getContext());
		} catch (final Exception e) {
		}
		return null;
	}

	/**
	 * Must run before any query, insert, update or delete here, because those all use database,
	 * which is null until this call.
	 */
	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Returns the new row id, or -1 when SQLiteDatabase.insert fails, for example on a duplicate
	 * _id.
	 */
	public long createComment(video_StreamInfo info) {
		final ContentValues values = new ContentValues();
		values.put(video_MySQLiteHelper.COLUMN_ID, info.getId());
		values.put(video_MySQLiteHelper.COLUMN_STREAM_NAME, info.getName());
		values.put(video_MySQLiteHelper.COLUMN_STREAM_URL, info.getUrl());
		return database.insert(video_MySQLiteHelper.TABLE_COMMENTS, null, values);

	}

	/**
	 * Adds a history row only if no row has this id. When the row exists or the insert fails, only
	 * its time is updated. The return value is then -1 even if that update succeeded. Example:
	 * recording the same video twice leaves insertId at -1 on the second call, updatehistory
	 * stores the new time, and the method returns -1.
	 */
	public long createHistory(video_FavourateInfo info) {
		long insertId = -1l;
		if (!isPresent(info.getId(), video_MySQLiteHelper.TABLE_NAME_HISTORY)) {
			final ContentValues values = new ContentValues();
			values.put(video_MySQLiteHelper.COLUMN_ID, info.getId());
			values.put(video_MySQLiteHelper.FAV_NAME, info.getName());
			values.put(video_MySQLiteHelper.FAV_THUMBURL, info.getThumbUrl());
			values.put(video_MySQLiteHelper.FAV_URL, info.getUrl());
			values.put(video_MySQLiteHelper.FAV_TIME, info.getInsertedTime());
			values.put(video_MySQLiteHelper.FAV_SUBTITLE_PATH, info.getSubTitlePath());
			insertId = database.insert(video_MySQLiteHelper.TABLE_NAME_HISTORY, null, values);
		}

		if (insertId < 0) {
			updatehistory(info);
		}

		return insertId;
	}

	/**
	 * Same insert-or-refresh-time flow as createHistory, applied to the favourites table.
	 */
	public long createFav(video_FavourateInfo info) {
		long insertId = -1l;
		if (!isPresent(info.getId(), video_MySQLiteHelper.TABLE_NAME_FAVORATE)) {
			final ContentValues values = new ContentValues();
			values.put(video_MySQLiteHelper.COLUMN_ID, info.getId());
			values.put(video_MySQLiteHelper.FAV_NAME, info.getName());
			values.put(video_MySQLiteHelper.FAV_THUMBURL, info.getThumbUrl());
			values.put(video_MySQLiteHelper.FAV_URL, info.getUrl());
			values.put(video_MySQLiteHelper.FAV_TIME, info.getInsertedTime());
			values.put(video_MySQLiteHelper.FAV_SUBTITLE_PATH, info.getSubTitlePath());
			insertId = database.insert(video_MySQLiteHelper.TABLE_NAME_FAVORATE, null, values);
		}

		if (insertId < 0) {
			updateFav(info);
		}

		return insertId;
	}

	/**
	 * The id is bound as a query argument, while the table name is appended to the SQL text. Any
	 * failure, such as calling before open, is printed and reported as false, which leads the
	 * create methods to try an insert.
	 */
	public boolean isPresent(long id, final String tableName) {
		try {
			final StringBuilder queryBuilder = new StringBuilder();
			queryBuilder.append("select 1 from ");
			queryBuilder.append(tableName);
			queryBuilder.append(" where ");
			queryBuilder.append(video_MySQLiteHelper.COLUMN_ID);
			queryBuilder.append("=?");
			final Cursor cursor = database.rawQuery(queryBuilder.toString(), new String[] { Long.toString(id) });

			final boolean exist = (cursor.getCount() > 0);
			cursor.close();
			return exist;
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Changes only the time column. The id text holds only digits and perhaps a minus sign, so
	 * LIKE with no wildcard matches it as plain equality. Returns the number of rows changed.
	 */
	private int updatehistory(video_FavourateInfo info) {
		final ContentValues values = new ContentValues();
		values.put(video_MySQLiteHelper.FAV_TIME, info.getInsertedTime());
		return database.update(video_MySQLiteHelper.TABLE_NAME_HISTORY, values, video_MySQLiteHelper.COLUMN_ID
			+ " LIKE ?", new String[] { String.valueOf(info.getId()) });
	}

	private int updateFav(video_FavourateInfo info) {
		final ContentValues values = new ContentValues();
		values.put(video_MySQLiteHelper.FAV_TIME, info.getInsertedTime());
		return database.update(video_MySQLiteHelper.TABLE_NAME_FAVORATE, values, video_MySQLiteHelper.COLUMN_ID
			+ " LIKE ?", new String[] { String.valueOf(info.getId()) });
	}

	public void deleteAllHistory() {
		database.execSQL("delete from " + video_MySQLiteHelper.TABLE_NAME_HISTORY);
	}

	/**
	 * The id is written into the where clause as a number rather than bound as an argument.
	 */
	public void deleteHistory(video_FavourateInfo info) {
		final long id = info.getId();
		database.delete(video_MySQLiteHelper.TABLE_NAME_HISTORY, video_MySQLiteHelper.COLUMN_ID + " = " + id, null);
	}

	public void deleteFav(video_FavourateInfo info) {
		final long id = info.getId();
		database.delete(video_MySQLiteHelper.TABLE_NAME_FAVORATE, video_MySQLiteHelper.COLUMN_ID + " = " + id, null);
	}

	public void deleteComment(video_StreamInfo info) {
		final long id = info.getId();
		database.delete(video_MySQLiteHelper.TABLE_COMMENTS, video_MySQLiteHelper.COLUMN_ID + " = " + id, null);
	}

	/**
	 * Rows whose mapping throws are skipped. Any failure of the query itself returns null rather
	 * than an empty list. An empty table gives an empty list, because isAfterLast is true right
	 * after moveToFirst.
	 */
	public ArrayList<video_FavourateInfo> getAllFavData() {
		try {
			final ArrayList<video_FavourateInfo> InfoList = new ArrayList<video_FavourateInfo>();
			final Cursor cursor = database.query(video_MySQLiteHelper.TABLE_NAME_FAVORATE, favAllColumInfo, null, null,
				null, null, video_MySQLiteHelper.FAV_TIME + " DESC");
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				try {
					final video_FavourateInfo info = cursorToFav(cursor);
					InfoList.add(info);
				} catch (final Exception ex) {
				}
				cursor.moveToNext();
			}
			// make sure to close the cursor
			cursor.close();
			return InfoList;
		} catch (final Exception ex) {
			return null;
		}
	}

	/**
	 * Same flow as getAllFavData, reading the history table.
	 */
	public ArrayList<video_FavourateInfo> getAllHistoryData() {
		try {
			final ArrayList<video_FavourateInfo> InfoList = new ArrayList<video_FavourateInfo>();
			final Cursor cursor = database.query(video_MySQLiteHelper.TABLE_NAME_HISTORY, favAllColumInfo, null, null,
				null, null, video_MySQLiteHelper.FAV_TIME + " DESC");
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				try {
					final video_FavourateInfo info = cursorToFav(cursor);
					InfoList.add(info);
				} catch (final Exception ex) {
				}
				cursor.moveToNext();
			}
			// make sure to close the cursor
			cursor.close();
			return InfoList;
		} catch (final Exception ex) {
			return null;
		}
	}

	/**
	 * Passes column 3 as the thumbnail URL, column 4 as the URL and column 2 as the time, to fit
	 * the constructor's parameter order. The id is read as an int.
	 */
	private video_FavourateInfo cursorToFav(Cursor cursor) {
		return new video_FavourateInfo(cursor.getInt(0), cursor.getString(1),
			cursor.getString(3), cursor.getString(4), cursor.getLong(2), cursor.getString(5));
	}

	private video_StreamInfo cursorToComment(Cursor cursor) {
		return new video_StreamInfo(cursor.getInt(0), cursor.getString(1),
			cursor.getString(2));
	}
}
