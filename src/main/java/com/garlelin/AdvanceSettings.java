/*
 * Lets the user edit alarm options held in one preferences file and writes them only when Done is
 * pressed, so Cancel, Back or leaving through the menu discards edits. onCreate binds the views,
 * restores spinner and checkbox states from the file, and wires listeners that stop the two option
 * spinners from both choosing the accelerometer-based option. onResume refreshes the tone labels
 * from the file SelectTone writes and repaints the background with either the saved wallpaper or
 * an image picked by weekday and hour. It also requests an interstitial ad when MainActivity
 * allows it and counts loads so the ad is shown only on some visits.
 */
package com.garlelin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Calendar;

public class AdvanceSettings extends AppCompatActivity {
	/**
	 * Both fields open the same preferences file; settings is used only for the ad visit counter.
	 */
	SharedPreferences shared,settings;
	Button soundtype,musicaltype,done,cancel;
	Spinner snoozeopt,dismisopt;
	CheckBox randombg,vacation,screen_on,silence_mod_alarm,notify_stopwatch,vol_btn_stopwath,crescendo,disableNotification;
	TextView singlebg,singlebgsub;
	RelativeLayout choosebg;
	LinearLayout linear;
	Tracker t;
	InterstitialAd mInterstitialAd;
	/**
	 * Copy of the stored randombg flag, reread on each onResume.
	 */
	boolean randombgb;
	/**
	 * The spinner indices the listeners have already checked; Done saves these fields, not the
	 * spinners' own selections. wallpaper holds the stored bgwall value, where 0 means none was
	 * chosen.
	 */
	int dismispos=0,snoozpos=0,wallpaper=0;
	/**
	 * Label for whichever tone button is not in use; onCreate replaces it with the localized
	 * string.
	 */
	public static String none="None";
	int usesageCount =0;
	/**
	 * Threshold for the visit counter: once the stored count reaches this, a loaded ad is shown.
	 */
	final int showadsonuseage=4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advance_settings);
		shared=getSharedPreferences(Setting.filename, MODE_PRIVATE);
		none=getResources().getString(R.string.None);

		settings = getSharedPreferences(Setting.filename, MODE_PRIVATE);
		// Read once here; the ad listener below writes the next value.
		usesageCount= settings.getInt("numofuse", 0);
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				MainActivity.CreateToast(AdvanceSettings.this,"Thanks for Visiting Our Ads", MainActivity.root);
			}

			// Runs only when an ad was requested and loaded, so the counter moves only then.
			// Example: stored 3 means no ad and 4 is written; on the next load 4 >= 4, so the ad
			// shows and the counter resets to 1, which puts later ads on every fourth load.
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				if (usesageCount >= showadsonuseage) {
					mInterstitialAd.show();
					SharedPreferences.Editor shareing = settings.edit();
					shareing.putInt("numofuse",1 );
					shareing.commit();
				} else {
					SharedPreferences.Editor shareing = settings.edit();
					shareing.putInt("numofuse", usesageCount + 1);
					shareing.commit();
				}
			}
		});

		// When showAds is false no ad is requested, the listener never runs and the counter stays
		// as stored.
		if(MainActivity.showAds) requestNewInterstitial();
		t = ((GoogleAnalyticsApp) this.getApplication()).getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);
		t.setScreenName("Advance Settings");
		initialization();
		// Both spinners share one adapter built from the same array, so an index means the same
		// option in each.
		ArrayAdapter<CharSequence> optionsAdapter = ArrayAdapter.createFromResource(this, R.array.dismisopt , R.layout.mylayout);
		optionsAdapter.setDropDownViewResource(R.layout.spinner_bg);
		snoozeopt.setAdapter(optionsAdapter);
		dismisopt.setAdapter(optionsAdapter);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		dismisopt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				dismispos = position;
				// Index 1 needs an accelerometer and may be held by only one spinner. Either
				// failure shows a toast and falls back to index 0, both in the field and on
				// screen.
				if(dismispos==1){
					SensorManager sm = (SensorManager)getSystemService(SENSOR_SERVICE);
					Sensor accelerometer = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER); 
					if(accelerometer==null){
						MainActivity.CreateToast(AdvanceSettings.this,getResources().getString(R.string.shake_none),MainActivity.root);
						dismispos=0;
						dismisopt.setSelection(0);
					}else if(snoozpos==1){
						MainActivity.CreateToast(AdvanceSettings.this,getResources().getString(R.string.not_allow),MainActivity.root);
						dismispos=0;
						dismisopt.setSelection(0);
					}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				dismispos=0;
			}
		});
		// Restored after the listener is attached, so the restored index also goes through the
		// listener's checks when the spinner reports it.
		dismispos = shared.getInt("dismisswith", 0);
		dismisopt.setSelection(dismispos);
		snoozeopt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				snoozpos = position;
				if(snoozpos==1){
					SensorManager sm = (SensorManager)getSystemService(SENSOR_SERVICE);
					Sensor accelerometer = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER); 
					if(accelerometer==null){
						MainActivity.CreateToast(AdvanceSettings.this,getResources().getString(R.string.shake_none),MainActivity.root);
						snoozpos=0;
						snoozeopt.setSelection(0);
					}else if(dismispos==1){
						MainActivity.CreateToast(AdvanceSettings.this,getResources().getString(R.string.not_allow),MainActivity.root);
						snoozpos=0;
						snoozeopt.setSelection(0);
					}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				snoozpos=0;
			}
		});
		snoozpos = shared.getInt("snoozewith", 0);
		snoozeopt.setSelection(snoozpos);
		soundtype.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// The "sound" extra tells SelectTone which kind of tone to pick: 0 here, 1 for the
				// musical button.
				Intent in = new Intent(AdvanceSettings.this, SelectTone.class);
				in.putExtra("sound", 0);
				startActivity(in);			
			}
		});
		musicaltype.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				Intent in = new Intent(AdvanceSettings.this, SelectTone.class);
				in.putExtra("sound", 1);
				startActivity(in);			
			}
		});
		// Sets the bright colors for the checkbox's initial layout state; the setChecked call
		// below fires the listener when the stored value differs, and the listener switches the
		// colors.
		if(!randombg.isChecked()){
		singlebg.setTextColor(Color.parseColor("#FFFFFF"));
		singlebgsub.setTextColor(Color.parseColor("#CCCCCC"));
		}
		randombg.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) { 
				// Unchecked means a single background can be chosen, so its labels are bright;
				// checked dims them.
				if(isChecked==false){
					singlebg.setTextColor(Color.parseColor("#FFFFFF"));
					singlebgsub.setTextColor(Color.parseColor("#CCCCCC"));
				}else {
					singlebg.setTextColor(Color.parseColor("#AAAAAA"));
					singlebgsub.setTextColor(Color.parseColor("#999999"));
				}

			}
		});
		// These defaults are what the screen shows for any key that was never saved.
		boolean randombgval=shared.getBoolean("randombg", true);
		boolean vacationval=shared.getBoolean("vacation", false);
		boolean screen_onval=shared.getBoolean("screen_on", false);
		boolean silence_mod_alarmval=shared.getBoolean("silence_mod_alarm", true);
		boolean notify_stopwatchval=shared.getBoolean("notify_stopwatch", true);
		boolean vol_btn_stopwathval=shared.getBoolean("vol_btn_stopwath", false);
		boolean crescendoval=shared.getBoolean("crescendo", false);
		boolean disableNotify=shared.getBoolean("disableNotification", false);
		disableNotification.setChecked(disableNotify);
		randombg.setChecked(randombgval);
		vacation.setChecked(vacationval);
		screen_on.setChecked(screen_onval);
		silence_mod_alarm.setChecked(silence_mod_alarmval);
		notify_stopwatch.setChecked(notify_stopwatchval);
		vol_btn_stopwath.setChecked(vol_btn_stopwathval);
		crescendo.setChecked(crescendoval);

		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Writes every option together and commits at once, so nothing reaches the file
				// until Done is pressed.
				SharedPreferences.Editor shareing=shared.edit();
				shareing.putInt("dismisswith", dismispos);
				shareing.putInt("snoozewith", snoozpos);
				shareing.putBoolean("randombg", randombg.isChecked());
				shareing.putBoolean("vacation", vacation.isChecked());
				shareing.putBoolean("screen_on", screen_on.isChecked());
				shareing.putBoolean("silence_mod_alarm", silence_mod_alarm.isChecked());
				shareing.putBoolean("notify_stopwatch", notify_stopwatch.isChecked());
				shareing.putBoolean("vol_btn_stopwath", vol_btn_stopwath.isChecked());
				shareing.putBoolean("crescendo", crescendo.isChecked());
				shareing.putBoolean("disableNotification", disableNotification.isChecked());
				shareing.commit();		
				t.send(new HitBuilders.EventBuilder().setCategory("Advance Settings Saved").setAction("save clicked").setLabel("ok").build());
				MainActivity.CreateToast(AdvanceSettings.this,getResources().getString(R.string.Settings_saved), MainActivity.root);
				AdvanceSettings.this.finish();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AdvanceSettings.this.finish();
			}
		});
		choosebg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {	
				// The gallery opens only while random backgrounds are off; otherwise a toast asks
				// the user to uncheck that option.
				if(randombg.isChecked()==false) {
					t.send(new HitBuilders.EventBuilder().setCategory("choosebg").setAction("galery clicked").setLabel("ok").build());
					Intent intent = new Intent(AdvanceSettings.this, GalleryImage.class);
					startActivity(intent);
				} else {
					MainActivity.CreateToast(AdvanceSettings.this, "Please Uncheck DayWise New Background", MainActivity.root);
				}
			}
		});
	}
	/**
	 * Builds a default request; the result arrives in the listener set up in onCreate, which
	 * decides whether to show the ad.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		mInterstitialAd.loadAd(adRequest);
	}
	@Override
	protected void onResume() {
		super.onResume();

		// Reads the choice SelectTone stored. Type 0 puts the file name on the sound button, type
		// 1 puts it on the musical button, and the default 2 leaves both labels as they are.
		SharedPreferences shareing = getSharedPreferences(SelectTone.pfile, MODE_PRIVATE);
		String song = shareing.getString("filename", "None");
		int type = shareing.getInt("sound", 2);

		if(type==0){
			soundtype.setText(song);
			musicaltype.setText(none);
		}else if(type==1){
			soundtype.setText(none);
			musicaltype.setText(song);
		}
		// Read from the stored flag, not the checkbox, so the background follows saved settings
		// rather than unsaved edits.
		randombgb=shared.getBoolean("randombg", true);
		wallpaper=shared.getInt("bgwall", 0);
		if (randombgb){
			randomBackground();
		}else {
			// A stored bgwall of 0 falls back to the default drawable; any other value is used
			// directly as a drawable resource ID.
			if (wallpaper == 0){linear.setBackgroundResource(R.drawable.bg);}
			else {linear.setBackgroundResource(wallpaper);}
		}
	}
	/**
	 * Picks a drawable by weekday and hour: hours 7 through 17 give the day image and every other
	 * hour gives the night image. For example, Wednesday at 18:00 gives night4 and at 07:00 gives
	 * day4. Tuesday night uses the default bg drawable.
	 */
	private void randomBackground() {
		Calendar calen=Calendar.getInstance();
		int hour =calen.get(Calendar.HOUR_OF_DAY);
		int day =calen.get(Calendar.DAY_OF_WEEK);
		if(day==Calendar.SUNDAY){
			if(hour>6 && hour<18){
				linear.setBackgroundResource(R.drawable.day1);
			}else{
				linear.setBackgroundResource(R.drawable.night1);
			}
		}else if(day==Calendar.MONDAY){
			if(hour>6 && hour<18){
				linear.setBackgroundResource(R.drawable.day2);
			}else{
				linear.setBackgroundResource(R.drawable.night2);
			}
		}else if(day==Calendar.TUESDAY){
			if(hour>6 && hour<18){
				linear.setBackgroundResource(R.drawable.day3);
			}else{
				linear.setBackgroundResource(R.drawable.bg);
			}
		}else if(day==Calendar.WEDNESDAY){
			if(hour>6 && hour<18){
				linear.setBackgroundResource(R.drawable.day4);
			}else{
				linear.setBackgroundResource(R.drawable.night4);
			}
		}else if(day==Calendar.THURSDAY){
			if(hour>6 && hour<18){
				linear.setBackgroundResource(R.drawable.day5);
			}else{
				linear.setBackgroundResource(R.drawable.night5);
			}
		}else if(day==Calendar.FRIDAY){
			if(hour>6 && hour<18){
				linear.setBackgroundResource(R.drawable.day6);
			}else{
				linear.setBackgroundResource(R.drawable.night6);
			}
		}else if(day==Calendar.SATURDAY){
			if(hour>6 && hour<18){
				linear.setBackgroundResource(R.drawable.day7);
			}else{
				linear.setBackgroundResource(R.drawable.night7);
			}
		}
	}
	/**
	 * Must run before any listener or setChecked call in onCreate, since those all use the fields
	 * bound here.
	 */
	private void initialization(){
		snoozeopt=(Spinner) findViewById(R.id.snooze);
		dismisopt=(Spinner) findViewById(R.id.dismiss);
		randombg=(CheckBox) findViewById(R.id.randombgcheck);
		singlebg=(TextView)findViewById(R.id.choosebgmain);
		singlebgsub=(TextView) findViewById(R.id.choosebgsub);
		cancel=(Button) findViewById(R.id.cancel);
		done=(Button) findViewById(R.id.done);
		vacation=(CheckBox) findViewById(R.id.vacationcheck);
		screen_on=(CheckBox) findViewById(R.id.onscreencheck);
		silence_mod_alarm=(CheckBox) findViewById(R.id.siltonecheck);
		notify_stopwatch=(CheckBox) findViewById(R.id.notifycheck);
		vol_btn_stopwath=(CheckBox) findViewById(R.id.volcontrolcheck);
		crescendo=(CheckBox) findViewById(R.id.volcres);
		linear=(LinearLayout) findViewById(R.id.LinearLayout1);
		choosebg=(RelativeLayout) findViewById(R.id.choosebg);
		soundtype=(Button)findViewById(R.id.soundtypebtn);
		musicaltype=(Button) findViewById(R.id.musicaltypebtn);
		disableNotification=(CheckBox) findViewById(R.id.notificationcheck);
	}
	@Override 
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	/**
	 * Both menu targets finish this screen without saving, and every item returns true, whether it
	 * is handled or not.
	 */
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent listitem;
		int id = item.getItemId();
		switch (id) {
			case R.id.action_settings:
				listitem = new Intent(AdvanceSettings.this,
						SettingsMenu.class);
				startActivity(listitem);
				AdvanceSettings.this.finish();
				break;
			case R.id.list:
				listitem = new Intent(AdvanceSettings.this,
						AlarmList.class);
				startActivity(listitem);
				AdvanceSettings.this.finish();
				break;
		}
		return true;

	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
