/*
 * Acts on the intent it was started with. An ACTION_VIEW intent has its data handed unchanged to
 * Hadits4mActivity, and this screen then finishes. An ACTION_SEARCH intent runs its query through
 * HaditsProvider and lists the matches. The header shows the match count, and a clicked row opens
 * the reader at the provider's content URI plus that row's id. Any other action leaves both views
 * as the layout set them.
 */
package id.web.harimurti.hadits4m.muslim.en;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * The searchable screen. A search lists the matching hadits through HaditsProvider, and a picked
 * suggestion (ACTION_VIEW) opens its hadits in Hadits4mActivity.
 */
public class SearchActivity extends Activity {
	/**
	 * Header that reports how many matches a search found, or that none were found.
	 */
	private TextView mTextView;
	/**
	 * List the matching rows are bound to; it stays without an adapter for a view intent or when
	 * the query returns no cursor.
	 */
	private ListView mListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mTextView = (TextView) findViewById(R.id.text);
		mListView = (ListView) findViewById(R.id.list);

		Intent intent = getIntent();
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			// The suggestion's data id is already appended to the intent data
			Intent wordIntent = new Intent(this, Hadits4mActivity.class);
			wordIntent.setData(intent.getData());
			startActivity(wordIntent);
			// Finishing after starting the reader means Back from the hadits skips this otherwise
			// empty screen.
			finish();
		} else if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			// The query text is passed on as given; it is null if the intent carries no QUERY
			// extra.
			showResults(intent.getStringExtra(SearchManager.QUERY));
		}
	}

	/**
	 * The query is the only selection argument, with no selection string and no projection, so
	 * HaditsProvider decides how it matches. managedQuery ties the cursor to this activity's
	 * lifecycle, which is why it is never closed here.
	 */
	private void showResults(String query) {
		Cursor cursor = managedQuery(HaditsProvider.CONTENT_URI, null, null,
				new String[] { query }, null);
		// A null cursor is the no-results case, and the list is left without an adapter.
		if (cursor == null) {
			mTextView.setText(getString(R.string.no_results, query));
			return;
		}
		// The count picks the plural form and is also the first format argument, with the query
		// second; two matches for water read "2 hadits found for "water"".
		int count = cursor.getCount();
		mTextView.setText(getResources().getQuantityString(R.plurals.search_results,
				count, count, query));

		// Only the second suggestion text column is shown, in each row's R.id.definition view.
		// SimpleCursorAdapter needs an _id column in the cursor, and its values arrive as the id
		// in the click handler below.
		SimpleCursorAdapter words = new SimpleCursorAdapter(this, R.layout.result, cursor,
				new String[] { SearchManager.SUGGEST_COLUMN_TEXT_2 },
				new int[] { R.id.definition });
		mListView.setAdapter(words);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent wordIntent = new Intent(SearchActivity.this, Hadits4mActivity.class);
				// The adapter's id is the row's _id, so the reader gets CONTENT_URI/<id>, such as
				// CONTENT_URI/12 for the second water match. Unlike the view branch, this screen
				// stays open, so Back returns to the results.
				Uri data = Uri.withAppendedPath(HaditsProvider.CONTENT_URI, String.valueOf(id));
				wordIntent.setData(data);
				startActivity(wordIntent);
			}
		});
	}
}
