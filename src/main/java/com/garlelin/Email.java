/*
 * Activity with two share buttons: one sends the alarm list read from the local database, the
 * other sends the stopwatch list held in StopwatchFrag. The alarm text is built once in onCreate.
 * onResume picks the background and replays the button animations each time the activity comes
 * back. The menu opens the settings or the alarm list and finishes this activity.
 */
package com.garlelin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;

public class Email extends AppCompatActivity {

	MenuItem menu;
	boolean randombg;
	SharedPreferences settings;
	LinearLayout email,linear,advance;
	int wallpaper = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email);
		linear = (LinearLayout) findViewById(R.id.LinearLayout1);
		advance= (LinearLayout) findViewById(R.id.advance);
		email= (LinearLayout) findViewById(R.id.email);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// The database is opened, read and closed within onCreate, so the rows reflect the alarms
		// as they were when the activity was created.
		SqlLite mydata = new SqlLite(this);
		mydata.open();
		String[] data = mydata.getData();
		mydata.close();

		String dat = "";
		for (int i = 0; i < data.length; i++) {

			// Each row must split into at least four parts on " - ", or reading part[3] throws; a
			// fifth part is the optional alarm name. For example, "Mon - 1 - 07:30 - on - Work"
			// gives "Mon   07:30   Work" plus a newline; only the first, third and fifth parts
			// reach the text.
			String[] part = data[i].split(" - ");
			String dayname = part[0];
			String days = part[1];
			String timeOfAlarm = part[2];
			String status = part[3];
			String alarmName = "";
			if (part.length > 4)
				alarmName = part[4];
			dat = dat + dayname + "   " + timeOfAlarm + "   " + alarmName+"\n";
		}

		advance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent a = new Intent(Intent.ACTION_SEND);
				a.setType("text/plain");
				a.putExtra(Intent.EXTRA_SUBJECT, "Stopwatch List");
				// The static list is read when the button is pressed, so it reflects the stopwatch
				// at that moment, unlike the alarm text.
				a.putExtra(Intent.EXTRA_TEXT, StopwatchFrag.stopwatchList);
				startActivity(Intent.createChooser(a, "Send Email"));
			}
		});
// Copied into a final local so the listener can capture it. The text is fixed at onCreate, so
// alarms changed later do not appear until the activity is created again.
final String finalDat = dat;
		email.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent a = new Intent(Intent.ACTION_SEND);
				a.setType("text/plain");
				a.putExtra(Intent.EXTRA_SUBJECT, "Alarm List");
				a.putExtra(Intent.EXTRA_TEXT, finalDat);
				startActivity(Intent.createChooser(a, "Send Email"));
			}
		});


		// settings must be assigned here because onResume, which always follows onCreate, reads
		// it.
		settings = getSharedPreferences(Setting.filename, MODE_PRIVATE);
		// Ads load only when MainActivity's static flag is set.
		if(MainActivity.showAds){
			AdView mAdView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}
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
		// Both choices finish this activity, so Back does not return here. Any other id is ignored
		// but still returns true.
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
	@Override
	protected void onResume() {
		super.onResume();
		// randombg defaults to true, so with no saved choice the background follows the weekday
		// and hour. A bgwall of 0 falls back to bg; any other value is used directly as a drawable
		// resource id.
		randombg = settings.getBoolean("randombg", true);
		wallpaper = settings.getInt("bgwall", 0);
		if (randombg)
			randomBackground();
		else if (wallpaper == 0)
			linear.setBackgroundResource(R.drawable.bg);
		else
			linear.setBackgroundResource(wallpaper);

		YoYo.with(Techniques.BounceInDown)
				.duration(1000)
				.playOn(advance);
		YoYo.with(Techniques.BounceInDown)
				.duration(1000)
				.playOn(email);
	}

	private void randomBackground() {
		Calendar calen = Calendar.getInstance();
		int hour = calen.get(Calendar.HOUR_OF_DAY);
		int day = calen.get(Calendar.DAY_OF_WEEK);

		// We will select custom picture according to hour and day
		if (day == Calendar.SUNDAY) {

			// The day picture is used only for hours 7 through 17; hour 6 or 18 gives the night
			// picture. Each weekday has its own pair, except that Tuesday night uses bg.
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
