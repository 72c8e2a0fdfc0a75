package id.web.harimurti.hadits4m.muslim.en;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// DB Helper for the hadits database shipped in assets
public class HaditsOpenHelper extends SQLiteOpenHelper {

	static final String DATABASE_NAME = "hadits.db";
	static final int DATABASE_VERSION = 1;

	private final Context mContext;

	HaditsOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	/**
	 * Copies the shipped database out of assets into the databases folder, once.
	 */
	public void createDataBase() throws IOException {
		File dbFile = mContext.getDatabasePath(DATABASE_NAME);
		if (dbFile.exists()) return;
		dbFile.getParentFile().mkdirs();

		InputStream in = mContext.getAssets().open(DATABASE_NAME);
		OutputStream out = new FileOutputStream(dbFile);
		byte[] buffer = new byte[8192];
		int length;
		while ((length = in.read(buffer)) > 0) {
			out.write(buffer, 0, length);
		}
		out.close();
		in.close();
	}

	/**
	 * Opens the copied database; getWritableDatabase returns it from then on.
	 */
	public void openDataBase() throws SQLException {
		getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table comes with the shipped database copied by createDataBase.
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
