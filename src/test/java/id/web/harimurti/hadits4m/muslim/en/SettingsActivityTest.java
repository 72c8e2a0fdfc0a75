/*
 * Covers the text size settings. The seek bar changes a sample text and a label as it moves, and
 * Save stores the size through PreferenceHelper so other screens apply it when they resume. Cancel
 * stores nothing, and stored values that do not parse fall back. One test runs on an xhdpi screen
 * to check that sizes are handled in scaled pixels, and another checks that Up goes to the book
 * list.
 */
package id.web.harimurti.hadits4m.muslim.en;

import static id.web.harimurti.hadits4m.muslim.en.ChapterListActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	static SettingsActivity open() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	@Test
	public void savedSizeIsAppliedWhenAScreenResumes() {
		Activity hadits = Robolectric.buildActivity(HaditsListActivity.class,
				new Intent().putExtra("BookID", "1").putExtra("ChapterID", "1")).setup().get();
		// Settings is reached from the hadits list's menu.
		hadits.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
		next(hadits, SettingsActivity.class);

		SettingsActivity settings = open();
		TextView sample = (TextView) settings.findViewById(R.id.tv_sample);
		float defaultSize = sample.getTextSize();
		((SeekBar) settings.findViewById(R.id.sb_font_size)).setProgress(100);
		// At progress 100, the sample grows to twice its default size plus 10; a 14 px default
		// gives 38 px. The label shows that size with one decimal.
		float size = 2 * defaultSize + 10;
		assertEquals(size, sample.getTextSize(), 0.01);
		assertEquals(settings.getString(R.string.font_size) + " : " + String.format("%.1f", size),
				((TextView) settings.findViewById(R.id.tv_font_size)).getText().toString());

		// Save finishes the screen and stores the size. The chapter list and the reader then apply
		// it to their text.
		settings.findViewById(R.id.btn_save).performClick();
		assertTrue(settings.isFinishing());
		assertEquals(size, PreferenceHelper.getTextSize(settings), 0.01);

		Activity chapter = ChapterListActivityTest.open("1");
		assertEquals(size, ((TextView) chapter.findViewById(R.id.tv_judul_kitab)).getTextSize(), 0.01);
		Activity reading = Hadits4mActivityTest.row(6).setup().get();
		assertEquals(size, ((TextView) reading.findViewById(R.id.haditsView)).getTextSize(), 0.01);

		// The slider starts at the saved size
		assertEquals(100, ((SeekBar) open().findViewById(R.id.sb_font_size)).getProgress());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void sizesAreScaledPixelsOnADenseScreen() {
		SettingsActivity settings = open();
		float layoutSize = new TextView(settings).getTextSize();
		TextView sample = (TextView) settings.findViewById(R.id.tv_sample);
		assertEquals(layoutSize, sample.getTextSize(), 0.01);
		assertEquals(settings.getString(R.string.font_size) + " : " + String.format("%.1f", layoutSize / 2),
				((TextView) settings.findViewById(R.id.tv_font_size)).getText().toString());
	}

	@Test
	public void cancelStoresNothing() {
		SettingsActivity settings = open();
		((SeekBar) settings.findViewById(R.id.sb_font_size)).setProgress(80);
		// Cancel finishes without saving, so the stored size still reads 0, the value returned
		// when none is saved.
		settings.findViewById(R.id.btn_cancel).performClick();
		assertTrue(settings.isFinishing());
		assertEquals(0, PreferenceHelper.getTextSize(settings), 0);
	}

	@Test
	public void unreadableStoredValuesFallBack() {
		Context context = RuntimeEnvironment.getApplication();
		// Both values are stored as unparsable strings. The text size then reads as 0 and the
		// counter as 1.
		context.getSharedPreferences(PreferenceHelper.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(context.getString(R.string.pref_key_text_size), "big")
				.putString(context.getString(R.string.pref_hla_counter), "many").commit();
		assertEquals(0, PreferenceHelper.getTextSize(context), 0);
		assertEquals(1, PreferenceHelper.getHLACounter(context));
	}

	@Test
	public void upGoesToTheBookList() {
		SettingsActivity settings = open();
		// The action bar shows the Up affordance, and Up starts the book list.
		assertTrue((settings.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		assertTrue(settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		next(settings, BookListActivity.class);
	}
}
