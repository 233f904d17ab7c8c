/*
 * Settings hub with five tiles that each log an analytics event and open one settings screen:
 * Setting, AdvanceSettings, Email, FlashSettings or WeatherSettings. The tiles start their screens
 * without finishing this one, so going back returns here. On each resume it reads the same
 * preferences file as Setting to pick the background and replays the tile animations. The options
 * menu handles only the alarm list, which replaces this screen.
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
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Calendar;

public class SettingsMenu extends AppCompatActivity {
	
	LinearLayout linear;
	MenuItem menu;
	int wallpaper = 0;
	 boolean randombg;
	 /**
	  * Opened on Setting.filename, so background choices match the ones shown on the Setting
	  * screen.
	  */
	 SharedPreferences settings;
	 LinearLayout general,advance,email,flash,weathersettings;
	 
	 Tracker t;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_menu);
		
		linear=(LinearLayout)findViewById(R.id.LinearLayout1);
		general=(LinearLayout)findViewById(R.id.general);
		advance=(LinearLayout)findViewById(R.id.advance);
		email=(LinearLayout)findViewById(R.id.email);
		flash = (LinearLayout)findViewById(R.id.flash);
		weathersettings = (LinearLayout)findViewById(R.id.weatherinfo);
		
		if(MainActivity.showAds)
		{
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);		
		}
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		
		t = ((GoogleAnalyticsApp) getApplication()).getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);
        // Only the screen name is set here. Hits go out from the tile click handlers.
        t.setScreenName("Settings Menu");

        
		// Every tile follows the same pattern: send a click event, then start the target activity.
		// This activity stays on the back stack.
		general.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				t.send(new HitBuilders.EventBuilder().setCategory("General Settings")
        			        .setAction("click")
        			        .setLabel("ok").build());
        			
				Intent listitem = new Intent(SettingsMenu.this,Setting.class);
		        startActivity(listitem);
			}
		});
		
		
		advance.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				t.send(new HitBuilders.EventBuilder().setCategory("advance Settings")
    			        .setAction("click")
    			        .setLabel("ok").build());
    			
				Intent listitem = new Intent(SettingsMenu.this,AdvanceSettings.class);
		         startActivity(listitem);
			}
		});
		
		
		email.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				t.send(new HitBuilders.EventBuilder().setCategory("Email Settings")
    			        .setAction("click")
    			        .setLabel("ok").build());
				
				Intent listitem = new Intent(SettingsMenu.this,Email.class);
		         startActivity(listitem);
			}
		});

		flash.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				t.send(new HitBuilders.EventBuilder().setCategory("Flash Settings") 
						.setAction("Flash Settings click")
						.setLabel("Flash Settings label").build());
				
				Intent listitem = new Intent(SettingsMenu.this,FlashSettings.class);
				 startActivity(listitem);
			}
		});
		
		
		weathersettings.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				t.send(new HitBuilders.EventBuilder().setCategory("Weather Settings")
    			        .setAction("Weather Settings click")
    			        .setLabel("Weather Settings label").build());
				
				Intent listitem = new Intent(SettingsMenu.this,WeatherSettings.class);
				 startActivity(listitem);
			}
		});
		
		// Must be assigned before onResume runs, because onResume reads it straight away.
		settings= getSharedPreferences(Setting.filename, MODE_PRIVATE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		
		// Keeps the last selected item in the menu field.
		menu = item;
		
        // Only the list item is handled; it opens AlarmList and finishes this screen. Every item
        // returns true, including ones that are not handled.
        switch(menu.getItemId())
        {
          case R.id.list:
        	  
		   Intent listitem2 = new Intent(SettingsMenu.this,AlarmList.class);
		   startActivity(listitem2);
		   finish();
		  
		  break;
        }

		return true;
	}
	
	
	@Override
	protected void onResume(){
		
		super.onResume();
		 
		// Same rule as the Setting screen: random by default, otherwise bgwall 0 gives bg and any
		// other value is used as a drawable resource id.
		randombg = settings.getBoolean("randombg", true);
		wallpaper = settings.getInt("bgwall", 0);

		if(randombg){
         randomBackground();
		}
		else if(wallpaper == 0){
				linear.setBackgroundResource(R.drawable.bg);
			}else{
				linear.setBackgroundResource(wallpaper);
				}

		
		// Every tile plays the zoom-in animation for 1000 ms each time the screen resumes.
		YoYo.with(Techniques.ZoomInDown).duration(1000).playOn(advance);
		YoYo.with(Techniques.ZoomInDown).duration(1000).playOn(general);
		YoYo.with(Techniques.ZoomInDown).duration(1000).playOn(email);
		YoYo.with(Techniques.ZoomInDown).duration(1000).playOn(weathersettings);
		YoYo.with(Techniques.ZoomInDown).duration(1000).playOn(flash);
		
	}
 
	 // picks a day or night background for the current weekday
	 private void randomBackground(){
			// Same weekday and hour table as in Setting; keep the two copies in step.
			Calendar calen = Calendar.getInstance();
			int hour = calen.get(Calendar.HOUR_OF_DAY);
			int day = calen.get(Calendar.DAY_OF_WEEK);
			 
			if(day == Calendar.SUNDAY){
				
				 // Day covers hours 7 through 17. At 18:00 the night image is shown, except on
				 // Tuesday, where the night image is the default bg.
				 if(hour > 6 && hour < 18)
					linear.setBackgroundResource(R.drawable.day1);
					else	
					linear.setBackgroundResource(R.drawable.night1);
			}else if(day == Calendar.MONDAY){
				
				 if(hour > 6 && hour < 18)
					linear.setBackgroundResource(R.drawable.day2);
					else
				    linear.setBackgroundResource(R.drawable.night2);
			}else if(day == Calendar.TUESDAY){
				
				 if(hour > 6 && hour < 18)
						linear.setBackgroundResource(R.drawable.day3);
					else
						linear.setBackgroundResource(R.drawable.bg);
			}else if(day == Calendar.WEDNESDAY){
				
				 if(hour > 6 && hour < 18)
						linear.setBackgroundResource(R.drawable.day4);
					else
					    linear.setBackgroundResource(R.drawable.night4);
			}else if(day == Calendar.THURSDAY){
				
				 if(hour > 6 && hour < 18)
						linear.setBackgroundResource(R.drawable.day5);
					else
					    linear.setBackgroundResource(R.drawable.night5);
				
				}else if(day == Calendar.FRIDAY){
					
						if(hour > 6 && hour < 18)
							linear.setBackgroundResource(R.drawable.day6);
						else
						    linear.setBackgroundResource(R.drawable.night6);
				}else if(day == Calendar.SATURDAY){
					
						if(hour > 6 && hour < 18)
							linear.setBackgroundResource(R.drawable.day7);
						else
						    linear.setBackgroundResource(R.drawable.night7);
	              }						
		}
 		
}
