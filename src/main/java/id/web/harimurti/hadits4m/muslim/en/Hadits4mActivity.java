/*
 * Displays one hadith row fetched from the intent's content URI inside a gesture overlay, showing
 * its text with the book and chapter titles looked up through HaditsDatabase. Left and right
 * swipes reopen the activity on the neighbouring row id, and taps on the titles or the up button
 * open list screens. Bookmark state lives in two view tags: ivBookmark's tag holds what the user
 * currently wants, and etNotes's tag holds whether a row exists in SupportDB. onResume loads the
 * stored state through checkBookmark and onPause writes any difference back. Every few openings an
 * interstitial ad is shown, counted through PreferenceHelper.
 */
package id.web.harimurti.hadits4m.muslim.en;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.GestureOverlayView.OnGesturePerformedListener;
import android.gesture.Prediction;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

import java.util.ArrayList;

public class Hadits4mActivity extends Activity implements
        OnGesturePerformedListener {
    private static final String TAG = "Hadits4mActivity";
    /**
     * Tags are compared with == against these two constants, so only these exact Boolean objects
     * may be stored as tags; an equal but different Boolean object would match neither.
     */
    private static final Boolean BOOKMARKED = true;
    private static final Boolean NO_BOOKMARK = false;

    private GestureLibrary gestureLib;
    /**
     * Row id from the cursor's _id column, kept as text; onGesturePerformed parses it to an int to
     * find the neighbouring row.
     */
    private String rowId;
    private String haditsId;
    private String bookId;
    private String chapterId;
    private TextView haditsView;
    private TextView kitabView;
    private TextView babView;
    private EditText etNotes;
    /**
     * Full hadith text; besides being displayed, it is the key passed to SupportDB to read, add,
     * update and delete this hadith's bookmark.
     */
    private String haditsStr;
    private float textSize;
    private ImageView ivBookmark;
    private SupportDB mSupport;
    private HaditsDatabase mHadits;
    // ad
    private InterstitialAd interstitial;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // gesture
        GestureOverlayView gestureOverlayView = new GestureOverlayView(this);
        // The word layout is placed inside the overlay so swipes anywhere on the screen reach
        // onGesturePerformed; findViewById works later because the overlay becomes the content
        // view.
        View inflate = getLayoutInflater().inflate(R.layout.word, null);
        gestureOverlayView.addView(inflate);
        gestureOverlayView.addOnGesturePerformedListener(this);
        gestureLib = GestureLibraries.fromRawResource(this,
                R.raw.leftrightupgestures);
        // Without the gesture library the activity cannot handle swipes, so it finishes.
        if (!gestureLib.load()) {
            finish();
        }

        setContentView(gestureOverlayView);

        // show back button on header for honeycomb
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // bookmark
        ivBookmark = (ImageView) findViewById(R.id.ivBookmark);
        // Starts unbookmarked; checkBookmark in onResume sets the real state from SupportDB.
        ivBookmark.setTag(NO_BOOKMARK); // no bookmark by default

        // init databases
        mHadits = new HaditsDatabase(this);
        mSupport = new SupportDB(this);

        Intent intent = getIntent();
        Uri uri = intent.getData();
        // managedQuery ties the cursor to the activity's lifecycle, so it is not closed here; a
        // null cursor means the URI gave no result.
        Cursor cursor = managedQuery(uri, null, null, null, null);
        if (cursor == null) {
            finish();
        } else {
            cursor.moveToFirst();

            // get the views
            kitabView = (TextView) findViewById(R.id.kitabView);
            babView = (TextView) findViewById(R.id.babView);
            etNotes = (EditText) findViewById(R.id.etNotes);
            haditsView = (TextView) findViewById(R.id.haditsView);
            // Make the text scrollable
            haditsView.setMovementMethod(new ScrollingMovementMethod());

            // set user settings
            setTextSize();

            // get book_id
            int cIndex = cursor.getColumnIndexOrThrow("BOOK_ID");
            bookId = cursor.getString(cIndex);
            // get chapter_id
            cIndex = cursor.getColumnIndexOrThrow("CHAPTER_ID");
            chapterId = cursor.getString(cIndex);
            // get rowid
            cIndex = cursor.getColumnIndexOrThrow("_id");
            rowId = cursor.getString(cIndex);
            // get hadits_id
            cIndex = cursor.getColumnIndexOrThrow("HADITS_ID");
            haditsId = cursor.getString(cIndex);
            // Open chapter presenter if no hadits id
            if (haditsId.contentEquals("0") && !chapterId.contentEquals("0")) {
                Intent ii = new Intent(Hadits4mActivity.this,
                        HaditsListActivity.class);
                ii.putExtra("BookID", bookId);
                ii.putExtra("ChapterID", chapterId);
                startActivity(ii);
                // kill this activity
                finish();
            }
            // Open book presenter if no chapter id
            if (chapterId.contentEquals("0") && !bookId.contentEquals("0")) {
                Intent ii = new Intent(Hadits4mActivity.this,
                        ChapterListActivity.class);
                ii.putExtra("BookID", bookId);
                startActivity(ii);
                // kill this activity
                finish();
            }

            // get suggest_text_2 (hadits)
            int hIndex = cursor.getColumnIndexOrThrow("suggest_text_2");
            haditsStr = cursor.getString(hIndex);
            haditsView.setText(haditsStr);
            Log.v(TAG, "Show hadits");

            // Only the display text column is requested for the heading lookups.
            String colsMyCursor[] = { HaditsDatabase.STEXT };

            // get chapter
            Log.v(TAG, "Get Bab");
            // HaditsDatabase returns null when no row matches, and otherwise a cursor already on
            // its first row, so it is read directly and closed here.
            cursor = mHadits.getChapter(bookId, chapterId, colsMyCursor);
            if (cursor != null) {
                hIndex = cursor.getColumnIndexOrThrow("suggest_text_2");
                babView.setText(getString(R.string.chapter_label) + " "
                        + cursor.getString(hIndex));
                cursor.close();
                Log.v(TAG, "Show Bab");
            }
            // get book
            cursor = mHadits.getBook(bookId, colsMyCursor);
            if (cursor != null) {
                hIndex = cursor.getColumnIndexOrThrow("suggest_text_2");
                kitabView.setText(getString(R.string.book_label) + " "
                        + cursor.getString(hIndex));
                cursor.close();
                Log.v(TAG, "Show Kitab");
            }

            // on babView clicked will redirect to chapter menu
            babView.setOnClickListener(new OnClickListener() {
                // Tapping the chapter title opens the list of hadiths in this chapter, while the
                // book title below opens the book's chapter list.
                public void onClick(View v) {
                    if (bookId != null && chapterId != null) {
                        Intent ii = new Intent(Hadits4mActivity.this,
                                HaditsListActivity.class);
                        ii.putExtra("BookID", bookId);
                        ii.putExtra("ChapterID", chapterId);
                        startActivity(ii);
                    }
                }
            });

            // on kitabView clicked will redirect to book menu
            kitabView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (bookId != null) {
                        Intent ii = new Intent(Hadits4mActivity.this,
                                ChapterListActivity.class);
                        ii.putExtra("BookID", bookId);
                        startActivity(ii);
                    }
                }
            });
        }

        // show ad when the counter runs out, otherwise count down
        int HLACounter = PreferenceHelper.getHLACounter(this);
        Log.v(TAG, "HLACounter :" + HLACounter);
        if (HLACounter < 1) {
            showInter();
            PreferenceHelper.resetHLACounter(this);
        } else
            PreferenceHelper.decrementHLACounter(this);

    }

    // show interstitials screen ad
    private void showInter() {
        // Create the interstitial.
        interstitial = new InterstitialAd(this, "YOUR_AD_UNIT_ID");
        // Create ad request.
        AdRequest adRequest = new AdRequest();
        // The ad is displayed only when onReceiveAd reports that this same interstitial has
        // loaded.
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            public void onReceiveAd(Ad ad) {
                Log.d(TAG, "Received ad");
                if (ad == interstitial)
                    interstitial.show();

            }

            // A failed load is only logged; the screen stays as it is.
            public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
                Log.d(TAG, "failed to receive ad (" + errorCode + ")");
            }

            public void onPresentScreen(Ad ad) {
            }

            public void onDismissScreen(Ad ad) {
            }

            public void onLeaveApplication(Ad ad) {
            }
        });

    }

    /**
     * Resets the notes box and star to unbookmarked, then, if SupportDB has a row for haditsStr,
     * shows its notes and marks both star and notes tags as bookmarked, so onPause will update the
     * row rather than add a new one.
     */
    private void checkBookmark() {
        // set default
        etNotes.setVisibility(View.GONE);
        etNotes.setTag(NO_BOOKMARK);
        setIvBookmark(NO_BOOKMARK);

        String[] columnsNotes = { "NOTES" };
        Cursor cursor = mSupport.getBookmark(haditsStr, columnsNotes);

        if (cursor != null) {
            int hIndex = cursor.getColumnIndexOrThrow("NOTES");
            String notes = cursor.getString(hIndex);
            cursor.close();
            etNotes.setText(notes);

            etNotes.setVisibility(View.VISIBLE);
            setIvBookmark(BOOKMARKED);
            etNotes.setTag(BOOKMARKED);
            // Keeps the soft keyboard hidden even though the notes field is now visible.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            Log.v(TAG, "Show Bookmark Notes");
        }

    }

    // set image based on tag value
    private void setIvBookmark(Boolean bookmark) {
        // Identity comparison with the constant; any other value shows the filled star.
        if (bookmark == NO_BOOKMARK) {
            ivBookmark.setTag(NO_BOOKMARK);
            ivBookmark.setImageResource(R.drawable.ic_action_starblank);
        } else {
            ivBookmark.setTag(BOOKMARKED);
            ivBookmark.setImageResource(R.drawable.ic_action_starfill);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.options_menu, menu);

        // search feature for honeycomb+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The action-bar SearchView exists only from Honeycomb on; older versions use
            // onSearchRequested from the menu item.
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView = (SearchView) menu.findItem(R.id.search)
                    .getActionView();
            searchView.setSearchableInfo(searchManager
                    .getSearchableInfo(getComponentName()));
            searchView.setIconifiedByDefault(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
        case R.id.search:
            onSearchRequested();

            return true;
        case android.R.id.home:
            // Up returns to this chapter's hadith list; nothing happens if the ids were never
            // read.
            if (bookId != null && chapterId != null) {
                Intent ii = new Intent(Hadits4mActivity.this,
                        HaditsListActivity.class);
                ii.putExtra("BookID", bookId);
                ii.putExtra("ChapterID", chapterId);
                startActivity(ii);
            }

            return true;
        case R.id.bookmarks: // show bookmarks
            onBookmarksSelected();

            return true;
        case R.id.settings: // show settings
            startActivity(new Intent(Hadits4mActivity.this,
                    SettingsActivity.class));

            return true;
        case R.id.copy: // copy hadits
            copyHadits();

            return true;
        case R.id.share:
            shareIt();

            return true;
        default:
            return false;
        }
    }

    // send hadits to other application
    private void shareIt() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // The shared text is the visible hadith plus the footer on a new line; copyHadits appends
        // the same footer without the newline.
        String shareBody = haditsView.getText().toString()
                + "\n"
                + getString(R.string.copy_footer);
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                "Hadits Muslim");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_chooser_title)));
    }

    // show bookmark list activity
    private void onBookmarksSelected() {
        Intent ii = new Intent(Hadits4mActivity.this, BookmarkListActivity.class);
        startActivity(ii);
    }

    // Copy hadits to clipboard and add footer
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void copyHadits() {
        if (haditsView != null) {

            String myHaditsStr = haditsView.getText().toString();
            myHaditsStr += this.getString(R.string.copy_footer);

            // Before Honeycomb only the text-only clipboard API is available.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                @SuppressWarnings("deprecation")
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setText(myHaditsStr);
            } else {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // The clip label is the first ten characters of the combined text, so that text
                // must be at least ten characters long.
                ClipData clip = ClipData.newPlainText(
                        myHaditsStr.subSequence(0, 10), myHaditsStr);
                clipboard.setPrimaryClip(clip);
            }
            Toast.makeText(this, getString(R.string.copied), Toast.LENGTH_SHORT).show();
        }
    }

    // going to hadits list activity
    public void goingUp() {
        // Unlike the up button, this passes only BookID and no ChapterID.
        Intent ii = new Intent(Hadits4mActivity.this, HaditsListActivity.class);
        ii.putExtra("BookID", bookId);
        startActivity(ii);
    }

    @Override
    // gesture
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        Log.v(TAG, "onGesturePerformed");
        String toastMessage = getString(R.string.unknown_gesture);

        // rowId must hold an integer; the target row is this id plus or minus one.
        int wordIndex = Integer.parseInt(rowId);

        // Only the first prediction scoring above 1.0 is acted on, and the loop breaks after it. A
        // confident gesture other than left or right still reopens the same row, with the
        // unknown-gesture toast.
        ArrayList<Prediction> predictions = gestureLib.recognize(gesture);
        for (Prediction prediction : predictions) {
            if (prediction.score > 1.0) {
                if (prediction.name.contentEquals("left")) {
                    wordIndex = wordIndex - 1;
                    // Row ids start at 1, so a left swipe on row 1 stays on row 1. Example: rowId
                    // "5" goes to 4 on left and 6 on right; no upper bound is checked here.
                    if (wordIndex < 1) {
                        wordIndex = 1;
                    }

                    toastMessage = getString(R.string.goto_prev);
                } else if (prediction.name.contentEquals("right")) {
                    wordIndex = wordIndex + 1;

                    toastMessage = getString(R.string.goto_next);
                }
                Log.v(TAG, "Go to :" + wordIndex);
                Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();

                // start new intent
                Intent wordIntent = new Intent(this, Hadits4mActivity.class);
                // The new instance reads its row through HaditsProvider, using the id appended to
                // the content URI.
                Uri data = Uri.withAppendedPath(HaditsProvider.CONTENT_URI,
                        String.valueOf(wordIndex));
                wordIntent.setData(data);
                startActivity(wordIntent);
                break;
            }
        }
    }

    // on click Bookmark button
    public void onBookmarkClick(View v) {
        String bookmark_message = "";
        
        // If a row is stored, removal asks for confirmation in a dialog and the star stays filled
        // until OK is pressed, so no message is shown yet. If the hadith was only starred in this
        // session, the star is cleared at once.
        if (ivBookmark.getTag() == BOOKMARKED){
            if (etNotes.getTag() == BOOKMARKED) {
                showDialog(DIALOG_REMOVE_BOOKMARK);
            }
            else
                setIvBookmark(NO_BOOKMARK);

            // show message when not in edit mode only
            if (ivBookmark.getTag() == NO_BOOKMARK){
                bookmark_message = getString(R.string.debookmark_msg);
                etNotes.setVisibility(View.GONE);
            }
        }
        else {
            // Starring only changes the UI; the row is added to SupportDB in onPause.
            setIvBookmark(BOOKMARKED);
            bookmark_message = getString(R.string.bookmarked_msg);
            etNotes.setVisibility(View.VISIBLE);
        }

        // show toast
        if (bookmark_message.length() > 0)
            Toast.makeText(this, bookmark_message, Toast.LENGTH_SHORT).show();
    }

    // id of the dialog to remove a bookmark
    final private static int DIALOG_REMOVE_BOOKMARK = 0;

    private final class CancelOnClickListener implements
            DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            // do nothing
        }
    }

    private final class OkOnClickListener implements
            DialogInterface.OnClickListener {
        /**
         * Clears only the UI state; the stored row is deleted in onPause, because the etNotes tag
         * still says it is stored.
         */
        public void onClick(DialogInterface dialog, int which) {
            // force remove bookmark
            setIvBookmark(NO_BOOKMARK);
            // hide text box
            etNotes.setVisibility(View.GONE);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DIALOG_REMOVE_BOOKMARK:
            // The confirmation dialog is shown directly from here; its two buttons act through the
            // listener classes above.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage(getString(R.string.bookmark_dlg_msg))
                    .setCancelable(true)
                    .setPositiveButton(getString(R.string.bookmark_dlg_OK),
                            new OkOnClickListener())
                    .setNegativeButton(getString(R.string.bookmark_dlg_CANCEL),
                            new CancelOnClickListener());

            AlertDialog dialog = builder.create();

            dialog.show();

            break;
        default:
            break;
        }

        return super.onCreateDialog(id);
    }

    @Override
    public void onPause() {
        super.onPause();

        // saving hadits bookmark
        if (ivBookmark.getTag() == BOOKMARKED) {
            if (etNotes.getTag() == BOOKMARKED) {
                mSupport.updateBookmark(haditsStr, etNotes.getText()
                        .toString());
            } else {
                mSupport.addBookmark(haditsStr, etNotes.getText()
                        .toString());
                etNotes.setTag(BOOKMARKED);
            }
        } else {
            if (etNotes.getTag() == BOOKMARKED) {
                // remove notes
                mSupport.deleteBookmark(haditsStr);
                etNotes.setTag(NO_BOOKMARK);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Bookmark state and text size are reread on every resume, picking up changes made while
        // another screen, such as SettingsActivity, was in front.
        checkBookmark();

        // update size if modified
        setTextSize();
    }

    // set text size for views
    private void setTextSize() {
        textSize = PreferenceHelper.getTextSize(this);
        // A size of zero or less keeps the layout's default text sizes.
        if (textSize > 0) {
            kitabView.setTextSize(textSize);
            babView.setTextSize(textSize);
            etNotes.setTextSize(textSize);
            haditsView.setTextSize(textSize);
        }
    }

}
