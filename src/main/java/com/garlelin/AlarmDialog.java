/*
 * Rings an alarm as a full-screen activity. onCreate picks the tone (a bundled raw resource or a
 * user file) and sets up the crescendo runnable, then play() loops the tone with an optional
 * silence timeout, volume crescendo and vibration bursts; the camera torch can also be lit or
 * blinked, and the screen shows a ticking clock, a background and fetched weather. The user leaves
 * only by snooze or dismiss, each set to a button, a shake, a captcha or a math problem. Snooze
 * schedules a broadcast to Alarmtigger. Every exit path stops and releases the shared mp and
 * cancels vibr before finish().
 */
package com.garlelin;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.ShakeDetector;
import com.adapter.ShakeDetector.OnShakeListener;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.garlelin.model.Weather;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.json.JSONException;

public class AlarmDialog extends Activity 
{		
	 /**
	  * Drives the volume crescendo; created in onCreate before play(), because play() posts
	  * cresendo_runable on it.
	  */
	 Handler cresendo_handler;
	 Runnable cresendo_runable;
	 Runnable runableSilence ;
	 /**
	  * Repeats vibration bursts on handle; it stops reposting once vibrstart passes 10.
	  */
	 Runnable runVibration;
	 
	 TextView weatherInfo;
	 LocationManager locationMangaer;
	 /**
	  * Filled from the last known location or the listener, and sent to the weather task only when
	  * both are nonzero.
	  */
	 double latitiude,longitude;
	 
	 TextView curtime;
	 Vibrator vibr=null;
	 MediaPlayer mp=null;
	 SharedPreferences pshare;
	 SharedPreferences  mysharing;
	 AudioManager leftAm;
	 AssetFileDescriptor afd;
	 /**
	  * snooze is in minutes, overwritten in play() from the "snooze" setting, which defaults to
	  * "10".
	  */
	 int volumn=-1;int snooze=10;
	 /**
	  * Counts vibration bursts from 1; the exit paths set it to 11 so runVibration stops reposting
	  * itself.
	  */
	 int vibrstart =1;
	 /**
	  * fd1 and fd2 are the start offset and length within fd for a raw resource; fd2 left at 0
	  * tells play() to use the whole descriptor of a user file.
	  */
	 FileDescriptor fd=null;
	 FileInputStream fis;
	 long fd1 =0,fd2=0;
	 boolean randombg;
	 
	
	
	/**
	 * 0 means button, 1 shake, 2 captcha, and any other value a math problem; snoozepos uses the
	 * same codes.
	 */
	int dismispos=0;
	int snoozepos=0;
	/**
	 * Expected answer of the math problem, shared by the snooze and dismiss puzzles.
	 */
	int val=0;
	int wallpaper=0;
	int vol=0;
	/**
	 * Current crescendo step; it starts at 2 and onStop resets it to 2.
	 */
	int level_vol=2;
							
	/**
	 * Replaced in onCreate by R.array.DN; index 0 is shown for AM and index 1 for PM.
	 */
	String[] timeam= new String[2];
	String timeampm="";
	 LinearLayout snoozelayer;
	 LinearLayout dismislayer;
	 LinearLayout linear;
	 Handler handle,handler;
	Thread timethread;
	
	String lang="en";
	
	
	 Thread t;
	 int silent;
	 boolean isFlashOn=false;
	boolean blinkOn=false;int rate=0;
	private Camera camera;

	Parameters params;
	//sensors
	private ShakeDetector mShakeDetector;
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	
	/**
	 * Cancels the pending silence, vibration and crescendo runnables, stops shake detection and
	 * frees the camera; any exception is only logged.
	 */
	protected void onStop() 
	{
		super.onStop();
		try
		{
		// Resets the crescendo so that a later start climbs again from step 2.
		level_vol=2;
		
		if(handler!=null)
		{
			if(handle!=null)
			handle.removeCallbacks(runVibration);
			
		handler.removeCallbacks(runableSilence);
		}
		cresendo_handler.removeCallbacks(cresendo_runable);
		mSensorManager.unregisterListener(mShakeDetector);
		
		 if (camera != null) 
		 {
	            camera.release();
	            camera = null;
	        }
		
		}
		catch(Exception e)
		{
			Log.e("error",e.toString());
		}

	}
	
	/**
	 * Ends the clock thread, and releases the tone and the vibration, also where the silence timer
	 * had paused the tone before a snooze or dismiss.
	 */
	protected void onDestroy()
	{
		super.onDestroy();
		if(timethread!=null)
			timethread.interrupt();
		if(mp!=null)
		{
			mp.release();
			mp=null;
		}
		if(vibr!=null)
			vibr.cancel();
	}

