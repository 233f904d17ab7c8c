/*
 * Screen that edits the flash alarm preferences: an on/off toggle, a blink option with a rate
 * slider, and a hide-flash option. onCreate loads the saved values into the widgets and wires
 * listeners that change only the widgets and the blinkrate field. Nothing is written until Save
 * commits all four keys in one commit; Cancel finishes without writing. onStart and onStop report
 * to analytics, and onResume picks the background and animates the four sections.
 */
package com.garlelin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.Calendar;

public class FlashSettings extends AppCompatActivity {

	CheckBox blink, hideflash;
	Button cancel, save;
	RelativeLayout linear,blinklayer,hideflashlayer;
	LinearLayout seekbarlayer,soundonoff;
	SharedPreferences settings;
	TextView blinkratetxt;
	SeekBar seekbar;
	/**
	 * Holds the slider value between dragging and saving; it starts from the stored "blinkrate"
	 * and only the seekbar listener changes it.
	 */
	int blinkrate = 0;
	ToggleButton onoff;
	MenuItem menu;

	@Override
	protected void onStart() {
		super.onStart();
		// Start and stop are reported in matching lifecycle calls, so each visible period is
		// paired.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);

	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reads the settings assigned in onCreate, which always runs before the first onResume.
		boolean randombg = settings.getBoolean("randombg", true);
		int wallpaper = settings.getInt("bgwall", 0);
		if (randombg)
			randomBackground();
		else if (wallpaper == 0)
			linear.setBackgroundResource(R.drawable.bg);
		else
			linear.setBackgroundResource(wallpaper);

		// The animations replay every time the screen returns, not only on first display.
		YoYo.with(Techniques.BounceInUp)
				.duration(1000)
				.playOn(findViewById(R.id.soundonoff));

		YoYo.with(Techniques.BounceInUp)
				.duration(1000)
				.playOn(findViewById(R.id.blinklayer));
		YoYo.with(Techniques.BounceInUp)
				.duration(1000)
				.playOn(findViewById(R.id.seekbarlayer));
		YoYo.with(Techniques.BounceInUp)
				.duration(1000)
				.playOn(findViewById(R.id.rmvflash));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flash_settings);
		onoff = (ToggleButton) findViewById(R.id.onoff);
		blink = (CheckBox) findViewById(R.id.checkBox1);
		hideflash = (CheckBox) findViewById(R.id.checkBox2);
		save = (Button) findViewById(R.id.save);
		cancel = (Button) findViewById(R.id.cancel);
		linear = (RelativeLayout) findViewById(R.id.LinearLayout1);
		soundonoff = (LinearLayout) findViewById(R.id.soundonoff);
		blinklayer = (RelativeLayout) findViewById(R.id.blinklayer);
		hideflashlayer = (RelativeLayout) findViewById(R.id.rmvflash);
		seekbarlayer = (LinearLayout) findViewById(R.id.seekbarlayer);
		blinkratetxt = (TextView) findViewById(R.id.blinkratetxt);
		seekbar = (SeekBar) findViewById(R.id.seekBar1);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		onoff.setBackgroundColor(Color.TRANSPARENT);
		onoff.setTextColor(Color.WHITE);
		onoff.setTextSize(20);


		if (MainActivity.showAds) {
			AdView mAdView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}

		// The keys read here must match the ones written in the save listener. "hdeflash" is
		// spelled the same in both places, so renaming only one would lose the saved value.
		settings = getSharedPreferences(Setting.filename, MODE_PRIVATE);
		// Defaults when nothing is saved: flash on, blink off, hide off, rate 0.
		boolean ison = settings.getBoolean("onoff", true);
		boolean isblink = settings.getBoolean("blink", false);
		boolean ishide = settings.getBoolean("hdeflash", false);
		blinkrate = settings.getInt("blinkrate", 0);
		onoff.setChecked(ison);
		blink.setChecked(isblink);
		hideflash.setChecked(ishide);

