/*
 * Lets the user choose the reading text size with a slider, previewing it on sample text, and
 * stores it through PreferenceHelper only when save is pressed. onCreate works out a default size
 * from the sample view and loads the stored size. It turns that size into a slider position, and
 * the listener turns slider positions back into sizes that update the preview and label. Save and
 * cancel both close the screen, and only save writes textSize.
 */
package id.web.harimurti.hadits4m.muslim.en;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

public class SettingsActivity extends Activity {

	private SeekBar fontSizeSlider;
	private TextView tvSample;
	private TextView tvFontSize;
	private float defaultTextSize;
	private float textSize;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);

		fontSizeSlider = (SeekBar) findViewById(R.id.sb_font_size);
		tvSample = (TextView) findViewById(R.id.tv_sample);
		tvSample.setText(Html.fromHtml(getString(R.string.sample_text)),
				BufferType.SPANNABLE);
		// getTextSize gives pixels, while setTextSize and the stored size are scaled pixels.
		defaultTextSize = tvSample.getTextSize() / getResources().getDisplayMetrics().scaledDensity;
		textSize = PreferenceHelper.getTextSize(this);
		// A stored size of 0 means no size has been saved yet
		if (textSize == 0)
			textSize = defaultTextSize;
		// Inverse of the listener's formula: progress = max / (2 * default) * (size - 10), cut
		// down to an int. With max 100 and default 16, a stored 18 gives 100 / 32 * 8 = 25.
		int progressValue = (int) (fontSizeSlider.getMax() / (2.0 * defaultTextSize) * (textSize - 10.0f));
		fontSizeSlider.setProgress(progressValue);

		tvFontSize = (TextView) findViewById(R.id.tv_font_size);
		tvFontSize.setText(getString(R.string.font_size) + " : "
				+ String.format("%.1f", textSize));
		tvSample.setTextSize(textSize);
		fontSizeSlider
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						// The slider spans 10 to 10 + 2 * defaultTextSize sp. With default 16 and
						// max 100, progress 25 gives 16 * 0.5 + 10 = 18.0.
						textSize = (float) (defaultTextSize
								* (progress * 2.0 / seekBar.getMax())) + 10.0f;
						// textSize is updated on every move, so save stores whatever the slider
						// last showed.
						tvSample.setTextSize(textSize);
						tvFontSize.setText(getString(R.string.font_size) + " : "
								+ String.format("%.1f", textSize));
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onStopTrackingTouch(SeekBar seekBar) {
					}

				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.settings, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Going up leaves the activity without storing the size, as cancel does.
			NavUtils.navigateUpFromSameTask(this);
			break;
		default:
			retval = super.onOptionsItemSelected(item);
			break;
		}

		return retval;
	}

	/**
	 * If the slider never moved, this stores the loaded size, or the default when none was saved.
	 */
	public void onBtnSaveClick(View v) {
		PreferenceHelper.setTextSize(this, textSize);
		Toast.makeText(this, R.string.font_size_save, Toast.LENGTH_SHORT)
				.show();
		finish();
	}

	public void onBtnCancelClick(View v) {
		Toast.makeText(this, R.string.font_size_cancel, Toast.LENGTH_SHORT)
				.show();
		finish();
	}
}