	protected void onCreate(Bundle savedInstanceState) 
	{ 
		super.onCreate(savedInstanceState);

		mysharing =getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
		// The window flags let the alarm show over the lock screen and wake the display unless the
		// "check" setting is off.
		if(mysharing.getBoolean("check", true))
		{
			getWindow().addFlags( 
		    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | 
		    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | 
		    WindowManager.LayoutParams.FLAG_FULLSCREEN | 
		    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON); 
			
		}
		
		leftAm = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			
		Bundle extra=getIntent().getExtras();
		// Without extras the activity was not started to ring, so it opens MainActivity and
		// closes.
		if(extra==null)
		{
			Intent cl=new Intent(this,MainActivity.class);
			startActivity(cl);
			finish();
		}
		else
		{
			// Removes the extra so that the Intent still held by this activity no longer carries
			// it.
			getIntent().removeExtra("alarm");
			
			setContentView(R.layout.activity_alarm_dialog);
			weatherInfo=(TextView)findViewById(R.id.weatherinfo);
			
			timeam=getResources().getStringArray(R.array.DN);
			linear=(LinearLayout)findViewById(R.id.LinearLayout1);
			
			MyLocationListener mylistener = new MyLocationListener();
	    	 Location lastloc = getLastKnownLocation();
	    	 	    	 	    	
	    		// Weather is fetched only when a last location exists, the network is up and the
	    		// "weatherinfo" setting is on (default true).
	    		if(lastloc!=null)
	        	{
	        			if(isOnline() && mysharing.getBoolean("weatherinfo", true))
	        			{
	        				latitiude=lastloc.getLatitude();
			        		longitude=lastloc.getLongitude();
			        		weatherInfo.setVisibility(View.VISIBLE);
			        		if(latitiude!=0 && longitude!=0)
			                {
			                	JSONWeatherTask task = new JSONWeatherTask();
			                	task.execute( new String[]{String.valueOf(latitiude),String.valueOf(longitude), lang} );	
			                }
			        		
	        			}
	        	}
			
			
			
			// The torch is lit only when the "blink" setting is on; turnOnFlash does nothing if
			// the camera could not be opened.
			if(mysharing.getBoolean("blink", false))
			{
				getCamera();
				turnOnFlash();
			}
			
		
		
		alertbox();
		
				
		// Starts the clock thread, which updates the time text about once a second until onDestroy
		// interrupts it.
		final Runnable runnable = new CountDownRunner();
		 timethread= new Thread(runnable);
		
		timethread.start();	
		
	
			pshare =getApplicationContext().getSharedPreferences("player", Context.MODE_PRIVATE);
			// No saved name selects the bundled "mob" tone; a name that resolves to a raw resource
			// uses that resource; any other name falls back to the saved file path.
			String name=pshare.getString("name", null);
			if(name==null)
			{
				int resID=getResources().getIdentifier("mob" , "raw", getPackageName());
				afd=getResources().openRawResourceFd(resID);
				  fd= afd.getFileDescriptor();
					 fd1=afd.getStartOffset();
					 fd2=afd.getLength();
					
			}
			else
			{
				if(rawResourceId(name)!=0)
				{
					
						int resID=getResources().getIdentifier(name , "raw", getPackageName());
						  afd=getResources().openRawResourceFd(resID);
						  	
							 fd= afd.getFileDescriptor();
							 fd1=afd.getStartOffset();
							 fd2=afd.getLength();
				
					
					
				}
				else
				{
					// If the file cannot be opened, fis stays null and fis.getFD() throws, which
					// the catch below turns into the "mob" fallback.
					String path=pshare.getString("filepath", "");
					
					fis = null;
					try {
						fis=new FileInputStream(path);
					} catch (FileNotFoundException e2) {
						e2.printStackTrace();
					}
										 
	         try 
	    		   {
	        	 fd=fis.getFD();	
	    		   }
				catch (Exception e1) {
					e1.printStackTrace();
					int resID=getResources().getIdentifier("mob" , "raw", getPackageName());
					afd=getResources().openRawResourceFd(resID);
					  fd= afd.getFileDescriptor();
						 fd1=afd.getStartOffset();
						 fd2=afd.getLength();
					Toast.makeText(this, "Error Read Memory, Set to Default", Toast.LENGTH_LONG).show();
					
				}	 
				}
				
			}
		
		cresendo_handler = new Handler();
	     // Raises STREAM_MUSIC by 2 every 5 s until it reaches vol: with vol 10, it sets 2, 4, 6
	     // and 8 at 0.1, 5.1, 10.1 and 15.1 s, then 10 at about 20.1 s, and stops reposting.
	     cresendo_runable=new Runnable()
		{
			@Override
			public void run() 
			{
				if(level_vol<vol)
				{
						leftAm.setStreamVolume(AudioManager.STREAM_MUSIC,level_vol,0);
						level_vol=level_vol+2;
							
						cresendo_handler.postDelayed(cresendo_runable, 5*1000);
						
						
				}
				else
				{
						leftAm.setStreamVolume(AudioManager.STREAM_MUSIC,vol,0);
				}				
			}
		};
		
		// play() needs fd, fd1, fd2, afd and cresendo_handler set up above.
		play();
		
		
		// Read after play() but before any shake or click can use them; both default to 0, the
		// plain button.
		dismispos=mysharing.getInt("dismisswith", 0);
		snoozepos=mysharing.getInt("snoozewith", 0);
		
		//sensors
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		 mAccelerometer = mSensorManager
		        .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		    mShakeDetector = new ShakeDetector();
		    mShakeDetector.setOnShakeListener(new OnShakeListener() {

		      @TargetApi(Build.VERSION_CODES.KITKAT)
			@Override
		      public void onShake(int count) {
		    	  // Dismiss is checked first, so when both dismiss and snooze are set to shake, a
		    	  // shake dismisses.
		    	  if(count>0)
		    	  {
		    		  if(dismispos==1)
		    		  {
		    			  if(mp.isPlaying())
			    		  {      			
			    				mp.stop();
			    				mp.release();
			    				mp=null;	
			    				vibrstart=11;
			    			  
							if(vibr!=null)
							{
								vibr.cancel();
								
							}
			    		  }
			    		  finish();
		    		  }
		    		  else if(snoozepos==1)
		    		  {
		    			  if(mp!=null)
		    			  {
		    				  if(mp.isPlaying())
				    		  {      			
				    				mp.stop();
				    				mp.release();
				    				mp=null;	
				    				vibrstart=11;
								
								if(vibr!=null)
								{
									vibr.cancel();
								
								}
				    		  }
				    		  // Snooze time in milliseconds from now: the default 10 minutes adds
				    		  // 600000.
				    		  long start=Calendar.getInstance().getTimeInMillis()+(snooze*60*1000);
								Intent intentAlarm = new Intent(AlarmDialog.this, Alarmtigger.class);
									 
								AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
												
								// Before KitKat set() is used; from KitKat setExact(), and from
								// Marshmallow setExactAndAllowWhileIdle(), so the snooze can also
								// fire while the device is idle. Request code 1 with
								// FLAG_UPDATE_CURRENT reuses one PendingIntent for every snooze.
								if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT)
								alarmManager.set(AlarmManager.RTC_WAKEUP,start, PendingIntent.getBroadcast(getApplicationContext(), 1,
														intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT));
								else if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M)
									alarmManager.setExact(AlarmManager.RTC_WAKEUP,start, PendingIntent.getBroadcast(getApplicationContext(), 1,
											intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT));
								else
									alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,start, PendingIntent.getBroadcast(getApplicationContext(), 1,
											intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT));
												

								
									finish();
		    			  }
							
		    		  }
		    	  }
				
		      }
		    });
		}
		
	}
	
	/**
	 * Registers the shake listener each time the activity resumes, matching the unregister in
	 * onStop, and applies the background.
	 */
	protected void onResume() {
	    super.onResume();
	    mSensorManager.registerListener(mShakeDetector, mAccelerometer,SensorManager.SENSOR_DELAY_UI);
	    randombg=mysharing.getBoolean("randombg", true);
	   
	    wallpaper=mysharing.getInt("bgwall", 0);
	    // randombg defaults to true; otherwise a saved "bgwall" drawable id is used, with 0
	    // meaning the default bg.
	    if(randombg)
	    {
	    	randomBackground();
	    }
	    else
	    {
	    	if(wallpaper==0)
	    		linear.setBackgroundResource(R.drawable.bg);
	    	else
	    		linear.setBackgroundResource(wallpaper);
	    }

	    }

	/**
	 * Picks a day or night image for each weekday; hours 7 to 17 count as day, so 18:00 already
	 * shows night. Tuesday night uses the default bg.
	 */
	private void randomBackground() 
	{
		
		 Calendar calen = Calendar.getInstance();
		 int ho=calen.get(Calendar.HOUR_OF_DAY);
    	 int day=calen.get(Calendar.DAY_OF_WEEK);
    	 
    	 if(day==Calendar.SUNDAY)
	    	{
	    		if(ho>6 && ho<18)
	    		{
	    			linear.setBackgroundResource(R.drawable.day1);
	    		}
	    		else
	    		{
	    			linear.setBackgroundResource(R.drawable.night1);
	    		}
	    	}
	    	else if(day==Calendar.MONDAY)
    		{
	    		if(ho>6 && ho<18)
	    		{
	    			linear.setBackgroundResource(R.drawable.day2);
	    		}
	    		else
	    		{
	    			linear.setBackgroundResource(R.drawable.night2);
		    	}    			
    			
    		}
	    	else if(day==Calendar.TUESDAY)
    		{
	    		if(ho>6 && ho<18)
	    		{
	    			linear.setBackgroundResource(R.drawable.day3);
	    		}
	    		else
	    		{
	    			linear.setBackgroundResource(R.drawable.bg);	
	    		}
    			    			
    		}
	    	else if(day==Calendar.WEDNESDAY)
    		{
	    		if(ho>6 && ho<18)
	    		{
	    			linear.setBackgroundResource(R.drawable.day4);
	    		}
	    		else
	    		{
	    			linear.setBackgroundResource(R.drawable.night4);
	    		}
    		}
	    	else if(day==Calendar.THURSDAY)
    		{	
	    		if(ho>6 && ho<18)
	    		{
	    			linear.setBackgroundResource(R.drawable.day5);
	    		}
	    		else
	    		{	
	    			linear.setBackgroundResource(R.drawable.night5);	
	    		}
    		}
	    	else if(day==Calendar.FRIDAY)
    		{
	    		if(ho>6 && ho<18)
	    		{
	    			linear.setBackgroundResource(R.drawable.day6);
	    		}
	    		else
	    		{
	    			linear.setBackgroundResource(R.drawable.night6);	
	    		}    			
    		}
	    	else if(day==Calendar.SATURDAY)
    		{
	    		if(ho>6 && ho<18)
	    		{
	    			linear.setBackgroundResource(R.drawable.day7);
	    		}
	    		else
	    		{
	    			linear.setBackgroundResource(R.drawable.night7);	
	    		}
    		}
	}
	
	/**
	 * Returns 0 when no raw resource has that name, which onCreate uses to tell a bundled tone
	 * from a file path.
	 */
	private int rawResourceId(String name) 
	{
		return getResources().getIdentifier(name , "raw", getPackageName());
	}
	
	
	/**
	 * Wires the snooze and dismiss buttons; modes 2 and higher swap in a puzzle whose submit
	 * handler runs the same stop-and-exit steps.
	 */
	private void alertbox() 
	{
		
		Button snoozebtn=(Button)findViewById(R.id.imageButton);
		final Button dismissbtn=(Button)findViewById(R.id.imageButton2);
		
		 snoozelayer=(LinearLayout)findViewById(R.id.snooze);
		 dismislayer=(LinearLayout)findViewById(R.id.dismislayer);
		snoozebtn.setOnClickListener(new OnClickListener() {

			
			@TargetApi(Build.VERSION_CODES.KITKAT)
			@Override
			public void onClick(View v)
			{
				if(snoozepos==0)
				{
					
	    				// Stops and releases the player only while it plays, and cancels vibr at
	    				// the same point.
	    				if(mp.isPlaying())
	    				{
	    					mp.stop();
	    					mp.release();
	    					mp=null;	
	    					vibrstart=11;
	    				
				
				if(vibr!=null)
				{
					vibr.cancel();
					
				}
	    				}
				long start=Calendar.getInstance().getTimeInMillis()+(snooze*60*1000);
				Intent intentAlarm = new Intent(AlarmDialog.this, Alarmtigger.class);
					 
				AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
								
				if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT)
				alarmManager.set(AlarmManager.RTC_WAKEUP,start, PendingIntent.getBroadcast(getApplicationContext(), 1,
						intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT));
				else if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M)
					alarmManager.setExact(AlarmManager.RTC_WAKEUP,start, PendingIntent.getBroadcast(getApplicationContext(), 1,
							intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT));
				else
					alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,start, PendingIntent.getBroadcast(getApplicationContext(), 1,
							intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT));
								
				
					finish();
				}
				else if(snoozepos==1)
				{
					// In shake mode the button only shows a hint; the shake listener does the
					// snooze.
					MainActivity.CreateToast(AlarmDialog.this, getResources().getString(R.string.shake_alert),MainActivity.root);
				}
				else if(snoozepos==2)
				{
					 snoozelayer.setVisibility(View.GONE);
					LinearLayout captcha=(LinearLayout)findViewById(R.id.captcha);
					captcha.setVisibility(View.VISIBLE);
					final TextView tv=(TextView)findViewById(R.id.captchatext);
					final EditText edt=(EditText)findViewById(R.id.edtcaptcha);
					final Button submit=(Button)findViewById(R.id.captchasubmit);
					// A 6-character code drawn with repeats from the given characters; the match
					// is exact and case-sensitive.
					String captcha_text=generateString(new Random(), "01256893ASDFGHJKLqwertYUIOPMNbvCXz", 6);
					tv.setText(captcha_text);
					
					submit.setOnClickListener(new OnClickListener() 
					{
						
						@Override
						public void onClick(View v)
						{
						
							if(edt.getText().toString().equals(tv.getText().toString()))
							{
								if(mp.isPlaying())
								{
								
								mp.stop();
								mp.release();
								mp=null;	
								vibrstart=11;
								
								if(vibr!=null)
								{
									vibr.cancel();
									
								}
							}
								long start=Calendar.getInstance().getTimeInMillis()+(snooze*60*1000);
								Intent intentAlarm = new Intent(AlarmDialog.this, Alarmtigger.class);
									 
								AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
												
								if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT)
								alarmManager.set(AlarmManager.RTC_WAKEUP,start, PendingIntent.getBroadcast(getApplicationContext(), 1,
														intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT));
								else if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M)
									alarmManager.setExact(AlarmManager.RTC_WAKEUP,start, PendingIntent.getBroadcast(getApplicationContext(), 1,
											intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT));
								else
									alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,start, PendingIntent.getBroadcast(getApplicationContext(), 1,
											intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT));
												

								finish();
							}
							else
							{
								MainActivity.CreateToast(AlarmDialog.this, getResources().getString(R.string.capcha_alert),MainActivity.root);
							}
						}
					});
				}
				else
				{
					
					 snoozelayer.setVisibility(View.GONE);
					LinearLayout math=(LinearLayout)findViewById(R.id.mathproblem);
					math.setVisibility(View.VISIBLE);
					final TextView tv=(TextView)findViewById(R.id.mathtext);
					final EditText edt=(EditText)findViewById(R.id.edtmath);
					final Button submit=(Button)findViewById(R.id.mathsubmit);
					
					// one is a single digit and two a two-character string of digits parsed to 0
					// to 99, for example "05" gives 5.
					Random r=new Random();
					int one=Integer.parseInt(generateString(r, "0123456789", 1));
					int two=Integer.parseInt(generateString(r, "0123456789", 2));
					// Subtracts only when the result is positive, so the answer is never negative:
					// one 7, two 5 shows "7-5" with val 2; one 3, two 42 shows "3+42" with val 45.
					if(one>two)
					{
						val=one-two;
			
					}
					else
					{
						val=one+two;
					}
					

					if(one>two)
					{
						tv.setText(String.valueOf(one)+"-"+String.valueOf(two));
			
					}
					else
					{
						tv.setText(String.valueOf(one)+"+"+String.valueOf(two));
					}
								
					
					submit.setOnClickListener(new OnClickListener() {
						
						@TargetApi(Build.VERSION_CODES.KITKAT)
						@Override
						public void onClick(View v) {
							
						
							// An empty field leaves -1, which never equals val because val is at
							// least 0.
							int subval=-1;
							if(!edt.getText().toString().equals(""))
							{
								subval=Integer.parseInt(edt.getText().toString());
							}
							
							if(subval==val)
							{
								
								if(mp.isPlaying())
								{
								
								mp.stop();
								mp.release();
								mp=null;	
								vibrstart=11;
								
								if(vibr!=null)
								{
									vibr.cancel();
									
								}
							}
								long start=Calendar.getInstance().getTimeInMillis()+(snooze*60*1000);
								Intent intentAlarm = new Intent(AlarmDialog.this, Alarmtigger.class);
									 
								AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
												
								if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT)
								alarmManager.set(AlarmManager.RTC_WAKEUP,start, PendingIntent.getBroadcast(getApplicationContext(), 1,
														intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT));
								else if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M)
									alarmManager.setExact(AlarmManager.RTC_WAKEUP,start, PendingIntent.getBroadcast(getApplicationContext(), 1,
											intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT));
								else
									alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,start, PendingIntent.getBroadcast(getApplicationContext(), 1,
											intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT));
												

								finish();
							
							}
							else
							{
								MainActivity.CreateToast(AlarmDialog.this, getResources().getString(R.string.math_alert),MainActivity.root);
							}
							
						}
					});
					
				}
				
			}
		});
		
		
		dismissbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dismispos==0)
				{
					
	    				if(mp.isPlaying())
	    				{
	    					mp.stop();
	    					mp.release();
	    					mp=null;	
	    					vibrstart=11;
	    				
				
				if(vibr!=null)
				{
					vibr.cancel();
					
				}
	    				}
					
				finish();	
				}
				else if(dismispos==1)
				{
					MainActivity.CreateToast(AlarmDialog.this, getResources().getString(R.string.shake_alert),MainActivity.root);	
				}
				else if(dismispos==2)
				{
					 dismislayer.setVisibility(View.GONE);
					 // A zero height with weight 0 collapses the snooze row while the dismiss
					 // puzzle is shown.
					 LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(100,0); 
					  lp1.weight=0; 
					 snoozelayer.setLayoutParams(lp1);
					LinearLayout captcha=(LinearLayout)findViewById(R.id.dismiscaptcha);
					captcha.setVisibility(View.VISIBLE);
					final TextView tv=(TextView)findViewById(R.id.dismiscaptchatext);
					final EditText edt=(EditText)findViewById(R.id.dismiscaptchedt);
					final Button submit=(Button)findViewById(R.id.dismiscaptchabtn);
					String captcha_text=generateString(new Random(), "01256893ASDFGHJKLqwertYUIOPMNbvCXz", 6);
					tv.setText(captcha_text);
					
					submit.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(edt.getText().toString().equals(tv.getText().toString()))
							{
								if(mp.isPlaying())
	    						{
	    					mp.stop();
	    					mp.release();
	    					mp=null;	
	    					vibrstart=11;
	    				
				
				if(vibr!=null)
				{
					vibr.cancel();
					
				}
	    				}
								finish();
							}
							else
							{
								MainActivity.CreateToast(AlarmDialog.this, getResources().getString(R.string.capcha_alert),MainActivity.root);
							}
						}
					});
				}
				else
				{
					 dismislayer.setVisibility(View.GONE);
					 LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(100,0); 
					  lp1.weight=0; 
					 snoozelayer.setLayoutParams(lp1);
					LinearLayout math=(LinearLayout)findViewById(R.id.dismismath);
					math.setVisibility(View.VISIBLE);
					final TextView tv=(TextView)findViewById(R.id.dismismathtext);
					final EditText edt=(EditText)findViewById(R.id.dismismathedt);
					final Button submit=(Button)findViewById(R.id.dismismathbtn);
					
					Random r=new Random();
					int one=Integer.parseInt(generateString(r, "0123456789", 1));
					int two=Integer.parseInt(generateString(r, "0123456789", 2));
					if(one>two)
					{
						val=one-two;
			
					}
					else
					{
						val=one+two;
					}
								
					
					if(one>two)
					{
						tv.setText(String.valueOf(one)+"-"+String.valueOf(two));
			
					}
					else
					{
						tv.setText(String.valueOf(one)+"+"+String.valueOf(two));
					}
					
					
					
					submit.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							
							int subval=-1;
							if(!edt.getText().toString().equals(""))
							{
								subval=Integer.parseInt(edt.getText().toString());
							}
							
							
							if(subval==val)
							{
								if(mp.isPlaying())
	    						{
	    					mp.stop();
	    					mp.release();
	    					mp=null;	
	    					vibrstart=11;
	    				
				
				if(vibr!=null)
				{
					vibr.cancel();
					
				}
	    				}
								finish();	
							}
							else
							{
								MainActivity.CreateToast(AlarmDialog.this, getResources().getString(R.string.math_alert),MainActivity.root);
							}
							
						}
					});
				}
			}
		});
	
	}
	
	/**
	 * Reads the ring settings, schedules the silence timeout, prepares and loops the tone, sets
	 * the volume and starts the vibration bursts.
	 */
	private void play() 
	{
		
		leftAm.setMode(AudioManager.MODE_NORMAL);
	// Volume before the alarm changes it; with "silence_mod_alarm" off, a stream already at 0
	// stays silent.
	int volume_level=leftAm.getStreamVolume(AudioManager.STREAM_MUSIC);	
		boolean volsilence = mysharing.getBoolean("silence_mod_alarm", true);
		
		boolean crescendo =mysharing.getBoolean("crescendo", false);
	  // Target volume from the "volumn" setting, default 10; -1 is replaced by 5 below.
	  vol = mysharing.getInt("volumn",10);
	final String sli = mysharing.getString("silent", "5");
	final int vib = mysharing.getInt("vibration", 0);
	String sno = mysharing.getString("snooze", "10");
	if(sno!=null)
		snooze=Integer.parseInt(sno);
	if(sli!=null)
		 silent=Integer.parseInt(sli);
	 
	
    handler=new Handler();
    
     // Pauses the tone after silent minutes (5 by default, that is 300000 ms); it only pauses, so
     // mp stays for the exit paths to release.
     runableSilence=new Runnable()
	{
		
		@Override
		public void run() 
		{
			if(mp.isPlaying())
			{
				mp.pause();
			}
		}
	};
	
   
	if(sli!=null)
	{
		handler.postDelayed(runableSilence,silent*60*1000);
	}
	else
	{
		handler.postDelayed(runableSilence,1*60*1000);	
	}
	try { 
    	
    	mp=new MediaPlayer();
    	 // A raw resource plays only its slice [fd1, fd1+fd2) of the shared package descriptor; a
    	 // user file plays the whole file, and fis is closed once the source is set.
    	 if(fd2!=0)
    	 {
    		mp.setDataSource(fd, fd1, fd2);
    		if(afd!=null)
    		 afd.close();
    	 }
    	 else
    	 {
    		 try { mp.setDataSource(fd); } finally { fis.close(); }
    	 }
     // prepare() blocks until the tone is ready; a failure here ends up in the catch below.
     mp.prepare();
     mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
     
     
     
     if(!volsilence && volume_level==0)
     {
	leftAm.setStreamVolume(AudioManager.STREAM_MUSIC,0,0);
     }
     else
     {
			if(vol!=-1)
			{
				if(crescendo)
				{
						// The crescendo starts 100 ms after playback setup and steps up from
						// level_vol.
						cresendo_handler.postDelayed(cresendo_runable, 100);	
				}
				else
				{
				leftAm.setStreamVolume(AudioManager.STREAM_MUSIC,vol,0);
				}
			}
			else
			{
				vol=5;
				if(crescendo)
				{
						cresendo_handler.postDelayed(cresendo_runable, 100);	
				}
				else
				{
				leftAm.setStreamVolume(AudioManager.STREAM_MUSIC,vol,0);
				}
			}
     }
    
	mp.setLooping(true);
		mp.start(); 
		
	
		 handle=new Handler();
        // Each burst asks for silent*5 seconds (25000 ms for 5) and repeats every 6 s, at most ten
        // times while vibrstart counts 1 to 10; a "vibration" setting of 0 skips it.
        runVibration=new Runnable()
		{
			
			@Override
			public void run() 
			{

				 if(vib!=0)
				   {
						vibr= (Vibrator) getSystemService(VIBRATOR_SERVICE);
						if(sli!=null)
						{
							if(vibrstart<=10)
							{
							vibr.vibrate(silent*5*1000);
							vibrstart++;
							
							handle.postDelayed(runVibration,6000);
							}
							
						}
				   }
				
			}
		};
		handle.post(runVibration);
	}
	 catch (Exception e) 
	 {
		e.printStackTrace();
		// A user file that cannot be played falls back to the bundled "mob" tone, as an unreadable
		// one does in onCreate.
		if(afd==null)
		{
			// Cancels the silence timer this attempt posted, since the retry posts a new one.
			handler.removeCallbacks(runableSilence);
			mp.release();
			afd=getResources().openRawResourceFd(rawResourceId("mob"));
			fd=afd.getFileDescriptor();
			fd1=afd.getStartOffset();
			fd2=afd.getLength();
			Toast.makeText(this, "Error Read Memory, Set to Default", Toast.LENGTH_LONG).show();
			play();
		}
	}
}
	
	
	/**
	 * Left empty so the back key cannot close a ringing alarm; only snooze or dismiss ends it.
	 */
	@Override
	public void onBackPressed() 
	{
	}

	
	@Override
	protected void onPause() 
	{
		super.onPause();
		// Only the steady torch is switched off here; turnOffFlash also clears isFlashOn, which
		// ends the blink loop.
		if(isFlashOn)
		turnOffFlash(); 
		
	}
	
	
	/**
	 * Called from the clock thread; the view update runs on the UI thread through runOnUiThread.
	 */
	public void doWork() 
	{
		runOnUiThread(new Runnable() 
			{
				public void run() 
				{
			    try
			    {
					curtime=(TextView)findViewById(R.id.time);
					Calendar    cal = Calendar.getInstance();
					// hh is the 12-hour clock, and the AM or PM label from timeam follows the
					// time, for example "07:05:09" plus the PM label.
					SimpleDateFormat sd = new SimpleDateFormat("hh:mm:ss");

					if(cal.get(Calendar.AM_PM)==Calendar.AM)
				    {
				    	timeampm=timeam[0];  	
				    }
				    else
				    {
				    	timeampm=timeam[1];	
				    }
					
					String dummyTime = sd.format(cal.getTime());
					
										
					curtime.setTypeface(AlarmHome.myFonts);
					curtime.setText(dummyTime+" "+timeampm);
				   }
				   catch (Exception e) {}
				}
			});
	}
	/**
	 * Loops until its thread is interrupted, updating the time every second.
	 */
	class CountDownRunner implements Runnable 
	{
		
		public void run() 
		{
			while(!Thread.currentThread().isInterrupted())
			{
				try 
				{
					
					doWork();
					Thread.sleep(1000); 
				} 
				
				catch (InterruptedException e) 
				{
					// Restores the interrupt flag that sleep cleared, so the while condition sees
					// it and the loop ends.
					Thread.currentThread().interrupt();
				}
				catch(Exception e)
				{
				}
			}
		}
		
	}
	
	/**
	 * Draws length characters from characters with repeats allowed; length 0 gives an empty
	 * string, and empty characters make nextInt throw.
	 */
	public static String generateString(Random rng, String characters, int length)
	{
	    char[] text = new char[length];
	    for (int i = 0; i < length; i++)
	    {
	        text[i] = characters.charAt(rng.nextInt(characters.length()));
	    }
	    return new String(text);
	}
	
	
	/**
	 * Returns the most accurate last fix, the smallest accuracy radius, among enabled providers,
	 * or null when none has one.
	 */
	private Location getLastKnownLocation() {
        locationMangaer = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationMangaer.getProviders(true);
        Location bestLocation = null;
        
        // On Marshmallow and later, with neither location permission, it only requests fine
        // location with code 100 and returns null, so no weather is shown this time.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission( android.Manifest.permission.ACCESS_FINE_LOCATION ) 
        		!= PackageManager.PERMISSION_GRANTED 
        		&& checkSelfPermission( android.Manifest.permission.ACCESS_COARSE_LOCATION ) 
        		!= PackageManager.PERMISSION_GRANTED) 
		{
			requestPermissions( new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 100);		
		}
		else
		{
        for (String provider : providers) {
            Location l = locationMangaer.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
           	
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
		}
        return bestLocation;
    }
	public boolean isOnline() {
        ConnectivityManager cm =
            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Counts a network that is still connecting as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
	 private class JSONWeatherTask extends AsyncTask<String, Void, Weather> {

	        /**
	         * params holds latitude, longitude and language; null is returned when no data arrives
	         * or the JSON cannot be parsed.
	         */
	        @Override
	        protected Weather doInBackground(String... params) {
	            Weather weather = new Weather();
	            String data = ( (new WeatherHttpClient()).getWeatherData(params[0], params[1],params[2]));
	           
	            if(data!=null)
	            {
	            try 
	            {
	                weather = JSONWeatherParser.getWeather(data);
	               
	                System.out.println("Weather ["+weather+"]");
	                // Downloads the condition icon only after the JSON has parsed.
	                weather.iconData = ( (new WeatherHttpClient()).getImage(weather.currentCondition.getIcon()));
	                return weather;
	            } catch (JSONException e) {
	                e.printStackTrace();
	            }
	            }
	            return null;
	        }
	        @Override
	        protected void onPostExecute(Weather weather) {
	            super.onPostExecute(weather);
	            if(weather!=null)
	            {
	            // The temperature arrives in kelvin: 293.15 gives Math.round(20.0), shown as
	            // "20°C" followed by the condition.
	            weatherInfo.setText( Math.round((weather.temperature.getTemp() - 273.15))+ "°C"+" ("+weather.currentCondition.getDescr()+")");
	            YoYo.with(Techniques.BounceInDown)
				.duration(1000)
				.playOn(weatherInfo);
	            }
	        }
	    }
	 /**
	  * Keeps latitiude and longitude current when a fix arrives; the other callbacks do nothing.
	  */
	 private class MyLocationListener implements LocationListener {

	    	@Override
	    	public void onLocationChanged(Location loc)
	    	{

	    	  if (loc != null)
	    		  {
	    		  longitude = loc.getLongitude();
	    		  latitiude = loc.getLatitude();   
	    		  }
	    	}

	    		public void onProviderDisabled(String provider){
	    			
	    		}

	    		public void onProviderEnabled(String provider)
	    		    {

	    		    }

	    		public void onStatusChanged(String provider, int status, Bundle extras){

	    		}
	    	
	    }
	 
	 
	 /**
	  * Opens the camera only once; if the open fails, camera and params stay null and the flash
	  * methods do nothing.
	  */
	 private void getCamera()
		{
			if(camera==null)
			{
				try
				{
					camera=Camera.open();
					params=camera.getParameters();
				}
				catch (RuntimeException e)
				{
				  Log.e("Camera Failed to Open: ", e.getMessage());
				}
			}
		}
	 /**
	  * Lights the torch and, if "blinkrate" is above 0, starts a thread that toggles it until
	  * isFlashOn turns false.
	  */
	 private void turnOnFlash() 
		{
			if ((camera != null) && (params != null))
			{
				
				params = camera.getParameters();
				params.setFlashMode(Parameters.FLASH_MODE_TORCH);
				camera.setParameters(params);
				// From Lollipop a dummy SurfaceTexture is given as the preview target before
				// startPreview.
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
				{
				    SurfaceTexture mPreviewTexture = new SurfaceTexture(0);
				    try 
				    {
				        camera.setPreviewTexture(mPreviewTexture);
				    } catch (IOException ex) {}
				}
				camera.startPreview();
				isFlashOn=true; 
				 rate =mysharing.getInt("blinkrate", 0); 
				 if(rate>0)
				 {
				t=new Thread(new Runnable()
				{
					
					@Override
					public void run() 
					{
						// Scales the rate to a pause: a blinkrate of 50 becomes 500, so each
						// toggle waits 1000-500 = 500 ms.
						rate=rate*10;
						int pause=1000-rate;
						while(isFlashOn && rate>0)
						{
							toggleFlashLight();
							try {
								Thread.sleep(pause);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				});
				t.start();
				 }
				 
			}
			
		}
	    /**
	     * blinkOn starts false even though the torch is already lit, so the first toggle sets
	     * torch again and the second turns it off.
	     */
	    public void toggleFlashLight()
	    {
	    
	    	if(!blinkOn)
	    	{
	    		turnOn();	
	    	}
	    	else
	    	{
	    		turnOff();
	    	}
	    }
	    
	public  void turnOn()
	{
		if (camera != null) 
		{
			params=camera.getParameters();
			params.setFlashMode(Parameters.FLASH_MODE_TORCH);
			camera.setParameters(params);
			blinkOn=true;
		}
		
	}
	 public  void turnOff()
	 {
	        
	        if (camera != null) 
	        {
	        	params=camera.getParameters();
	        	if(params!=null)
	        	{
	        		// Switches off only when the torch is on, so blinkOn stays true if the mode
	        		// was already different.
	        		if(params.getFlashMode().equals(Parameters.FLASH_MODE_TORCH))
	        		{
	        			params.setFlashMode(Parameters.FLASH_MODE_OFF);
		        		camera.setParameters(params);
		        		blinkOn=false;	
	        		}
	        		
	        	}
	            
	        }
	 }
	    /**
	     * Skips the camera when the torch was never lit or the camera is null; it stops the
	     * preview and clears isFlashOn.
	     */
	    private void turnOffFlash() 
		{
			if (isFlashOn && (camera != null) && (params != null)) 
			{
				
				params = camera.getParameters();
				params.setFlashMode(Parameters.FLASH_MODE_OFF);
				camera.setParameters(params);
				camera.stopPreview();
				isFlashOn=false;
			}
		}
}
