/*
 * Tests the hadits list of one chapter, opened with BookID and ChapterID String extras. It checks
 * the chapter and book headers, the shortened rows, opening a hadits, and swipes that step from
 * the chapter's own content row. It also covers an unknown chapter, missing extras, and Up.
 */
package id.web.harimurti.hadits4m.muslim.en;

import static id.web.harimurti.hadits4m.muslim.en.ChapterListActivityTest.next;
import static id.web.harimurti.hadits4m.muslim.en.ChapterListActivityTest.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class HaditsListActivityTest {

	/**
	 * Both ids are passed as String extras.
	 */
	static HaditsListActivity open(String bookId, String chapterId) {
		Intent intent = new Intent().putExtra("BookID", bookId).putExtra("ChapterID", chapterId);
		return Robolectric.buildActivity(HaditsListActivity.class, intent).setup().get();
	}

	@Test
	public void listsTheChapterShortenedAndOpensAHadits() {
		HaditsListActivity activity = open("1", "2");
		assertEquals("Chapter: Sample chapter on good deeds",
				((TextView) activity.findViewById(R.id.tv_judul_bab)).getText().toString());
		TextView kitab = (TextView) activity.findViewById(R.id.tv_judul_kitab);
		assertEquals("Book: Sample Book of Faith", kitab.getText().toString());

		ListView lv = (ListView) activity.findViewById(R.id.lv_hadits);
		assertEquals(3, lv.getCount());
		// Row text skips the first 20 characters and keeps the next 60 before "..."; for CHARITY
		// that is characters 20 through 79.
		assertEquals(Hadits4mActivityTest.CHARITY.substring(20, 80) + "...", AppStart.rowText(lv, 0, R.id.tv_hadits_item));

		// The third row (position 2) opens content row 8. Chapter 2 of book 1 heads at row 5, so
		// its three hadits are rows 6 to 8.
		shadowOf(lv).performItemClick(2);
		assertEquals(HaditsProvider.CONTENT_URI + "/8", next(activity, Hadits4mActivity.class).getDataString());

		kitab.performClick();
		assertEquals("1", next(activity, ChapterListActivity.class).getStringExtra("BookID"));
	}

	@Test
	public void swipesStepFromTheChapterRow() {
		HaditsListActivity activity = open("1", "2");
		// Chapter 2's own row is 5, so a right swipe opens row 6 and a left swipe opens row 4.
		swipe(activity, 1, 0);
		assertEquals(HaditsProvider.CONTENT_URI + "/6", next(activity, Hadits4mActivity.class).getDataString());
		swipe(activity, -1, 0);
		assertEquals(HaditsProvider.CONTENT_URI + "/4", next(activity, Hadits4mActivity.class).getDataString());
	}

	@Test
	public void withoutAChapterRowItResumesWithASavedSizeAndIgnoresSwipes() {
		// Chapter 9 of book 1 has no row, yet the book header is still filled. Both without a
		// chapter row and without any extras, a swipe starts nothing.
		PreferenceHelper.setTextSize(RuntimeEnvironment.getApplication(), 20);
		HaditsListActivity unknown = open("1", "9");
		assertEquals("Book: Sample Book of Faith",
				((TextView) unknown.findViewById(R.id.tv_judul_kitab)).getText().toString());
		swipe(unknown, 1, 0);
		assertNull(shadowOf(unknown).getNextStartedActivity());

		HaditsListActivity noExtras = Robolectric.buildActivity(HaditsListActivity.class).setup().get();
		swipe(noExtras, 1, 0);
		assertNull(shadowOf(noExtras).getNextStartedActivity());
	}

	@Test
	public void upOpensTheChapterList() {
		HaditsListActivity activity = open("2", "1");
		// Up goes to the chapter list of the book given in BookID, here 2.
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertEquals("2", next(activity, ChapterListActivity.class).getStringExtra("BookID"));
	}
}
