/*
 * Checks search from both ends. The manifest must route ACTION_SEARCH to SearchActivity, a query
 * lists its matches and opens one, and an empty result says so. A suggestion built the way the
 * search framework builds it from res/xml/searchable must reach the reader. HaditsProvider is also
 * queried directly for titles, shortcuts and MIME types, and for the URIs it refuses.
 */
package id.web.harimurti.hadits4m.muslim.en;

import static id.web.harimurti.hadits4m.muslim.en.ChapterListActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	/**
	 * Namespace of the android: attributes read from the searchable XML.
	 */
	static final String ANDROID = "http://schemas.android.com/apk/res/android";

	/**
	 * Starts the screen with an ACTION_SEARCH intent carrying the query in SearchManager.QUERY.
	 */
	static SearchActivity search(String query) {
		Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
		return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}

	@Test
	public void searchListsTheMatchesAndOpensOne() {
		Context context = RuntimeEnvironment.getApplication();
		// Limiting resolution to this package checks the app's own manifest entry for search.
		Intent searchIntent = new Intent(Intent.ACTION_SEARCH).setPackage(context.getPackageName());
		assertEquals(SearchActivity.class.getName(),
				context.getPackageManager().resolveActivity(searchIntent, 0).activityInfo.name);

		SearchActivity activity = search("water");
		// The header fills in the count, then the query. The second match starts with hadits
		// number 7, and clicking it opens content row 12.
		assertEquals("2 hadits found for \"water\"",
				((TextView) activity.findViewById(R.id.text)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.list);
		assertEquals(2, list.getCount());
		assertTrue(AppStart.rowText(list, 1, R.id.definition).startsWith("7 This sample hadith on clean water"));

		shadowOf(list).performItemClick(1);
		assertEquals(HaditsProvider.CONTENT_URI + "/12", next(activity, Hadits4mActivity.class).getDataString());
	}

	@Test
	public void noMatchSaysSo() {
		// A query without matches names the query in a no-results message.
		assertEquals("No hadits found for \"zebra\"",
				((TextView) search("zebra").findViewById(R.id.text)).getText().toString());
	}

	@Test
	public void pickedSuggestionOpensItsHadits() throws Exception {
		// Ask as the search framework does, from what res/xml/searchable gives it
		Context context = RuntimeEnvironment.getApplication();
		// Skips parser events until the searchable element. Its attributes supply the suggestion
		// authority, selection, intent action and intent data.
		XmlResourceParser xml = context.getResources().getXml(R.xml.searchable);
		while (!"searchable".equals(xml.getName())) xml.next();
		Uri suggest = Uri.parse("content://" + xml.getAttributeValue(ANDROID, "searchSuggestAuthority")
				+ "/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/Charity");
		Cursor cursor = context.getContentResolver().query(suggest, null,
				xml.getAttributeValue(ANDROID, "searchSuggestSelection"), new String[] { "Charity" }, null);
		// Exactly one suggestion matches "Charity", and its intent data id is what gets appended
		// to searchSuggestIntentData.
		assertEquals(1, cursor.getCount());
		String dataId = cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID));

		Intent picked = new Intent(xml.getAttributeValue(ANDROID, "searchSuggestIntentAction"))
				.setData(Uri.parse(xml.getAttributeValue(ANDROID, "searchSuggestIntentData") + "/" + dataId));
		// Only created: a view intent makes SearchActivity forward the data to the reader as row 6
		// and finish within onCreate.
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, picked).create().get();
		assertEquals(HaditsProvider.CONTENT_URI + "/6", next(activity, Hadits4mActivity.class).getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void providerAnswersTitlesTypesAndRefusesTheRest() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// Chapter and book URIs take a content row id and answer that row's chapter or book title.
		// Row 6 is in "Sample chapter on good deeds" of "Sample Book of Faith". An unknown row,
		// such as 99, gives null rather than an empty cursor.
		Cursor chapter = resolver.query(Uri.withAppendedPath(HaditsProvider.CHAPTER_URI, "6"), null, null, null, null);
		assertEquals("Sample chapter on good deeds", chapter.getString(0));
		Cursor book = resolver.query(Uri.withAppendedPath(HaditsProvider.BOOK_URI, "6"), null, null, null, null);
		assertEquals("Sample Book of Faith", book.getString(0));
		assertNull(resolver.query(Uri.withAppendedPath(HaditsProvider.CHAPTER_URI, "99"), null, null, null, null));
		assertNull(resolver.query(Uri.withAppendedPath(HaditsProvider.BOOK_URI, "99"), null, null, null, null));
		// A shortcut refresh for row 6 answers with the same id in the shortcut id column.
		Cursor shortcut = resolver.query(Uri.parse("content://" + HaditsProvider.AUTHORITY + "/"
				+ SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/6"), null, null, null, null);
		assertEquals("6", shortcut.getString(shortcut.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_SHORTCUT_ID)));

		// A single hadits URI reports HADITS_MIME_TYPE, and the suggestion path reports the search
		// framework's suggestion MIME type.
		assertEquals(HaditsProvider.HADITS_MIME_TYPE, resolver.getType(Uri.withAppendedPath(HaditsProvider.CONTENT_URI, "6")));
		assertEquals(SearchManager.SUGGEST_MIME_TYPE, resolver.getType(Uri.parse("content://"
				+ HaditsProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY)));
		// Both an unknown path and the bare content URI make query throw IllegalArgumentException.
		refused(resolver, Uri.parse("content://" + HaditsProvider.AUTHORITY + "/other"));
		refused(resolver, HaditsProvider.CONTENT_URI);
	}

	/**
	 * Passes only if the query throws IllegalArgumentException; an answer of any kind fails the
	 * test.
	 */
	private static void refused(ContentResolver resolver, Uri uri) {
		try {
			resolver.query(uri, null, null, null, null);
			fail("answered " + uri);
		} catch (IllegalArgumentException expected) {
		}
	}
}
