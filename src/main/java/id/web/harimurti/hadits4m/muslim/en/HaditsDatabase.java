/*
 * Wraps a prebuilt full-text-search SQLite table in which books, chapters and hadiths are all
 * rows, told apart by zero ids. A book row has CHAPTER_ID and HADITS_ID 0, a chapter row has only
 * HADITS_ID 0, and a hadith row has neither. The constructor prepares and opens the database
 * through HaditsOpenHelper. Each lookup builds a selection for one row kind and funnels it through
 * query, and the add methods insert rows of the same shape with a LEVEL of 3, 2 or 1.
 */
package id.web.harimurti.hadits4m.muslim.en;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;

public class HaditsDatabase {
	private static final String TAG = "HaditsDatabase";

	// FTS
	static final String FTS_STEXT = "FTSsearchtext";

	// KolomSQL
	public static final String KEY_LEVEL = "LEVEL";
	public static final String BOOK_ID = "BOOK_ID";
	public static final String CHAPTER_ID = "CHAPTER_ID";
	public static final String HADITS_ID = "HADITS_ID";
	/**
	 * Row text is stored under the search-suggestion column name, so the same cursors can feed
	 * search suggestions.
	 */
	public static final String STEXT = SearchManager.SUGGEST_COLUMN_TEXT_2;

	/**
	 * Projection map used by query: plain columns map to themselves, while _id and the suggestion
	 * intent and shortcut id columns are all served from the table's rowid.
	 */
	private static final HashMap<String, String> mColumnMap = buildColumnMap();

	private final HaditsOpenHelper mDatabaseOpenHelper;
	private SQLiteDatabase mDB = null;

	public HaditsDatabase(Context context) {
		mDatabaseOpenHelper = new HaditsOpenHelper(context);

		// open DB
		try {
			// createDataBase must run before openDataBase; an IO failure becomes an Error, which
			// ends construction.
			mDatabaseOpenHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}

		try {
			mDatabaseOpenHelper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		// Handle used by every insert and query below.
		mDB = mDatabaseOpenHelper.getWritableDatabase();
	}

	private static HashMap<String, String> buildColumnMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(KEY_LEVEL, KEY_LEVEL);
		map.put(BOOK_ID, BOOK_ID);
		map.put(CHAPTER_ID, CHAPTER_ID);
		map.put(HADITS_ID, HADITS_ID);
		map.put(STEXT, STEXT);
		map.put(BaseColumns._ID, "rowid AS "
				+ BaseColumns._ID);
		map.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, "rowid AS "
				+ SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
		map.put(SearchManager.SUGGEST_COLUMN_SHORTCUT_ID, "rowid AS "
				+ SearchManager.SUGGEST_COLUMN_SHORTCUT_ID);
		return map;
	}

	public Cursor getSText(String rowId, String[] columns) {
		// Looks up by the table's rowid, the same number exposed as _id and appended to content
		// URIs.
		String selection = "rowid = ?";
		String[] selectionArgs = new String[] { rowId };

		return query(selection, selectionArgs, columns);

	}

	public Cursor getHadits(String book_id, String chapter_id, String hadits_id, String[] columns) {
		// LIKE with plain ids as arguments and no wildcard characters compares whole values, so
		// "3" matches 3 but not 13.
		String selection = BOOK_ID + " LIKE ? AND "    
				+ CHAPTER_ID + " LIKE ? AND "
				+ HADITS_ID + " LIKE ? ";
		String[] selectionArgs = new String[] { book_id, chapter_id, hadits_id };

		Log.v(TAG, "getHadits book:" + book_id
				+ "chapter:" + chapter_id
				+ "hadits:" + hadits_id);
		return query(selection, selectionArgs, columns);

	}

	public Cursor getHaditsList(String book_id, String chapter_id, String[] columns) {
		String selection = BOOK_ID + " LIKE ? AND "    
				+ CHAPTER_ID + " LIKE ? AND (" 
				+ HADITS_ID + " NOT LIKE '0')";
		String[] selectionArgs = new String[] { book_id, chapter_id };

		Log.v(TAG, "getHaditsList book:" + book_id
				+ "chapter:" + chapter_id);
		return query(selection, selectionArgs, columns);
	}

