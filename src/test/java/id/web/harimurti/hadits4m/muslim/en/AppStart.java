package id.web.harimurti.hadits4m.muslim.en;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric hosts the app, this starts the launcher activity named in the manifest,
 * waits for its books to load and prints the screen's title and rows.
 * Run it with: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	static Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher =
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		ListView lv = (ListView) activity.findViewById(R.id.lv_book);
		for (int i = 0; i < 400 && lv.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	static String rowText(ListView lv, int position, int textId) {
		View row = lv.getAdapter().getView(position, null, lv);
		return ((TextView) row.findViewById(textId)).getText().toString();
	}

	@Test
	public void start() throws Exception {
		Activity activity = launch();
		System.out.println("== " + activity.getTitle() + ": "
				+ ((TextView) activity.findViewById(R.id.tv_book)).getText());
		ListView lv = (ListView) activity.findViewById(R.id.lv_book);
		for (int i = 0; i < lv.getCount(); i++) {
			System.out.println("  " + rowText(lv, i, R.id.tv_book_list_item));
		}
	}
}
