/*
 * Checks the launcher's book list: the header text, the two sample book rows in order, and that
 * clicking a row starts ChapterListActivity with that book's id.
 */
package id.web.harimurti.hadits4m.muslim.en;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookListActivityTest {

	@Test
	public void listsBooksAndOpensChapters() throws Exception {
		Activity activity = AppStart.launch();
		ListView lv = (ListView) activity.findViewById(R.id.lv_book);
		assertEquals("Books", ((TextView) activity.findViewById(R.id.tv_book)).getText().toString());
		assertEquals(2, lv.getCount());
		assertEquals("Sample Book of Faith", AppStart.rowText(lv, 0, R.id.tv_book_list_item));
		assertEquals("Sample Book of Prayer", AppStart.rowText(lv, 1, R.id.tv_book_list_item));

		// The second row (position 1) must carry BookID "2" as a String extra, which is what
		// ChapterListActivity reads.
		shadowOf(lv).performItemClick(1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChapterListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("BookID"));
	}
}
