/*
 * Lists saved bookmarks from SupportDB, reloading and sorting them on every onResume so additions
 * or deletions made elsewhere show on return. getBookmarkList fills bookmarkAList,
 * HadistNumberComparator orders it by the number at the start of each link, and ItemAdapter draws
 * each link with a shortened note. Tapping a bookmark turns its link into a search query against
 * HaditsDatabase and opens Hadits4mActivity on the first matching row.
 */
package id.web.harimurti.hadits4m.muslim.en;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.app.NavUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookmarkListActivity extends Activity {
	private static final String TAG = "BookmarkListActivity";
	private ListView lvBookmark;
	private SupportDB mBookmark;
	private ArrayList<Bookmark> bookmarkAList;
	private ItemAdapter adapter;
	private float textSize = 0;

	@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookmark_list);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		lvBookmark = (ListView) findViewById(R.id.lv_bookmark);
		
		// Bookmarks come from SupportDB, while the hadith text they point to is looked up in
		// HaditsDatabase when a bookmark is tapped.
		mBookmark = new SupportDB(this);
		bookmarkAList = new ArrayList<Bookmark>();
		adapter = new ItemAdapter(this, R.layout.bookmark_list, bookmarkAList);
		lvBookmark.setAdapter(adapter);
		
		lvBookmark.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (BuildConfig.DEBUG) Log.v(TAG, "lvBookmark:onItemClick");
				
				// Search query is the bookmark link without its last two words
				HaditsDatabase mHadits = new HaditsDatabase(BookmarkListActivity.this);
				String haditsLink = bookmarkAList.get(position).getHaditsLink();
				String keywords[] = TextUtils.split(haditsLink, " ");
				StringBuilder myLink = new StringBuilder();
				// Trace: "12 Book of Prayer" splits into four words, and the loop keeps the first
				// two, giving "12 Book ". A link of exactly two words gives an empty query; a
				// single word is used as it is.
				if (keywords.length>1) {
					for (int ii=0; ii<keywords.length-2; ii++) myLink.append(keywords[ii] + " ");				
				} else {
					myLink.append(haditsLink);
				}

				String[] columns = new String[] { BaseColumns._ID,
						"suggest_text_2"
				};

				if (BuildConfig.DEBUG) Log.v(TAG, "lvBookmark:onItemClick = "+myLink.toString());
				Cursor cursor = mHadits.getHaditsMatches(myLink.toString(), columns);

				// Only the first matching row is used; its _ID is appended to
				// HaditsProvider.CONTENT_URI so that Hadits4mActivity opens that row.
				if (cursor!=null){
			        cursor.moveToFirst();
			        
			        String rowId = cursor.getString(cursor.getColumnIndexOrThrow(BaseColumns._ID));
			        
					Intent ii = new Intent(BookmarkListActivity.this, Hadits4mActivity.class);
	                Uri data = Uri.withAppendedPath(HaditsProvider.CONTENT_URI, rowId);
	                if (BuildConfig.DEBUG) Log.v(TAG, "rowId:"+rowId);
	                ii.setData(data);
		            startActivity(ii);
		            
		            cursor.close();
				}
			}
		});

		// Runs before any bookmarks are loaded; onResume loads them and then calls setTextSize
		// again.
		setTextSize();
	}
	
	private class ItemAdapter extends ArrayAdapter<Bookmark> {
		private static final int NOTES_LEN = 40;
		private ArrayList<Bookmark> items;

		public ItemAdapter(Context context, int textViewResourceId, ArrayList<Bookmark> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.bookmark_list_item, null);
			}
			Bookmark o = items.get(position);
			if (o != null) {
				TextView tt = (TextView) v.findViewById(R.id.tv_bookmark_item);
				if (tt != null) {
					// The link is always shown followed by "...".
					tt.setText(o.getHaditsLink()+"...");
				}				

				TextView nn = (TextView) v.findViewById(R.id.tv_notes);
				if (nn != null && o.getNotes()!=null) {
					// Newlines become spaces so the note stays on one line. For example, a
					// 50-character note shows its first 40 characters plus "...", while a note of
					// 40 characters or fewer shows whole.
					String myNotes = o.getNotes().replace('\n', ' ');
					if (myNotes.length() > NOTES_LEN) {
						nn.setText(myNotes.substring(0, NOTES_LEN)+"...");						
					} else {
						nn.setText(myNotes);
					}
				}
				
				// Zero means no stored size, so the rows keep their layout size.
				if (textSize > 0) {
					tt.setTextSize(textSize);
					nn.setTextSize(textSize);
				}
			}
			return v;
		}
	}
	
	private void setTextSize() {
		textSize = PreferenceHelper.getTextSize(this);
		if (textSize > 0) {
			// Redraws only when a size is stored; the rows read textSize in getView.
			adapter.notifyDataSetChanged();
		}
	}	
	
	private void getBookmarkList() {
		// Cleared first because this runs on every onResume; without it, each return would append
		// the same bookmarks again.
		bookmarkAList.clear();
		String[] columns = new String[] { 
				BaseColumns._ID,
				"HADITS_LINK",
				"NOTES"
		};

		Cursor cursor = mBookmark.getBookmarkList(columns);

		// Put cursor data into arraylist
		if (cursor!=null){
			// Each row yields one Bookmark holding its link, notes and _ID, the _ID kept as a
			// string.
			cursor.moveToFirst();
			do {
				Bookmark item = new Bookmark();
				String haditsLink = cursor.getString(cursor.getColumnIndexOrThrow("HADITS_LINK")); 
				if (BuildConfig.DEBUG) Log.v(TAG,"Link:"+haditsLink);
				item.setHaditsLink(haditsLink);
				
				String notes = cursor.getString(cursor.getColumnIndexOrThrow("NOTES")); 
				if (BuildConfig.DEBUG) Log.v(TAG,"Notes:"+notes);
				item.setNotes(notes);
				
				String rowId = cursor.getString(cursor.getColumnIndexOrThrow(BaseColumns._ID));
				if (BuildConfig.DEBUG) Log.v(TAG,"rowId:"+rowId);
				item.setId(rowId);

				bookmarkAList.add(item);
			} while (cursor.moveToNext());
			
			cursor.close();
	    	// Sorting runs after all rows are read, so the list is ordered by the leading hadith
	    	// number rather than by database order.
	    	Collections.sort(bookmarkAList, new HadistNumberComparator());				
		}
		// Called even when the cursor is null, so a list that was just cleared is redrawn empty.
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.bookmark_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		
		case R.id.settings:
	    	Intent ii = new Intent(this, SettingsActivity.class );
            startActivity(ii);
			result = true;
			break;
			
		case R.id.search:
			onSearchRequested();
			result = true;
			break;
			
		case android.R.id.home:
			// The Up button returns to the parent declared for this activity, within the same
			// task.
			NavUtils.navigateUpFromSameTask(this);
			result = true;
			break;
			
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		getBookmarkList();
		setTextSize();
	}

	public void onBtnClose(View v){
		finish();
	}

	public class HadistNumberComparator implements Comparator<Bookmark> {

	    @Override
	    public int compare(Bookmark o1, Bookmark o2) {
	    	// Reads the digits at the start of each link, after optional spaces and followed by
	    	// any one character. "12 Book" gives 12 and "7." gives 7, while a link without a
	    	// leading number counts as 0 and so sorts first.
	    	Pattern pattern = Pattern.compile("^\\s*(\\d+).");	    	
	    	Matcher matcher = pattern.matcher(o1.getHaditsLink());
	    	int haditsNumber1 = 0;
	    	if (matcher.find()) {
	    		haditsNumber1 = Integer.parseInt(matcher.group(1));
	    	}
	    	
	    	matcher = pattern.matcher(o2.getHaditsLink());
	    	int haditsNumber2 = 0;
	    	if (matcher.find()) {
	    		haditsNumber2 =Integer.parseInt(matcher.group(1));
	    	}

	        // Negative when o1's number is smaller, which gives ascending order; equal numbers
	        // compare as 0 and keep their relative order, since Collections.sort is stable.
	        return haditsNumber1 - haditsNumber2;
	    }

	}

}
