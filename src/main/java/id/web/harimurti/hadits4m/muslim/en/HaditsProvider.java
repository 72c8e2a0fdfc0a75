/*
 * Serves hadits, chapter and book data, search suggestions and shortcut refreshes from
 * HaditsDatabase, addressed by content uris under one authority. A static UriMatcher maps each uri
 * shape to a code, and query switches on that code. It passes either the row id from the last path
 * segment or the first selection argument as a search term to a private helper, which picks the
 * columns and calls the database. Chapter and book lookups take two steps and first read BOOK_ID
 * and CHAPTER_ID from the hadits row. Insert, delete and update all throw.
 */
package id.web.harimurti.hadits4m.muslim.en;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class HaditsProvider extends ContentProvider {
	String TAG = "HaditsProvider";
    /**
     * Every uri below is built on this authority, and the matcher accepts only uris that carry it.
     */
    public static String AUTHORITY = "id.web.harimurti.hadits4m.muslim.en.HaditsProvider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/hadits");
    public static final Uri CHAPTER_URI = Uri.parse("content://" + AUTHORITY + "/bab");

    public static final Uri BOOK_URI = Uri.parse("content://" + AUTHORITY + "/kitab");
    /**
     * The MIME type of a single hadits.
     */
    public static final String HADITS_MIME_TYPE =
            ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.id.web.mige.searchablehadits";

    /**
     * Created in onCreate and shared by all the query helpers.
     */
    private HaditsDatabase mHadits;

    // UriMatcher stuff
    private static final int SEARCH_HADITS = 0;
    /**
     * These codes only need to be distinct, since query and getType both switch on them.
     */
    private static final int GET_STEXT=1;
    private static final int SEARCH_SUGGEST = 2;
    private static final int REFRESH_SHORTCUT = 3;
    private static final int GET_CHAPTER = 4;
    private static final int GET_BOOK = 5;

    private static final UriMatcher sURIMatcher = buildUriMatcher();

    /**
     * Builds up a UriMatcher for hadits, chapter, book, search suggestion and shortcut refresh queries.
     */
    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);
        // to get definitions...
        matcher.addURI(AUTHORITY, "hadits", SEARCH_HADITS);
        // The # wildcard matches only a numeric segment, so a uri such as hadits/abc gets NO_MATCH
        // and query throws.
        matcher.addURI(AUTHORITY, "hadits/#", GET_STEXT);
        matcher.addURI(AUTHORITY, "bab/#", GET_CHAPTER);
        matcher.addURI(AUTHORITY, "kitab/#", GET_BOOK);
        // to get suggestions...
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
        // Suggestion uris match with or without a trailing segment; in both cases query takes the
        // search text from selectionArgs.
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);

        // to get shortcut (refresh) suggestion
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT, REFRESH_SHORTCUT);
        // The trailing segment is the shortcut id, which refreshShortcut reads as a row id.
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*", REFRESH_SHORTCUT);
        return matcher;
    }

    @Override
    public boolean onCreate() {
        mHadits = new HaditsDatabase(getContext());
        return true;
    }

    /**
     * Handles all the hadits searches and suggestion queries from the Search Manager.
     * When requesting a specific hadits, chapter or book, the uri alone is required.
     * When searching all of the hadits for matches, the selectionArgs argument must carry
     * the search query as the first element.
     * All other arguments are ignored.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
    	
    	Cursor cursor;
        // Use the UriMatcher to see what kind of query we have and format the db query accordingly
        switch (sURIMatcher.match(uri)) {
            case SEARCH_SUGGEST:
            	// A null array throws here, and an empty array fails at selectionArgs[0].
            	if (selectionArgs == null) {
                    throw new IllegalArgumentException(
                            "selectionArgs must be provided for the Uri: " + uri);
                }
                cursor = getSuggestions(selectionArgs[0]);
                break;
            case SEARCH_HADITS:
            	if (selectionArgs == null) {
                    throw new IllegalArgumentException(
                            "selectionArgs must be provided for the Uri: " + uri);
                }
                cursor = search(selectionArgs[0]);
                break;
            case GET_STEXT:
                cursor = getSText(uri);
                break;
            case REFRESH_SHORTCUT:
                cursor = refreshShortcut(uri);
                break;
            case GET_CHAPTER:
                cursor = getChapter(uri);
                break;
            case GET_BOOK:
                cursor = getBook(uri);
                break;
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
        return cursor;
    }

    private Cursor getSuggestions(String query) {
        // Both search helpers lowercase the term, so getHaditsMatches always receives lowercase
        // text.
        query = query.toLowerCase();
        // SUGGEST_COLUMN_INTENT_DATA_ID is requested so that a chosen suggestion carries its row
        // id into the intent it launches.
        String[] columns = new String[] {
                "_id",
                SearchManager.SUGGEST_COLUMN_TEXT_2,
                SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID};

        return mHadits.getHaditsMatches(query, columns);
    }
    
    private Cursor search(String query) {
        query = query.toLowerCase();
        String[] columns = new String[] {
                "_id",
                SearchManager.SUGGEST_COLUMN_TEXT_2};

        return mHadits.getHaditsMatches(query, columns);
    }
    
    private Cursor getSText(Uri uri) {
        // For .../hadits/42 the row id is "42".
        String rowId = uri.getLastPathSegment();
        String[] columns = new String[] {
                "_id",
                "BOOK_ID",
                "CHAPTER_ID",
                "HADITS_ID",
                SearchManager.SUGGEST_COLUMN_TEXT_2};

        return mHadits.getSText(rowId, columns);
    }
    
    private Cursor getChapter(Uri uri) {
        String rowId = uri.getLastPathSegment();
        String[] columns = new String[] {
        		"BOOK_ID",
                "CHAPTER_ID"};

        // The chapter is found through the hadits row, whose BOOK_ID and CHAPTER_ID then key the
        // chapter query.
        Cursor myCursor = mHadits.getSText(rowId, columns);
        // A row id that matches no hadits row gives no result.
        if (myCursor == null) return null;
        myCursor.moveToFirst(); 
    	int cIndex = myCursor.getColumnIndexOrThrow("BOOK_ID");
    	String bookID = myCursor.getString(cIndex);

    	cIndex = myCursor.getColumnIndexOrThrow("CHAPTER_ID");
    	String chapterID = myCursor.getString(cIndex);
    	// The first cursor is closed before the second query, and only the chapter cursor is
    	// returned to the caller to close.
    	myCursor.close();
    	
    	String[] chapter_columns = new String[] {
                SearchManager.SUGGEST_COLUMN_TEXT_2};

    	Log.v(TAG,"getChpater");
        return mHadits.getChapter(bookID, chapterID, chapter_columns);
    }
    
    private Cursor getBook(Uri uri) {
        // Takes the same first step as getChapter, but only BOOK_ID is read from the row.
        String rowId = uri.getLastPathSegment();
        String[] columns = new String[] {
        		"BOOK_ID",
                "CHAPTER_ID"};

        Cursor myCursor = mHadits.getSText(rowId, columns);
        if (myCursor == null) return null;
        myCursor.moveToFirst(); 
    	int cIndex = myCursor.getColumnIndexOrThrow("BOOK_ID");
    	String bookID = myCursor.getString(cIndex);
    	myCursor.close();
    	
    	String[] chapter_columns = new String[] {
                SearchManager.SUGGEST_COLUMN_TEXT_2};

    	Log.v(TAG,"getBook");
        return mHadits.getBook(bookID, chapter_columns);
    }
    
    /**
     * Handle requests to refresh an existing shortcut
     */
    private Cursor refreshShortcut(Uri uri) {
        String rowId = uri.getLastPathSegment();
        String[] columns = new String[] {
                "_id",
                SearchManager.SUGGEST_COLUMN_TEXT_2,
                SearchManager.SUGGEST_COLUMN_SHORTCUT_ID,
                SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID};

        return mHadits.getSText(rowId, columns);
    }

    /**
     * This method is required in order to query the supported types.
     */
    @Override
    public String getType(Uri uri) {
        // Only single-hadits, hadits-search, suggestion and shortcut uris have a type here;
        // chapter and book uris reach the default and throw.
        switch (sURIMatcher.match(uri)) {
            case GET_STEXT:
                return HADITS_MIME_TYPE;
            case SEARCH_HADITS:
            	return HADITS_MIME_TYPE;
            case SEARCH_SUGGEST:
                return SearchManager.SUGGEST_MIME_TYPE;
            case REFRESH_SHORTCUT:
                return SearchManager.SHORTCUT_MIME_TYPE;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The provider is read-only, and every write method throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
