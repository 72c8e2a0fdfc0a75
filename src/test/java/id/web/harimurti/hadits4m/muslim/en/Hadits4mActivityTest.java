/*
 * Drives the hadits reader through intents whose data is HaditsProvider's content URI plus a row
 * id. It checks the text with its chapter and book labels, that heading rows redirect to their
 * lists, and swipes to neighbouring rows. It also covers the bookmark star with its notes field,
 * copy and share, the interstitial counter kept in preferences, and Up. The swipe and next helpers
 * come from ChapterListActivityTest.
 */
package id.web.harimurti.hadits4m.muslim.en;

import static id.web.harimurti.hadits4m.muslim.en.ChapterListActivityTest.next;
import static id.web.harimurti.hadits4m.muslim.en.ChapterListActivityTest.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Hadits4mActivityTest {
	/**
	 * Full stored text of content row 6, starting with its number. The copy, share and bookmark
	 * checks compare against it.
	 */
	static final String CHARITY = "3 This sample hadith on charity is made up for testing the reader and is not a real quotation. It says that giving to the poor never lessens wealth.";

	/**
	 * Returns the controller without running any lifecycle step, so each test chooses create() or
	 * setup() and can pause and resume later.
	 */
	static ActivityController<Hadits4mActivity> row(int rowId) {
		Intent intent = new Intent().setData(Uri.withAppendedPath(HaditsProvider.CONTENT_URI, String.valueOf(rowId)));
		return Robolectric.buildActivity(Hadits4mActivity.class, intent);
	}

	static String text(Hadits4mActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheHaditsWithItsLabels() {
		// Row 6 is in chapter 2 of book 1. Clicking the chapter label opens that chapter's hadits
		// list, and clicking the book label opens the book's chapter list.
		Hadits4mActivity activity = row(6).setup().get();
		assertEquals(CHARITY, text(activity, R.id.haditsView));
		assertEquals("Chapter: Sample chapter on good deeds", text(activity, R.id.babView));
		assertEquals("Book: Sample Book of Faith", text(activity, R.id.kitabView));

		activity.findViewById(R.id.babView).performClick();
		Intent chapter = next(activity, HaditsListActivity.class);
		assertEquals("1", chapter.getStringExtra("BookID"));
		assertEquals("2", chapter.getStringExtra("ChapterID"));
		activity.findViewById(R.id.kitabView).performClick();
		assertEquals("1", next(activity, ChapterListActivity.class).getStringExtra("BookID"));
	}

	@Test
	public void headingRowsRedirectToTheirLists() {
		// On a device a screen that finishes in onCreate is never resumed.
		Hadits4mActivity chapter = row(5).create().get();
		// Row 5 is a chapter heading: it starts the hadits list for chapter 2 and finishes. Row 9
		// does the same for book 2, opening the chapter list.
		Intent list = next(chapter, HaditsListActivity.class);
		assertEquals("2", list.getStringExtra("ChapterID"));
		assertTrue(chapter.isFinishing());

		Hadits4mActivity book = row(9).create().get();
		assertEquals("2", next(book, ChapterListActivity.class).getStringExtra("BookID"));
		assertTrue(book.isFinishing());
	}

	@Test
	public void swipesOpenTheNeighbouringRows() {
		Hadits4mActivity activity = row(6).setup().get();
		// From row 6, a right swipe opens row 7 and a left swipe opens row 5, even though row 5 is
		// a heading. At row 1, a left swipe reopens row 1 rather than row 0.
		swipe(activity, 1, 0);
		assertEquals(HaditsProvider.CONTENT_URI + "/7", next(activity, Hadits4mActivity.class).getDataString());
		swipe(activity, -1, 0);
		assertEquals(HaditsProvider.CONTENT_URI + "/5", next(activity, Hadits4mActivity.class).getDataString());

		Hadits4mActivity first = row(1).create().get();
		swipe(first, -1, 0);
		assertEquals(HaditsProvider.CONTENT_URI + "/1", next(first, Hadits4mActivity.class).getDataString());
	}

	@Test
	public void bookmarkWithNotesIsStoredAndRemovedAfterConfirming() {
		// The notes field stays hidden until the star is clicked. The bookmark and its notes are
		// in the store once the activity has paused.
		ActivityController<Hadits4mActivity> controller = row(6).setup();
		Hadits4mActivity activity = controller.get();
		EditText notes = (EditText) activity.findViewById(R.id.etNotes);
		assertEquals(View.GONE, notes.getVisibility());
		activity.findViewById(R.id.ivBookmark).performClick();
		assertEquals(View.VISIBLE, notes.getVisibility());
		notes.setText("read again");
		controller.pause();

		// Bookmarks are looked up by the full hadits text. getBookmark returns a cursor already on
		// its row, or null once the bookmark is gone.
		SupportDB support = new SupportDB(activity);
		assertEquals("read again", support.getBookmark(CHARITY, new String[] { "NOTES" }).getString(0));

		// Reopening row 6 shows the filled star and the saved notes. Editing them and pausing
		// again replaces the stored notes.
		controller = row(6).setup();
		activity = controller.get();
		ImageView star = (ImageView) activity.findViewById(R.id.ivBookmark);
		assertEquals(R.drawable.ic_action_starfill, shadowOf(star.getDrawable()).getCreatedFromResId());
		notes = (EditText) activity.findViewById(R.id.etNotes);
		assertEquals("read again", notes.getText().toString());
		notes.setText("read twice");
		controller.pause();
		assertEquals("read twice", support.getBookmark(CHARITY, new String[] { "NOTES" }).getString(0));
		// Resumed so the star clicks below act on a running screen.
		controller.resume();

		// Clicking a filled star asks for confirmation. The negative button keeps the bookmark,
		// and the positive one clears the star; the row is gone from the store after the next
		// pause.
		star.performClick();
		clickLatestDialog(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(R.drawable.ic_action_starfill, shadowOf(star.getDrawable()).getCreatedFromResId());
		star.performClick();
		clickLatestDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(R.drawable.ic_action_starblank, shadowOf(star.getDrawable()).getCreatedFromResId());
		controller.pause();
		assertNull(support.getBookmark(CHARITY, new String[] { "NOTES" }));
	}

	/**
	 * Clicks a button on the newest AlertDialog, then idles the main looper so that work posted by
	 * the click runs before the next assertion.
	 */
	private static void clickLatestDialog(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void copiesWithTheFooter() {
		Hadits4mActivity activity = row(6).setup().get();
		// Copy puts the text directly followed by the copy_footer string on the clipboard and
		// shows the copied toast. Share, below, puts a newline between text and footer and wraps
		// the ACTION_SEND intent in a chooser.
		assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.copy)));
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(CHARITY + activity.getString(R.string.copy_footer),
				clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(activity.getString(R.string.copied), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharesThroughAChooser() {
		Hadits4mActivity activity = row(6).setup().get();
		assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.share)));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(CHARITY + "\n" + activity.getString(R.string.copy_footer), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void interstitialCounterRunsDownAndResets() {
		Context context = RuntimeEnvironment.getApplication();
		// With the counter at 1, one open brings it to 0. The next open resets it to 10 and still
		// shows the hadits text.
		PreferenceHelper.setHLACounter(context, 1);
		row(6).setup();
		assertEquals(0, PreferenceHelper.getHLACounter(context));
		Hadits4mActivity activity = row(6).setup().get();
		assertEquals(10, PreferenceHelper.getHLACounter(context));
		assertEquals(CHARITY, text(activity, R.id.haditsView));
	}

	@Test
	public void upOpensTheChapterList() {
		// Up opens the hadits list of the shown row's own chapter, chapter 2 for row 6.
		Hadits4mActivity activity = row(6).setup().get();
		assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		assertEquals("2", next(activity, HaditsListActivity.class).getStringExtra("ChapterID"));
	}
}
