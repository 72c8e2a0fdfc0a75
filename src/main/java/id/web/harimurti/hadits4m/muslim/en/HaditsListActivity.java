/*
 * Shows the hadits of one chapter of a book as a list and opens a single hadits when a row is
 * tapped. The book and chapter ids come from intent extras, and HaditsDatabase supplies the
 * chapter title, the book title and the rows. A tapped row launches Hadits4mActivity with a
 * HaditsProvider CONTENT_URI built from that row's id. The layout sits inside a
 * GestureOverlayView, so left and right swipes step a number starting from the chapter's _id. Each
 * resume applies the saved text size to both titles and, through the adapter, to the rows. Without
 * extras the list, titles and adapter are never set up.
 */
package id.web.harimurti.hadits4m.muslim.en;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class HaditsListActivity extends Activity implements GestureOverlayView.OnGesturePerformedListener {
	private static final String TAG = "HaditsListActivity";
	/**
	 * Jumlah karakter dalam daftar indek.
	 */
	public static final int ITEM_LEN = 80;
	/**
	 * Start index of the cut taken from a long hadits text in the list: with ITEM_LEN at 80, a row
	 * shows characters 20 to 79, which is 60 characters, followed by "...".
	 */
	public static final int START_STR = 20;
	/**
	 * Stays null when the screen opens without extras, and setTextSize checks this before it
	 * touches any view.
	 */
	ItemAdapter adapter = null;
	private TextView tvJudulKitab;
	private TextView tvJudulBab;
	private ListView hadits_lv;
	private HaditsDatabase mHadits;
	private ArrayList<Item> hadistAList;
	private String bookID;
	/**
	 * The _id of the chapter row read from getChapter, and the number that swipes start from; it
	 * stays null without extras or without a chapter cursor.
	 */
	private String rowId;
	private GestureLibrary gestureLib;

	/**
	 * A value of 0 means no size is set, and both getView and setTextSize apply only values above
	 * zero.
	 */
	private float textSize=0;
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Wrapping the inflated layout in an overlay lets a swipe anywhere on the screen reach
		// onGesturePerformed.
		GestureOverlayView gestureOverlayView = new GestureOverlayView(this);
		View inflate = getLayoutInflater().inflate(R.layout.hadits_list, null);

		gestureOverlayView.addView(inflate);
		gestureOverlayView.addOnGesturePerformedListener(this);
		// The raw library supplies the named gestures that onGesturePerformed compares with "left"
		// and "right"; if it fails to load, the activity is asked to finish.
		gestureLib = GestureLibraries.fromRawResource(this, R.raw.leftrightupgestures);
		if (!gestureLib.load()) {
			finish();
		}

		setContentView(gestureOverlayView);
		// The action bar and its up arrow exist only from Honeycomb on, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		hadits_lv = (ListView)findViewById(R.id.lv_hadits);

		mHadits = new HaditsDatabase(this);
		hadistAList = new ArrayList<Item>();

		Bundle extras = getIntent().getExtras();
		if(extras != null)
		{
			bookID = extras.getString("BookID");
			String chapterID = extras.getString("ChapterID");	

			tvJudulBab = (TextView)findViewById(R.id.tv_judul_bab);
			tvJudulKitab = (TextView)findViewById(R.id.tv_judul_kitab);

			// The same two columns are passed to the chapter, book and hadits queries below, and
			// each one reads only these columns by name.
			String[] columns = new String[] {
				"_id",
				SearchManager.SUGGEST_COLUMN_TEXT_2
			};

			Cursor cursor = mHadits.getChapter(bookID,chapterID,columns);
			if (cursor != null) {
				cursor.moveToFirst(); 
				// The chapter title is the label followed by the first row's
				// SUGGEST_COLUMN_TEXT_2.
				tvJudulBab.setText(getString(R.string.chapter_label)+" "+cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_2)));
				rowId = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
				cursor.close();
			}

			cursor = mHadits.getBook(bookID,columns);
			if (cursor != null) {
				cursor.moveToFirst(); 
				tvJudulKitab.setText(getString(R.string.book_label)+" "+cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_2)));
				cursor.close();
			}

			Log.v(TAG,"Get Hadits List");
			// Rows are stored in hadistAList in cursor order, and a list position later indexes
			// back into this list to find the row id.
			cursor = mHadits.getHaditsList(bookID, chapterID, columns);
			if (cursor != null) {
				cursor.moveToFirst();
				// The do-while handles the row at the first position before moveToNext is tested.
				do {
					Item item = new Item();
					String SText = cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_2));
					Log.v(TAG,"Hadist:"+SText);
					item.setSText(SText);

					Log.v(TAG,"bookID:"+bookID);
					item.setBookID(bookID);

					Log.v(TAG,"chapterID:"+chapterID);
					item.setChapterID(chapterID);

					String rowID = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
					Log.v(TAG,"rowID:"+rowID);
					item.setRowID(rowID);

					item.setBookID(chapterID);

					hadistAList.add(item);

				} while (cursor.moveToNext());
				cursor.close();
			}

			adapter = new ItemAdapter(this, R.layout.chapter_list, hadistAList);

			hadits_lv.setAdapter(adapter);
			hadits_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent wordIntent = new Intent(HaditsListActivity.this,Hadits4mActivity.class);

					// Appending the row id gives a hadits/# uri, which HaditsProvider matches as a
					// single-hadits lookup; row id 42 becomes .../hadits/42.
					Uri data = Uri.withAppendedPath(HaditsProvider.CONTENT_URI, hadistAList.get(position).getRowID());
					wordIntent.setData(data);
					startActivity(wordIntent);
				}
			});

			// Tapping the book title opens that book's chapter list.
			tvJudulKitab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(bookID != null)
					{
						Intent ii = new Intent(HaditsListActivity.this, ChapterListActivity.class);
						ii.putExtra("BookID", bookID);
						startActivity(ii);
					}
				}
			});

			int HLACounter = PreferenceHelper.getHLACounter(this);

			Log.v(TAG,"HLACounter :"+HLACounter);
		}

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.hadits_list, menu);
		// The SearchView is bound to this activity's searchable configuration and is shown
		// expanded rather than as an icon.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			SearchManager searchManager =
					(SearchManager) getSystemService(Context.SEARCH_SERVICE);
			SearchView searchView =
					(SearchView) menu.findItem(R.id.search).getActionView();
			searchView.setSearchableInfo(
					searchManager.getSearchableInfo(getComponentName()));
			searchView.setIconifiedByDefault(false);		
		}
		return true; 
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.search:
			onSearchRequested();
			break;
		// The up arrow opens the chapter list for the current bookID, which is null when there
		// were no extras.
		case android.R.id.home:
			Intent ii = new Intent(this, ChapterListActivity.class);
			ii.putExtra("BookID", bookID);
			startActivity(ii);
			break;
		case R.id.bookmarks:
			onBookmarksSelected();
			break;
		case R.id.settings:
			Intent intent = new Intent(this, SettingsActivity.class);
			startActivity(intent);
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;	
	}

	/**
	 * Handles the view bookmarks event.
	 */
	private void onBookmarksSelected() {
		Intent ii = new Intent(HaditsListActivity.this, BookmarkListActivity.class);
		startActivity(ii);		
	}

	/**
	 * Wraps the same list object as hadistAList, so adapter positions match the positions used by
	 * the click listener.
	 */
	private class ItemAdapter extends ArrayAdapter<Item> {
		private ArrayList<Item> items;

		/**
		 * Constructor
		 * 
		 * @param context
		 *            The current context.
		 * @param textViewResourceId The resource ID for a layout file containing a TextView
		 * @param items The items to show.
		 */
		public ItemAdapter(Context context, int textViewResourceId, ArrayList<Item> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		/** 
		 * Returns the view for each row in the ListView
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Row views are recycled, and a new one is inflated only when no convertView is passed
			// in.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.hadits_list_item, null);
			}
			Item o = items.get(position);
			if (o != null) {
				TextView tt = (TextView) v.findViewById(R.id.tv_hadits_item);
				if (tt != null) {
					String mytext;
					// A text longer than ITEM_LEN is cut; for example, a 150-character text shows
					// characters 20 to 79 plus "...", while a text of exactly 80 characters is
					// shown whole.
					if (o.getSText().length() > ITEM_LEN) {
						mytext = o.getSText().substring(START_STR, ITEM_LEN)+"...";  
					}else mytext = o.getSText();
					tt.setText(mytext); 
				}
				// Each row takes the preferred size when it is bound, which is why
				// notifyDataSetChanged in setTextSize resizes the rows already shown.
				if (textSize>0) tt.setTextSize(textSize);				
			}
			return v;
		}
	}

	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		Log.v(TAG,"onGesturePerformed");
		String toastMessage = getString(R.string.unknown_gesture);
		// Without a chapter row there is no row id to step from, and a swipe does nothing.
		if (rowId == null) return;
		// The chapter row id, parsed as an integer, is the number the swipe steps from.
		int id = Integer.parseInt(rowId);
		ArrayList<Prediction> predictions = gestureLib.recognize(gesture);

		// Only the first prediction scoring above 1.0 acts, and the break ends the loop after that
		// one navigation; a matched name other than left or right keeps the id unchanged and the
		// unknown-gesture message.
		for (Prediction prediction : predictions) {
			if (prediction.score > 1.0) {
				if(prediction.name.contentEquals("left")){
					// A left swipe decrements and clamps at 0, so from 1 it reaches 0 and leads to
					// the book list.
					if(--id < 0) id=0;
					toastMessage = getString(R.string.goto_prev);
				} else if(prediction.name.contentEquals("right")){
					id++;
					toastMessage = getString(R.string.goto_next);
				}

				Log.v(TAG,"Go to :"+id);
				Toast.makeText(this, toastMessage,Toast.LENGTH_SHORT).show();

				// An id of 0 opens the book list and closes this screen; any other id opens that
				// hadits row, for example a right swipe from 5 opens .../hadits/6.
				if(id==0){
					Intent ii = new Intent(this, BookListActivity.class);
					startActivity(ii);
					finish();
				} else {
					Intent wordIntent = new Intent(this,Hadits4mActivity.class);
					Uri data = Uri.withAppendedPath(HaditsProvider.CONTENT_URI, String.valueOf(id));
					wordIntent.setData(data);
					startActivity(wordIntent);
				}
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running on every resume picks up a size saved while this screen was in the background.
		setTextSize();
	}

	private void setTextSize(){
		textSize = PreferenceHelper.getTextSize(this);
		// A zero or unparsable preference, or a screen opened without extras, leaves the current
		// sizes unchanged.
		if (textSize>0 && adapter != null) {
			tvJudulKitab.setTextSize(textSize);
			tvJudulBab.setTextSize(textSize);
			adapter.notifyDataSetChanged();
		}
	}
}