	public Cursor getChapter(String book_id, String chapter_id, String[] columns) {
		String selection = BOOK_ID + " LIKE ? AND "    
				+ CHAPTER_ID + " LIKE ? AND "       
				+ HADITS_ID + " LIKE '0' ";
		String[] selectionArgs = new String[] { book_id, chapter_id };

		Log.v(TAG, "getChapter book:" + book_id
				+ "chapter:" + chapter_id);
		return query(selection, selectionArgs, columns);
	}

	public Cursor getChapterList(String book_id, String[] columns) {
		String selection = BOOK_ID + " LIKE ? AND " 
				+ "("    
				+ CHAPTER_ID + " NOT LIKE 0) AND  " +  
				HADITS_ID + " LIKE '0' ";
		String[] selectionArgs = new String[] { book_id };

		Log.v(TAG, "getChapterList book:" + book_id);
		return query(selection, selectionArgs, columns);
	}

	public Cursor getBook(String book_id, String[] columns) {
		String selection = BOOK_ID + " LIKE ? AND " 
				+ CHAPTER_ID + " LIKE '0' AND "       
				+ HADITS_ID + " LIKE '0' ";
		String[] selectionArgs = new String[] { book_id };

		Log.v(TAG, "getBook book:" + book_id);
		return query(selection, selectionArgs, columns);
	}

	public Cursor getBookList(String[] columns) {
		String selection = CHAPTER_ID + " LIKE '0' AND "       
				+ HADITS_ID + " LIKE '0' ";

		Log.v(TAG, "getBookList");
		return query(selection, null, columns);
	}

	public long addBook(int book_id, String title) {
		ContentValues initialValues = new ContentValues();
		// Level 3 marks a book row; its CHAPTER_ID and HADITS_ID are zero so the book lookups find
		// it.
		initialValues.put(KEY_LEVEL, "3");
		initialValues.put(BOOK_ID, book_id);
		initialValues.put(CHAPTER_ID, 0);
		initialValues.put(HADITS_ID, "0");
		initialValues.put(STEXT, title);
		return mDB.insert(FTS_STEXT, null, initialValues);
	}

	public long addChapter(int book_id, int chapter_id, String title) {
		ContentValues initialValues = new ContentValues();
		// Level 2 marks a chapter row; HADITS_ID 0 makes it the chapter heading.
		initialValues.put(KEY_LEVEL, "2");
		initialValues.put(BOOK_ID, book_id);
		initialValues.put(CHAPTER_ID, chapter_id);
		initialValues.put(HADITS_ID, "0");
		initialValues.put(STEXT, title);
		return mDB.insert(FTS_STEXT, null, initialValues);
	}

	public long addHadits(int book_id, int chapter_id, int hadits_id, String hadits_text) {
		ContentValues initialValues = new ContentValues();
		// Level 1 marks a hadith row, with all three ids set.
		initialValues.put(KEY_LEVEL, "1");
		initialValues.put(BOOK_ID, book_id);
		initialValues.put(CHAPTER_ID, chapter_id);
		initialValues.put(HADITS_ID, hadits_id);
		initialValues.put(STEXT, hadits_text);
		return mDB.insert(FTS_STEXT, null, initialValues);
	}

	/**
	 * Turns each space-separated word into an FTS prefix term. Example: "fast prayer" becomes
	 * "fast* prayer*", matching words that start with either stem. Null or empty input is returned
	 * unchanged.
	 */
	private String appendWildcard(String query) {
		if (!TextUtils.isEmpty(query)) {
			// Use a StringBuilder to append wildcard after each word.
			StringBuilder builder = new StringBuilder();
			String[] splits = TextUtils.split(query, " ");
			for (String split : splits) {
				builder.append(split).append("*").append(" ");
			}
			query = builder.toString().trim();
		}

		return query;
	}

	public Cursor getHaditsMatches(String query, String[] columns) {
		// MATCH runs a full-text search on the text column; with several terms, a row must contain
		// all of them.
		String selection = STEXT + " MATCH ?";
		String[] selectionArgs = new String[] { appendWildcard(query) };
		return query(selection, selectionArgs, columns);
	}

	private Cursor query(String selection, String[] selectionArgs,
			String[] columns) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(FTS_STEXT);
		builder.setProjectionMap(mColumnMap);

		Cursor cursor = builder.query(mDB, columns, selection, selectionArgs,
				null, null, null);

		// Callers get null both when the query fails and when no rows match. Otherwise they get a
		// cursor already moved to its first row, which they must close.
		if (cursor == null) {
			return null;
		}
		if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		return cursor;
	}

}
