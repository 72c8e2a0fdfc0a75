/*
 * Shows the chapters of the book named by the "BookID" extra, with the book title above them.
 * onCreate wraps the layout in a gesture overlay and queries HaditsDatabase twice: once for the
 * book's title and row id, and once for its chapters, which fill chapterTitleAList for
 * ItemAdapter. Tapping a chapter opens HaditsListActivity with the book and chapter ids; tapping
 * the title goes back to BookListActivity. Left and right swipes step from the book's row id and
 * open that row in Hadits4mActivity, or open the book list when the count reaches zero.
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
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.app.NavUtils;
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

public class ChapterListActivity extends Activity implements GestureOverlayView.OnGesturePerformedListener {
	private static final String TAG = "ChapterListActivity";
	private ListView chapter_lv;
	private String bookId;
	/**
	 * Row id of the book, taken from getBook; swipe navigation starts from it. It stays null when
	 * no extras or no cursor arrived.
	 */
	private String rowId;
	private TextView tvJudulKitab;
	private HaditsDatabase mHadits;
	private ArrayList<Item> chapterTitleAList;
	private GestureLibrary gestureLib;
	private float textSize = 0;
	/**
	 * Stays null unless the intent carries extras, which is why setTextSize checks it.
	 */
	private ItemAdapter adapter = null; 

	@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The overlay wraps the whole inflated layout, so a gesture drawn anywhere on the screen
		// reaches onGesturePerformed.
		GestureOverlayView gestureOverlayView = new GestureOverlayView(this);
		View inflate = getLayoutInflater().inflate(R.layout.chapter_list, null);
		gestureOverlayView.addView(inflate);
		gestureOverlayView.addOnGesturePerformedListener(this);
		gestureLib = GestureLibraries.fromRawResource(this, R.raw.leftrightupgestures);
		
		// If the gesture library cannot load, finish is requested, but the rest of onCreate still
		// runs before the activity closes.
		if (!gestureLib.load()) finish();

		// Must come before the findViewById calls below, because the list and the title live
		// inside the overlay's child view.
		setContentView(gestureOverlayView);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		chapter_lv = (ListView) findViewById(R.id.lv_chapter);
		tvJudulKitab = (TextView) findViewById(R.id.tv_judul_kitab);

		mHadits = new HaditsDatabase(this);
		chapterTitleAList = new ArrayList<Item>();
		
		Bundle extras = getIntent().getExtras();
        if(extras !=null){
            // Set by BookListActivity from the BOOK_ID of the tapped book.
            bookId = extras.getString("BookID");

    		// One column array serves both getBook and getChapterList below: the first query reads
    		// _ID and suggest_text_2, the second reads CHAPTER_ID and suggest_text_2.
    		String[] columns = new String[] { BaseColumns._ID
    				, "CHAPTER_ID"
    				, "suggest_text_2"
    		};

    		if (BuildConfig.DEBUG) Log.v(TAG, "Get Chapter List");
    		Cursor cursor = mHadits.getBook(bookId, columns);
			if (cursor!=null){
				// Only the first row from getBook is read. Its suggest_text_2 becomes the title
				// after the book label, and its _ID becomes rowId.
				cursor.moveToFirst();
			    tvJudulKitab.setText(getString(R.string.book_label)+" "+cursor.getString(cursor.getColumnIndexOrThrow("suggest_text_2")));
			    rowId = cursor.getString(cursor.getColumnIndexOrThrow(BaseColumns._ID));
			    cursor.close();
			}

			tvJudulKitab.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
        			Intent ii = new Intent(ChapterListActivity.this, BookListActivity.class);
	            	startActivity(ii);
	            }
	        });
			
    		cursor = mHadits.getChapterList(bookId, columns);

    		// Put cursor data into arraylist
    		if (cursor!=null){
    			cursor.moveToFirst();
    			// Each chapter row becomes an Item with the chapter title, the current bookId and
    			// its CHAPTER_ID, so a tap has both ids without another query.
    			do {
    				Item item = new Item();
    				String SText = cursor.getString(cursor.getColumnIndexOrThrow("suggest_text_2"));
    				if (BuildConfig.DEBUG) Log.v(TAG,"BAB:"+SText);
    				item.setSText(SText);

    				if (BuildConfig.DEBUG) Log.v(TAG,"bookId:"+bookId);
    				item.setBookID(bookId);

    				String chapterID = cursor.getString(cursor.getColumnIndexOrThrow("CHAPTER_ID")); 
    				if (BuildConfig.DEBUG) Log.v(TAG,"chapterID:"+chapterID);
    				item.setChapterID(chapterID);

    				chapterTitleAList.add(item);
    			} while (cursor.moveToNext());
    			cursor.close();
    		}
    		
			adapter = new ItemAdapter(this, R.layout.chapter_list, chapterTitleAList);
	        chapter_lv.setAdapter(adapter);
	        
			chapter_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
				    Intent ii = new Intent(ChapterListActivity.this, HaditsListActivity.class);
				    // HaditsListActivity receives both "BookID" and "ChapterID" to pick the
				    // hadiths of this chapter.
				    ii.putExtra("BookID", chapterTitleAList.get(position).getBookID());
				    ii.putExtra("ChapterID", chapterTitleAList.get(position).getChapterID());
		            startActivity(ii);
				}
			});
        
        }
	}

	@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.chapter_list, menu);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
			SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
			searchView.setIconifiedByDefault(false);
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		
		case R.id.settings:
	    	Intent bi = new Intent(this, SettingsActivity.class );
            startActivity(bi);
			result = true;
			break;
			
		case R.id.search:
			onSearchRequested();
			result = true;
			break;
			
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			result = true;
			break;
			
		case R.id.bookmarks:
			onBookmarksSelected();
			result = true;
			break;
		
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	private void onBookmarksSelected() {
    	Intent ii = new Intent(this, BookmarkListActivity.class );
        startActivity(ii);		
	}

	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		if (BuildConfig.DEBUG) Log.v(TAG, "onGesturePerformed");
    	String toastMessage = getString(R.string.unknown_gesture);
    	// Without a book row there is no row id to count from, and a swipe does nothing.
    	if (rowId == null) return;
    	
    	// The book's row id is parsed once per gesture, and the swipe moves one row from it.
    	int gotoRec = Integer.parseInt(rowId);
    	ArrayList<Prediction> predictions = gestureLib.recognize(gesture);
    	for (Prediction prediction : predictions) {
    		// Thanks to the break below, only the first prediction scoring above 1.0 is acted on;
    		// when none scores that high, the swipe does nothing.
    		if (prediction.score > 1.0) {
    			if (prediction.name.contentEquals("left")) {
    				// Trace: with rowId "5", left gives 4 and right gives 6. With rowId "1", left
    				// gives 0, and any result below 0 is also raised to 0.
    				if (--gotoRec < 0) gotoRec = 0;
    				toastMessage = getString(R.string.goto_prev);
    			} else if (prediction.name.contentEquals("right")) {
    				gotoRec++;
    				toastMessage = getString(R.string.goto_next);
    			}

    			if (BuildConfig.DEBUG) Log.v(TAG, "Go to :"+gotoRec);
    			Toast.makeText(ChapterListActivity.this, toastMessage, Toast.LENGTH_SHORT).show();
    			// Zero sends the user back to the book list and closes this screen; any other
    			// value opens that row through HaditsProvider.CONTENT_URI. A recognised gesture
    			// named neither left nor right keeps gotoRec at rowId and shows the
    			// unknown-gesture message.
    			if (gotoRec==0) {
    				Intent ii = new Intent(this, BookListActivity.class );
    				startActivity(ii);
    				finish();
    			} else {
    				Intent wordIntent = new Intent(this, Hadits4mActivity.class);
    				Uri data = Uri.withAppendedPath(HaditsProvider.CONTENT_URI, String.valueOf(gotoRec));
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
		// Re-applies the stored size each time the screen returns, for example from
		// SettingsActivity.
		setTextSize();
	}

	private void setTextSize() {
		textSize = PreferenceHelper.getTextSize(this);
		if (textSize > 0) {
			// A size of zero or less leaves both the title and the rows at their layout size.
			tvJudulKitab.setTextSize(textSize);
			// A screen opened without extras has no adapter.
			if (adapter != null) adapter.notifyDataSetChanged();		
		}
	}
	
	private class ItemAdapter extends ArrayAdapter<Item> {
		private ArrayList<Item> items;

		public ItemAdapter(Context context, int textViewResourceId, ArrayList<Item> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Inflates a row only when no recycled view is offered.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.chapter_list_item, null);
			}
			Item o = items.get(position);
			if (o != null) {
				TextView tt = (TextView) v.findViewById(R.id.tv_chapter_list_item);
				if (tt != null) {
					tt.setText(o.getSText());
				}
				// Rows read textSize each time they are drawn, so the notifyDataSetChanged call in
				// setTextSize is enough to resize them.
				if (textSize > 0) {
					tt.setTextSize(textSize);
				}
			}
			return v;
		}
	}
}
