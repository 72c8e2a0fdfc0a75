/*
 * Creates and versions support.db for SupportDB, using its table and column names. onCreate builds
 * the bookmark table as an FTS3 virtual table. onUpgrade drops that table and rebuilds it, so
 * raising DATABASE_VERSION deletes every stored bookmark.
 */
package id.web.harimurti.hadits4m.muslim.en;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

// DB Helper allows you to access your databases
public class SupportDBOpenHelper extends SQLiteOpenHelper {

    /**
     * FTS3 columns carry no types, and rows are addressed by their implicit rowid.
     */
    private static final String BOOKMARK_TABLE_CREATE =
                "CREATE VIRTUAL TABLE " + SupportDB.TBL_BOOKMARK + " USING fts3 (" +
                		SupportDB.HADITS_LINK + ", " + 
                		SupportDB.NOTES +
                ");";

	private static final String TAG = "SupportDBOpenHelper";

    static final String DATABASE_NAME = "support.db";
    /**
     * SQLiteOpenHelper calls onUpgrade when the database on the device has a lower version than
     * this.
     */
    static final int DATABASE_VERSION = 1;
	
	SupportDBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
        db.execSQL(BOOKMARK_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + SupportDB.TBL_BOOKMARK);
        onCreate(db);
	}
}