		// The slider shows the saved rate also while blink is off, since save stores it either way.
		blinkratetxt.setText(String.valueOf(blinkrate) + "%");
		// The seekbar listener is attached further down, so this initial setProgress does not pass
		// through it; the label set just above shows the value instead.
		seekbar.setProgress(blinkrate);
		// The rate section is made visible only when blink was saved as on; otherwise it keeps the
		// visibility the layout gives it.
		if (isblink) {
			seekbarlayer.setVisibility(View.VISIBLE);
			blinkratetxt = (TextView) findViewById(R.id.blinkratetxt);
		}

		blink.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				// Toggling blink only shows or hides the slider and leaves blinkrate alone, so a
				// rate picked before unchecking is still saved.
				if (isChecked) {
					seekbarlayer.setVisibility(View.VISIBLE);
					blinkratetxt = (TextView) findViewById(R.id.blinkratetxt);

				} else
					seekbarlayer.setVisibility(View.GONE);
			}

		});

		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				// fromUser is not checked, so programmatic progress changes also update the label
				// and the field that Save writes.
				blinkratetxt.setText(String.valueOf(progress) + "%");
				blinkrate = progress;
			}
		});

		save.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// All four values are written and committed together; closing the screen any other
				// way leaves the stored values as they were.
				SharedPreferences.Editor edit = settings.edit();
				edit.putBoolean("onoff", onoff.isChecked());
				edit.putBoolean("blink", blink.isChecked());
				edit.putBoolean("hdeflash", hideflash.isChecked());
				edit.putInt("blinkrate", blinkrate);
				edit.commit();
				finish();
				// The confirmation goes through MainActivity's helper and its static root view
				// rather than this screen's views, since this screen is finishing.
				MainActivity.CreateToast(FlashSettings.this, getResources().getString(R.string.Settings_saved), MainActivity.root);
				finish();
			}
		});

		cancel.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Cancel leaves the preferences untouched, and every widget change made on this
				// screen is dropped.
				finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		menu = item;
		Intent listitem2;
		// Both menu choices finish this screen without saving, so unsaved widget changes are lost
		// just as with Cancel.
		switch (menu.getItemId()) {

			case R.id.action_settings:
				listitem2 = new Intent(this, SettingsMenu.class);
				startActivity(listitem2);
				finish();
				break;

			case R.id.list:
				listitem2 = new Intent(this, AlarmList.class);
				startActivity(listitem2);
				finish();
				break;

		}
		return true;

	}

	private void randomBackground() {
		Calendar calen = Calendar.getInstance();
		int hour = calen.get(Calendar.HOUR_OF_DAY);
		int day = calen.get(Calendar.DAY_OF_WEEK);

		// We will select custom picture according to hour and day
		if (day == Calendar.SUNDAY) {

			// Same rule as in the other screens: hours 7 through 17 get the day picture, other
			// hours the night picture, and Tuesday night uses bg.
			if (hour > 6 && hour < 18)
				linear.setBackgroundResource(R.drawable.day1);
			else
				linear.setBackgroundResource(R.drawable.night1);
		} else if (day == Calendar.MONDAY) {

			if (hour > 6 && hour < 18)
				linear.setBackgroundResource(R.drawable.day2);
			else
				linear.setBackgroundResource(R.drawable.night2);
		} else if (day == Calendar.TUESDAY) {

			if (hour > 6 && hour < 18)
				linear.setBackgroundResource(R.drawable.day3);
			else
				linear.setBackgroundResource(R.drawable.bg);
		} else if (day == Calendar.WEDNESDAY) {

			if (hour > 6 && hour < 18)
				linear.setBackgroundResource(R.drawable.day4);
			else
				linear.setBackgroundResource(R.drawable.night4);
		} else if (day == Calendar.THURSDAY) {

			if (hour > 6 && hour < 18)
				linear.setBackgroundResource(R.drawable.day5);
			else
				linear.setBackgroundResource(R.drawable.night5);
		} else if (day == Calendar.FRIDAY) {

			if (hour > 6 && hour < 18)
				linear.setBackgroundResource(R.drawable.day6);
			else
				linear.setBackgroundResource(R.drawable.night6);
		} else if (day == Calendar.SATURDAY) {

			if (hour > 6 && hour < 18)
				linear.setBackgroundResource(R.drawable.day7);
			else
				linear.setBackgroundResource(R.drawable.night7);
		}

	}

}
