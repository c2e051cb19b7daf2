package com.cyralia.tableorderpos.db;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a Uri handed back by a file picker into a file path where one can be known.
 */
public class FileUtils {

	private Context context;

	public FileUtils(Context context) {
		this.context = context;
	}

	/**
	 * A file Uri gives its path. A content Uri gives the path its provider stores in the data
	 * column, or null when the provider keeps none.
	 */
	public String getPath(Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = {MediaStore.MediaColumns.DATA};
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
			return index >= 0 && cursor.moveToFirst() ? cursor.getString(index) : null;
		} finally {
			cursor.close();
		}
	}
}
