/*
 * Tests the chapter list screen and holds helpers that the other screen tests import. swipe feeds
 * a synthetic gesture straight to a listener, next checks the most recently started activity, and
 * open starts the screen with a BookID extra. The tests cover the header and rows, swipes that
 * step to neighbouring content rows, a missing book, and the Up button.
 */
package id.web.harimurti.hadits4m.muslim.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ChapterListActivityTest {

	/** A straight stroke in the direction (dx, dy), as a finger draws it on the overlay. */
	static void swipe(GestureOverlayView.OnGesturePerformedListener screen, int dx, int dy) {
		// Builds 20 points spaced 15 pixels apart from (200, 300), each 10 ms after the last; with
		// dx 1 and dy 0 the stroke runs flat from x 200 to x 485. Only the gesture is passed, and
		// the overlay view argument is null.
		ArrayList<GesturePoint> points = new ArrayList<GesturePoint>();
		for (int i = 0; i < 20; i++) {
			points.add(new GesturePoint(200 + dx * i * 15, 300 + dy * i * 15, i * 10));
		}
		Gesture gesture = new Gesture();
		gesture.addStroke(new GestureStroke(points));
		screen.onGesturePerformed(null, gesture);
	}

	static Intent next(Activity activity, Class<?> expected) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each call checks a
		// later start. When nothing was started it returns null, and reading its component then
		// throws.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	static ChapterListActivity open(String bookId) {
		// The book id goes in as a String extra, as the book list sends it.
		Intent intent = new Intent().putExtra("BookID", bookId);
		return Robolectric.buildActivity(ChapterListActivity.class, intent).setup().get();
	}

	@Test
	public void listsChaptersOfTheBookAndOpensOne() {
		ChapterListActivity activity = open("1");
		TextView header = (TextView) activity.findViewById(R.id.tv_judul_kitab);
		assertEquals("Book: Sample Book of Faith", header.getText().toString());
		ListView lv = (ListView) activity.findViewById(R.id.lv_chapter);
		assertEquals(2, lv.getCount());
		assertEquals("Sample chapter on belief", AppStart.rowText(lv, 0, R.id.tv_chapter_list_item));
		assertEquals("Sample chapter on good deeds", AppStart.rowText(lv, 1, R.id.tv_chapter_list_item));

		shadowOf(lv).performItemClick(1);
		Intent hadits = next(activity, HaditsListActivity.class);
		assertEquals("1", hadits.getStringExtra("BookID"));
		assertEquals("2", hadits.getStringExtra("ChapterID"));

		header.performClick();
		next(activity, BookListActivity.class);
	}

	@Test
	public void swipesStepFromTheBookRow() {
		ChapterListActivity second = open("2");
		// Book 2's own content row is 9, which the reader's heading test redirects to this screen.
		// So a right swipe opens row 10 and a left swipe opens row 8.
		swipe(second, 1, 0);
		assertEquals(HaditsProvider.CONTENT_URI + "/10", next(second, Hadits4mActivity.class).getDataString());
		swipe(second, -1, 0);
		assertEquals(HaditsProvider.CONTENT_URI + "/8", next(second, Hadits4mActivity.class).getDataString());

		ChapterListActivity first = open("1");
		// For book 1, a left swipe goes back to the book list instead of a content row, and this
		// screen finishes.
		swipe(first, -1, 0);
		next(first, BookListActivity.class);
		assertTrue(first.isFinishing());
	}

	@Test
	public void withoutABookItResumesWithASavedSizeAndIgnoresSwipes() {
		// A saved text size makes the resume path apply it. With no BookID extra there is no row
		// to step from, so a swipe starts nothing.
		PreferenceHelper.setTextSize(RuntimeEnvironment.getApplication(), 20);
		ChapterListActivity activity = Robolectric.buildActivity(ChapterListActivity.class).setup().get();
		swipe(activity, 1, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void upGoesToTheBookList() {
		ChapterListActivity activity = open("1");
		// Up reports the item as handled, opens the book list and finishes this screen.
		assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		next(activity, BookListActivity.class);
		assertTrue(activity.isFinishing());
	}
}
