/*
 * Wraps a read-only SQLite database copied out of the assets. The order is: useable so the file
 * exists, then open, then the queries, then close. Image_count counts a group's rows and
 * Image_display reads one column of the group's n-th row; both filter on column grp.
 */
package com.jaldeno.tanzprofile;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The images' database, shipped in the assets as data.db. Its rows carry the group key in column
 * grp and the image's file name in column 2.
 */
public class DataBase {
	private static final String DB_NAME = "data.db";
	private final Context context;
	private SQLiteDatabase db;

	public DataBase(Context context) {
		this.context = context;
	}

	/**
	 * Copies the shipped database to the app's database folder unless it is there already.
	 */
	public void useable() {
		File file = context.getDatabasePath(DB_NAME);
		// An existing copy is kept as it is, so the asset is copied only once.
		if (file.exists()) {
			return;
		}
		file.getParentFile().mkdirs();
		try (InputStream in = context.getAssets().open(DB_NAME); OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			// Copies in 8 KB chunks until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			// Rethrown unchecked, so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}

	public void open() {
		db = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
	}

	public void close() {
		db.close();
	}

	public int Image_count(String table, String group) {
		return (int) DatabaseUtils.queryNumEntries(db, table, "grp = ?", new String[]{group});
	}

	/**
	 * The given column of the group's row-th row, rows in the order they were added.
	 */
	public String Image_display(String table, int row, String group, int column) {
		try (Cursor cursor = db.query(table, null, "grp = ?", new String[]{group}, null, null, "_id")) {
			// Row is 0-based: row 0 is the group's smallest _id. Past the last row, moveToPosition
			// returns false and getString then throws.
			cursor.moveToPosition(row);
			return cursor.getString(column);
		}
	}
}
