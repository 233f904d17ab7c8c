/*
 * Settings screen for alarm behaviour: snooze and silence minutes, vibration, a checkbox flag and
 * a volume level, all kept in the shared preferences file named by filename. onCreate loads the
 * saved values into the widgets and attaches listeners that copy the user's choices into the
 * fields snoozeval, silentval and volumn. Nothing is written until the save button runs onClick,
 * which commits every value in one editor and closes the screen. onResume chooses the background
 * from the same preferences file and replays the entry animations. onStart and onStop report the
 * activity to analytics.
 */
package com.garlelin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Calendar;

public class Setting extends AppCompatActivity implements View.OnClickListener{
	
       
	LinearLayout linear;
	Button save,cancel;
	ImageButton mute;
	Spinner silentspin,snoozespin;
	ToggleButton vibration;
	SharedPreferences myshare;
	SeekBar volControl;
	CheckBox check;
	/**
	 * Public so that other screens, SettingsMenu among them, open the same preferences file by
	 * this name.
	 */
	public static String filename = "settings";
	/**
	 * volumn stays -1 until the seek bar reports a change, and save writes the volume only when it
	 * is not -1. snoozeval and silentval hold minutes, not spinner positions; these start values
	 * last only until a spinner selection arrives.
	 */
	int volumn = -1,snoozeval = 10,silentval = 1;
	 AudioManager leftAm;
	 SharedPreferences settings;
	 int wallpaper;
		boolean randombg;
		InterstitialAd mInterstitialAd;
		Tracker t;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		
		linear = (LinearLayout)findViewById(R.id.LinearLayout1);
		save = (Button)findViewById(R.id.save);
		cancel = (Button)findViewById(R.id.cancel);
		mute = (ImageButton)findViewById(R.id.mute);
		silentspin = (Spinner)findViewById(R.id.silent);
		snoozespin = (Spinner)findViewById(R.id.snooze);
		vibration = (ToggleButton)findViewById(R.id.vibration);
		volControl = (SeekBar) findViewById(R.id.seekBar1);
		check=(CheckBox)findViewById(R.id.checkBox1);
		
		if(MainActivity.showAds)
		{
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		}
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		// settings and myshare both open the same file; settings is used only for the background
		// lookup in onResume.
		settings = getSharedPreferences(filename, Context.MODE_PRIVATE);
				
		leftAm = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
   	    // The seek bar range is the music stream's maximum, so saved volumes are in that stream's
   	    // steps.
   	    final int maxVolume = leftAm.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		 int   curVolume= leftAm.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		float percent = (float) (Math.log(50-curVolume) / Math.log(maxVolume));
		
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	    
		vibration.setBackgroundColor(Color.TRANSPARENT);
		vibration.setTextColor(Color.WHITE);
		vibration.setTextOn(this.getResources().getString(R.string.toggle_on));
	    vibration.setTextOff(this.getResources().getString(R.string.toggle_off));
	    vibration.setTextSize(20);
	    
