/*
 * Adds a third book with one chapter and one hadits through HaditsDatabase. It then reads them
 * back through each list, lookup and search query, always with the same two columns.
 */
package id.web.harimurti.hadits4m.muslim.en;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HaditsDatabaseTest {

	@Test
	public void addedRowsAreListedAndSearchable() {
		HaditsDatabase db = new HaditsDatabase(RuntimeEnvironment.getApplication());
		// addBook and addHadits return the new row ids, which the lookups below must give back in
		// their _id column.
		long book = db.addBook(3, "Sample Book of Fasting");
		db.addChapter(3, 1, "Sample chapter on the fast");
		long hadits = db.addHadits(3, 1, 11, "11 This sample hadith on fasting is made up for testing the reader and is not a real quotation.");
		String[] columns = { "_id", "suggest_text_2" };

		// Three books: the two sample books plus the one just added. The cursors below are read
		// without moveToFirst, so these queries return them already on their first row.
		assertEquals(3, db.getBookList(columns).getCount());
		Cursor chapters = db.getChapterList("3", columns);
		assertEquals(1, chapters.getCount());
		assertEquals("Sample chapter on the fast", chapters.getString(1));
		Cursor list = db.getHaditsList("3", "1", columns);
		assertEquals(1, list.getCount());
		assertEquals(hadits, list.getLong(0));
		assertEquals(book, db.getBook("3", columns).getLong(0));
		Cursor found = db.getHaditsMatches("fast", columns);
		// Three rows match "fast" across the whole database, not only the hadits added here.
		assertEquals(3, found.getCount());
	}
}
