/*
 * Exercises the bookmark list. Bookmarks are written through SupportDB, and the test checks that
 * they appear ordered by the number that starts their hadits text. It also checks that text and
 * notes are shortened, that a click opens the hadits, and that the close button finishes the
 * screen. Further tests cover an empty store and the Up button.
 */
package id.web.harimurti.hadits4m.muslim.en;

import static id.web.harimurti.hadits4m.muslim.en.ChapterListActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class BookmarkListActivityTest {
	/**
	 * Each bookmark is keyed by a full hadits text that starts with its number. FRIDAY starts with
	 * 10 and NIGHT with 9, yet NIGHT is listed first, so the order is numeric; as plain text, "10"
	 * would come before "9".
	 */
	static final String FRIDAY = "10 This sample hadith on gathering is made up for testing the reader and is not a real quotation. It says that the Friday prayer is offered together at noon.";
	static final String NIGHT = "9 This sample hadith on night is made up for testing the reader and is not a real quotation. It says that prayer at night is a voluntary act of worship.";

	static BookmarkListActivity open() {
		return Robolectric.buildActivity(BookmarkListActivity.class).setup().get();
	}

	@Test
	public void listsBookmarksByNumberOpensOneAndCloses() {
		SupportDB support = new SupportDB(RuntimeEnvironment.getApplication());
		// This note has a newline and runs past 40 characters, so the row must flatten and cut it.
		support.addBookmark(FRIDAY, "a long note\nthat runs past forty characters in all");
		support.addBookmark(NIGHT, "short");

		// Only created, not set up; the book list's menu handler is all this step uses.
		Activity activity = Robolectric.buildActivity(BookListActivity.class).get();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.bookmarks));
		next(activity, BookmarkListActivity.class);

		BookmarkListActivity list = open();
		ListView lv = (ListView) list.findViewById(R.id.lv_bookmark);
		assertEquals(2, lv.getCount());
		// Hadits text is cut to its first 60 characters plus "...". Notes are cut to 40 with the
		// newline turned into a space, giving "a long note that runs past forty charact...", while
		// "short" is shown whole.
		assertEquals(NIGHT.substring(0, 60) + "...", AppStart.rowText(lv, 0, R.id.tv_bookmark_item));
		assertEquals("short", AppStart.rowText(lv, 0, R.id.tv_notes));
		assertEquals(FRIDAY.substring(0, 60) + "...", AppStart.rowText(lv, 1, R.id.tv_bookmark_item));
		assertEquals("a long note that runs past forty charact...", AppStart.rowText(lv, 1, R.id.tv_notes));

		shadowOf(lv).performItemClick(1);
		// Row 1 is the FRIDAY bookmark, and its click opens content row 16 of that hadits rather
		// than anything based on the list position.
		assertEquals(HaditsProvider.CONTENT_URI + "/16", next(list, Hadits4mActivity.class).getDataString());

		// The close button is found as the second child of the list's parent, so this depends on
		// the layout's child order.
		Button close = (Button) ((ViewGroup) lv.getParent()).getChildAt(1);
		close.performClick();
		assertTrue(list.isFinishing());
	}

	@Test
	public void noBookmarksLeaveTheListEmpty() {
		// Robolectric starts each test with fresh app data, so with no bookmarks added the list
		// has no rows.
		assertEquals(0, ((ListView) open().findViewById(R.id.lv_bookmark)).getCount());
	}

	@Test
	public void upGoesToTheBookList() {
		BookmarkListActivity list = open();
		assertTrue(list.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		next(list, BookListActivity.class);
	}
}