	    t = ((GoogleAnalyticsApp) getApplication()).getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);
        t.setScreenName("Settings");
        t.send(new HitBuilders.AppViewBuilder().build());

	    // Both spinners share one adapter, so position N means the same minute value in each. The
	    // switch statements below depend on this.
	    ArrayAdapter<CharSequence> minutesAdapter = ArrayAdapter.createFromResource(this, R.array.snooze, R.layout.mylayout);
	    minutesAdapter.setDropDownViewResource(R.layout.spinner_bg);
		silentspin.setAdapter(minutesAdapter);
		snoozespin.setAdapter(minutesAdapter);
			
		// map spinner position to snooze minutes
		snoozespin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			
				
				// Maps a list position to minutes: 0..11 become 1, 2, 3, 5, 8, 10, 12, 15, 18, 20,
				// 25, 30. For example, position 4 gives 8 minutes. A position outside 0..11 leaves
				// the previous value.
				switch(position)
				{
				 case 0:
				   snoozeval = 1;
				      break;
				 case 1:
				   snoozeval = 2;
				      break;
				 case 2:
				   snoozeval = 3;
				      break;
				 case 3:
				   snoozeval = 5;
				      break;
				 case 4:
				   snoozeval = 8;
				      break;
				 case 5:
				   snoozeval = 10;
				      break;
				 case 6:
				   snoozeval = 12;
				      break;
				 case 7:
				   snoozeval = 15;
				      break;	 
				 case 8:		  
				   snoozeval = 18;
				      break;
				 case 9:		   
				   snoozeval = 20;
				      break;
				 case 10:		   
			  	   snoozeval = 25;
				      break;
				 case 11:		   
				   snoozeval = 30;
				      break;
				
				}			
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
				
			}
		});
			
		// map spinner position to silent minutes
		silentspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(
					AdapterView<?> adapterView, View view, int position,
					long id) {
				
				// Uses the same position-to-minutes table as the snooze spinner. For example,
				// position 3 gives 5 minutes.
				switch(position)
				{
				 case 0:    
				  silentval = 1;
				      break;
				 case 1:  
				  silentval = 2;
				      break;
				 case 2:    
				  silentval = 3;
				      break;
				 case 3:    
				  silentval = 5;
				      break;
				 case 4:    
				  silentval = 8;
				      break;
				 case 5:    
				  silentval = 10;
				      break;
				 case 6:    
				  silentval = 12;
				      break;
				 case 7:    
				  silentval = 15;
				      break;	 
				 case 8:		    
				  silentval = 18;
				      break;
				 case 9:	    
				  silentval = 20;
				      break;
				 case 10:		    
			      silentval = 25;
				      break;
				 case 11:		    
				  silentval = 30;

			}			
			}

			@Override
			public void onNothingSelected(
					AdapterView<?> parent) {				
			}
		});
	   	
	    
	    volControl.setMax(maxVolume);	
	    volControl.setProgress(curVolume);
	    
	    myshare = getSharedPreferences(filename,Context.MODE_PRIVATE);

		// Defaults when nothing has been saved yet: no volume (-1), snooze position 4 (8 minutes),
		// silent position 3 (5 minutes), vibration off (0), and the checkbox checked.
		int vol = myshare.getInt("volumn", -1);
		int sno = myshare.getInt("snoozepos",4);
		int sli = myshare.getInt("silentpos", 3);
		int vib = myshare.getInt("vibration", 0);
		boolean chekval = myshare.getBoolean("check", true);	
		
		check.setChecked(chekval);
		// A saved volume takes priority over the current stream volume. Only when none was saved
		// does the seek bar show the live stream volume.
		if(vol != -1)
		{			
			volControl.setProgress(vol);

			// Icon thresholds: 0 shows mute, 1 to 4 volumesmaller, 5 to 9 volumesmall, and 10 or
			// more volume. For example, 7 gives volumesmall. The same thresholds are repeated
			// below and in the seek bar listener, so change all three together.
			if(vol == 0)
				mute.setBackgroundResource(R.drawable.mute);
			else if(vol < 5 )
				mute.setBackgroundResource(R.drawable.volumesmaller);
			else if (vol <= 9)
				mute.setBackgroundResource(R.drawable.volumesmall);
			else
			  mute.setBackgroundResource(R.drawable.volume);	
			
		}
		else
		{
			volControl.setProgress(curVolume);			
			if(curVolume == 0)
				mute.setBackgroundResource(R.drawable.mute);
			else if(curVolume < 5 )
				mute.setBackgroundResource(R.drawable.volumesmaller);
			else if (curVolume <= 9)
				mute.setBackgroundResource(R.drawable.volumesmall);
			else
			  mute.setBackgroundResource(R.drawable.volume);				
		     }	
		// Setting the selection lets the spinner listeners turn the stored position into minutes,
		// so the saved position decides snoozeval and silentval.
		snoozespin.setSelection(sno);
		silentspin.setSelection(sli);
			
		if(vib != 0)
			vibration.setChecked(true);
		else
			vibration.setChecked(false);	
		
		// The listener is attached after the initial setProgress calls, so loading values does not
		// change volumn. It stays -1 until the user moves the bar or presses mute.
		volControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            	// Runs for user drags and for the mute button's setProgress call alike, so volumn
            	// and the icon always follow the bar.
            	volumn = progress;                         
               if(volumn == 0)
                   mute.setBackgroundResource(R.drawable.mute);
                 else if(volumn < 5 )
                     mute.setBackgroundResource(R.drawable.volumesmaller);
                 	else if (volumn <= 9)
                       mute.setBackgroundResource(R.drawable.volumesmall);
                       else
                        mute.setBackgroundResource(R.drawable.volume);				
			}
		});

		save.setOnClickListener(this);
		cancel.setOnClickListener(this);
		mute.setOnClickListener(this);
	}

		
  	/**
  	 * Builds a fresh ad request and loads it into the interstitial created in onCreate.
  	 */
  	private void requestNewInterstitial() {
	    AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
  }
		
  	
  	
	@Override
	public void onClick(View v) {
		
		switch(v.getId())
		{
		  case R.id.save:
			  
			// Vibration is stored as an int: 1 when the toggle is on, 0 otherwise.
			int flag = 0;

			if(vibration.isChecked() == true)
		    	flag = 1;
										
				String dumb = String.valueOf(silentval);
				String nap = String.valueOf(snoozeval);

				if(dumb.equals(""))
					Toast.makeText(Setting.this,"Silent can not be empty",Toast.LENGTH_LONG).show();
				else if(nap.equals("")) 
					Toast.makeText(Setting.this,"Snooze can not be empty",Toast.LENGTH_LONG).show();
				else   
			     { 
			       SharedPreferences.Editor myEditor = myshare.edit();

			     	// The volume is written only if it changed on this screen. Otherwise any
			     	// earlier saved value is left as it is.
			     	if(volumn != -1)
			     	  myEditor.putInt("volumn", volumn);
			     	
			    	if(check.isChecked())
			    	     myEditor.putBoolean("check", true);
			    	else
			    		myEditor.putBoolean("check", false);
			    	
			    	// Stores both the minute value as a string and the spinner position. onCreate
			    	// reads back only the positions.
			    	myEditor.putString("silent",dumb);
			    	myEditor.putInt("silentpos", silentspin.getSelectedItemPosition());
			    	myEditor.putString("snooze",nap);
			    	myEditor.putInt("snoozepos", snoozespin.getSelectedItemPosition());					
			    	myEditor.putInt("vibration", flag);
			    	// commit writes synchronously, so the values are on disk before finish()
			    	// returns to the previous screen.
			    	myEditor.commit();
			    	
			    	
			     	
			    	t.send(new HitBuilders.EventBuilder().setCategory("Settings Saved")
			 	            .setAction("save clicked")
			 	            .setLabel("ok").build());	 
							
		  	// The confirmation toast is shown through MainActivity's root view, then the activity
		  	// closes.
		  	MainActivity.CreateToast(Setting.this,getResources().getString(R.string.Settings_saved),MainActivity.root);
			    finish();
			    
			
				}	
			break;
	  

	 		
		case R.id.cancel:
		  
			  finish();
		    
			break;
			
		case R.id. mute:
			
			// Mute toggles between 0 and 10. Any non-zero value, including the untouched -1,
			// becomes 0. setProgress then fires the seek bar listener, which sets volumn again and
			// redraws the icon.
			if(volumn == 0)
			{
			mute.setBackgroundResource(R.drawable.volume);
			volumn = 10;
			mute.setEnabled(true);
			volControl.setProgress(volumn);
					
			}else{
			mute.setBackgroundResource(R.drawable.mute);
			volumn = 0;
			mute.setEnabled(true);
			volControl.setProgress(volumn);
			
			}	
		break;
		}		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
        // Both menu targets start their screen and finish this one, discarding unsaved changes.
        // Any item returns true.
        switch(item.getItemId())
        {
          case R.id.list:
        	  
		   Intent listitem = new Intent(Setting.this,AlarmList.class);
		   startActivity(listitem);
		   finish();
		  
		  break;
          case R.id.action_settings:
        	  
        	    Intent listitem2 = new Intent(Setting.this,SettingsMenu.class);
 			    startActivity(listitem2);
 		        finish();
        	  
        	  break;
        }

		return true;
	}
	 	
	@Override
	protected void onPause() {
		
		super.onPause();
	}
	
	@Override
    protected void onStart(){
    
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }
	 
	 @Override
		protected void onResume(){
	 
		 super.onResume();
		 
			// The random background is on by default. If it is off, bgwall 0 means the default bg
			// drawable; any other value is used directly as a drawable resource id.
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
			
	      // The entry animations replay on every resume, not only on first creation.
	      YoYo.with(Techniques.ZoomInUp).duration(1000).playOn(findViewById(R.id.vibrlayer));
		  YoYo.with(Techniques.ZoomInUp).duration(1000).playOn(findViewById(R.id.silencelayer));
		  YoYo.with(Techniques.ZoomInUp).duration(1000).playOn(findViewById(R.id.snoozelayer));
		  YoYo.with(Techniques.ZoomInUp).duration(1000).playOn(findViewById(R.id.locklayer));
		  YoYo.with(Techniques.ZoomInUp).duration(1000).playOn(findViewById(R.id.volumelayer));

		}
	 
	@Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
	 	
	 // picks a day or night background for the current weekday
	 private void randomBackground(){
			// Uses the device's local time. The weekday picks the image pair and the hour picks
			// day or night.
			Calendar calen = Calendar.getInstance();
			int hour = calen.get(Calendar.HOUR_OF_DAY);
			int day = calen.get(Calendar.DAY_OF_WEEK);
			 
			if(day == Calendar.SUNDAY){
				
				 // Day covers hours 7 through 17. For example, 06:59 and 18:00 both give the night
				 // image. Tuesday's night image is the default bg.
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
