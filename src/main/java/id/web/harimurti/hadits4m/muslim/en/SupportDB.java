/*
 * Keeps notes for bookmarked hadits texts in the FTS3 table that SupportDBOpenHelper creates. The
 * constructor opens a writable database, which stays open until close(). Each call cuts the given
 * text to its first LINK_LEN characters and uses that as the key. Update, delete and single lookup
 * match that key with LIKE. Both queries go through queryBookmark, which applies the column map
 * and returns a cursor already on its first row.
 */
package id.web.harimurti.hadits4m.muslim.en;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;
import android.util.Log;

import java.util.HashMap;

// Database Access Object
public class SupportDB {
	private final SupportDBOpenHelper mDatabaseOpenHelper;
	public static final String TBL_BOOKMARK = "Bookmark";
	public final static String HADITS_LINK = "HADITS_LINK";
	public final static String NOTES = "NOTES";

	private static final String TAG = "SupportDB";

	private SQLiteDatabase mDB;
	// Bookmarks are keyed by the first LINK_LEN characters of the hadits text
	private static final int LINK_LEN = 60;

	/**
	 * FTS tables expose rowid rather than an _id column, so _ID is aliased from rowid for cursor
	 * users that need _id.
	 */
	private static final HashMap<String, String> mColumnMap = buildColumnMap();

	public SupportDB(Context context) {
		mDatabaseOpenHelper = new SupportDBOpenHelper(context);
		mDB = mDatabaseOpenHelper.getWritableDatabase();
	}

	public void close() {
		mDatabaseOpenHelper.close();
	}

	private static HashMap<String, String> buildColumnMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(HADITS_LINK, HADITS_LINK);
		map.put(NOTES, NOTES);
		map.put(BaseColumns._ID, "rowid AS " + BaseColumns._ID);
		return map;
	}
	
	public long addBookmark(String link, String notes) {
		ContentValues initialValues = new ContentValues();
		// link must be at least LINK_LEN characters long, or substring throws
		// StringIndexOutOfBoundsException.
		String shortLink = link.substring(0, LINK_LEN);
		initialValues.put(HADITS_LINK, shortLink);
		initialValues.put(NOTES, notes);
		Log.v(TAG, "addBookmark : " + shortLink);
		// Returns the new rowid, or -1 on failure. Nothing stops a second row with the same key
		// from being added.
		return mDB.insert(TBL_BOOKMARK, null, initialValues);
	}
	
	public long updateBookmark(String link, String notes) {
		String shortLink = link.substring(0, LINK_LEN);
		ContentValues values = new ContentValues();
		values.put(NOTES, notes);
	    // The key is used as a LIKE pattern, so any % or _ in the text acts as a wildcard, and
	    // ASCII letters match without regard to case.
	    String selection = HADITS_LINK + " LIKE ?" ;
	    String[] selectionArgs = new String[] { shortLink };
	    Log.v(TAG, "updateBookmark : " + shortLink);
		// Returns the number of rows changed; 0 means no bookmark matched, and none is created.
		return mDB.update(TBL_BOOKMARK, values, selection, selectionArgs );
	}
	
	public long deleteBookmark(String link) {
		String shortLink = link.substring(0, LINK_LEN);
	    String selection = HADITS_LINK + " LIKE ?";
	    String[] selectionArgs = new String[] { shortLink };
	    Log.v(TAG, "deleteBookmark : " + shortLink);
		// Returns the number of rows removed.
		return mDB.delete(TBL_BOOKMARK, selection, selectionArgs);
	}
	
	public Cursor getBookmark(String link, String [] columns) {
		String shortLink = link.substring(0, LINK_LEN);
	    String selection = HADITS_LINK + " LIKE ? ";
	    String[] selectionArgs = new String[] { shortLink };
	    Log.v(TAG, "getBookmark : " + shortLink);
	    return queryBookmark(selection, selectionArgs, columns);
	}
	
	public Cursor getBookmarkList(String [] columns) {
		Log.v(TAG, "getBookmarkList");
	    // A null selection returns every bookmark.
	    return queryBookmark(null, null, columns);
	}
	
	// Returns null when nothing matches
	private Cursor queryBookmark(String selection, String[] selectionArgs, String[] columns) {
	    SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
	    builder.setTables(TBL_BOOKMARK);
	    builder.setProjectionMap(mColumnMap);

	    // A null columns array selects every column in the map, _id included.
	    Cursor cursor = builder.query(mDB, columns, selection, selectionArgs, null, null, null);

	    if (cursor == null) {
	        return null;
	    } else if (!cursor.moveToFirst()) {
	        // Empty cursors are closed here, so callers only need to close the non-null cursors
	        // they receive.
	        cursor.close();
	        return null;
	    }
	    return cursor;
	}
}
