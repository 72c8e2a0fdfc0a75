/*
 * Shows the list of books. onCreate hides the list behind a progress bar and starts startLoadDB,
 * whose worker thread fills bookTitleAList from HaditsDatabase and then posts back through handler
 * to reveal the list and apply the text size. Tapping a book opens ChapterListActivity with that
 * book's BOOK_ID as the "BookID" extra. The options menu leads to search, bookmarks and settings,
 * and onResume reapplies the stored text size so changes made in settings show on return.
 */
package id.web.harimurti.hadits4m.muslim.en;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;

public class BookListActivity extends Activity {
	private static final String TAG = "BookListActivity";
	private ListView book_lv;
	private TextView book_tv;
	private ProgressBar book_pb;
	/**
	 * Backing list that both the adapter and the loader thread use; each Item holds a book title
	 * and its BOOK_ID.
	 */
	ArrayList<Item> bookTitleAList;
	ItemAdapter adapter;
	HaditsDatabase hadistDatabase;
	private Handler handler;
	/**
	 * Zero until setTextSize reads the preference; getView only resizes rows when it is above
	 * zero.
	 */
	private float textSize = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_list);
		book_lv = (ListView) findViewById(R.id.lv_book);
		book_tv = (TextView) findViewById(R.id.tv_book);
		book_pb = (ProgressBar) findViewById(R.id.pb_book);
		bookTitleAList = new ArrayList<Item>();
		adapter = new ItemAdapter(this, R.layout.book_list, bookTitleAList);
        book_lv.setAdapter(adapter);
 		book_lv.setVisibility(View.GONE);
		book_pb.setVisibility(View.VISIBLE);
		book_tv.setText("Loading ...");
		// Created on the UI thread before startLoadDB runs, so runnables posted from the worker
		// thread run on the main thread, where views may be touched.
		handler = new Handler();
		startLoadDB();
		
		book_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			    Intent ii = new Intent(BookListActivity.this, ChapterListActivity.class);
			    // ChapterListActivity reads this same "BookID" key to load the book's chapters.
			    ii.putExtra("BookID", bookTitleAList.get(position).getBookID());
	            startActivity(ii);
	            Log.v(TAG, "Clicked:"+bookTitleAList.get(position).getSText());
			}
		});
		
		try {
			// Compares the installed version name with the one PreferenceHelper last stored; on a
			// difference it logs the upgrade and stores the new name, so the branch runs once per
			// version change.
			String appVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			if (!PreferenceHelper.getLastAppVersionName(this).equals(appVersionName)) {
				if (BuildConfig.DEBUG) Log.v(TAG, "Version upgraded from "+PreferenceHelper.getLastAppVersionName(this) + " to "+appVersionName);
				PreferenceHelper.setLastAppVersionName(this, appVersionName);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}		
	}
	
	private void startLoadDB(){
		Runnable loadDBRunnable = new Runnable(){
	        @Override
	        public void run() {
	            // The database is opened here, on the worker thread, so opening and querying it
	            // keeps the UI thread free while the progress bar shows.
	            hadistDatabase = new HaditsDatabase(BookListActivity.this);

	    		String[] columns = new String[] { 
	    				"BOOK_ID",
	    				"suggest_text_2"
	    		};

	    		if (BuildConfig.DEBUG) Log.v(TAG, "Get BookList");
	    		Cursor cursor = hadistDatabase.getBookList(columns);

	    		// Put cursor data into arraylist
	    		if (cursor!=null){
	    			// Walks the rows in cursor order: each row becomes an Item with its title from
	    			// suggest_text_2 and its id from BOOK_ID.
	    			cursor.moveToFirst();
	    			do {
	    				Item item = new Item();
	    				String SText = cursor.getString(cursor.getColumnIndexOrThrow("suggest_text_2"));
	    				if (BuildConfig.DEBUG) Log.v(TAG,"KITAB:"+SText);
	    				item.setSText(SText);
	    				String bookID = cursor.getString(cursor.getColumnIndexOrThrow("BOOK_ID")); 
	    				if (BuildConfig.DEBUG) Log.v(TAG,"ID:"+bookID);
	    				item.setBookID(bookID);
	    				
	    				bookTitleAList.add(item);
	    			} while (cursor.moveToNext());
	    			cursor.close();
	    		}
	    		
				// Show the loaded list on the UI thread
				handler.post(new Runnable() {
					@Override
					public void run() {
			 			book_lv.setVisibility(View.VISIBLE);
						book_pb.setVisibility(View.GONE);
						book_tv.setText(getString(R.string.title_activity_book_list));
						// This also calls notifyDataSetChanged, which makes the list draw the
						// items the worker thread added.
						setTextSize();
					}
				});
			}
		};
			
		Thread thread = new Thread(loadDBRunnable);
		thread.start();
	}

	@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.book_list, menu);
		// SearchView as an action view exists only from Honeycomb on; there it is bound to this
		// activity's searchable configuration and shown expanded rather than as an icon.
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
		// Search and bookmarks report the item as handled; settings starts SettingsActivity but
		// leaves result false.
		case R.id.search:
			onSearchRequested();
			result = true;
			break;
		
		case R.id.bookmarks:
			onBookmarksSelected();
			result = true;
			break;
		
		case R.id.settings:
	    	Intent ii = new Intent(this, SettingsActivity.class );
	        startActivity(ii);
			break;
		}
		return result;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the text size each time the screen returns, for example from SettingsActivity,
		// so the title and rows match the current preference.
		setTextSize();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void setTextSize() {
		textSize = PreferenceHelper.getTextSize(this);
		// A size of zero or less leaves the title at its layout size; the adapter is refreshed
		// either way.
		if (textSize > 0) {
			book_tv.setTextSize(textSize);
		}
		adapter.notifyDataSetChanged();		
	}
	
	private void onBookmarksSelected() {
    	Intent ii = new Intent(this, BookmarkListActivity.class );
        startActivity(ii);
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
			// Inflates a row only when no recycled view is offered; a recycled row is reused and
			// only its text and size are reset.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.book_list_item, null);
			}
			Item o = items.get(position);
			if (o != null) {
				TextView tt = (TextView) v.findViewById(R.id.tv_book_list_item);
				if (textSize > 0) {
					tt.setTextSize(textSize);
				}
				if (tt != null) {
					tt.setText(o.getSText());
				}				
			}
			return v;
		}
	}
}
