/*
 * Lets the user set an alarm at a chosen clock time, once or on chosen weekdays, or at the next
 * sunrise or sunset computed from the device's cached location. A click on the set button reads
 * the spinners into the static strings Thour, Tmin, Tdn and Ttotal. It then routes to singleAlarm,
 * to the sunrise or sunset setters, or to setWeeklyAlarm, which calls one static helper per
 * checked weekday. The scheduling paths first write the trigger time into the static alarmClock
 * and toast the wait through setCalender or mycalender and militohour; then they store a row
 * through SqlLite, schedule a broadcast to Alarmtigger carrying the row number as keyid, and post
 * an ongoing notification unless notifications are disabled. The static helpers work on fresh
 * AlarmHome objects that never get a view, so they depend on the static checkboxes, labels and
 * unit names that onCreateView of the on-screen instance fills in.
 */
package com.garlelin;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.adapter.MyArrayAdapter;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmHome extends Fragment implements android.view.View.OnClickListener, ActionBar.OnNavigationListener {
	String[] path = { "Default Tone", "Android Tone", "Police Tone",
			"On SD Card", };
	File mypath = null;
	/**
	 * Holds "true" when external storage is mounted, read-only included, and "false" otherwise;
	 * the tone spinner opens the file picker only on "true".
	 */
	String checkstate = null;
	/**
	 * File name saved under "filename" in the "player" preferences; ringtone() shows it as the
	 * fifth spinner entry.
	 */
	String song = null;
	/**
	 * Spinner position saved under "selection", restored by ringtone().
	 */
	int svalue = 0;
	/**
	 * Seconds of the last computed sunrise or sunset; the sun setters write it and sunriseAlarm
	 * reads it into the stored time text, so the setter must run before sunriseAlarm.
	 */
	static int sunSec = 0;
	/**
	 * Assigned by getLastKnownLocation; the no-fix branches of the sun setters use it, so that
	 * call must come first on the same instance.
	 */
	LocationManager locationMangaer;
	public static String myfile = "save";

	/**
	 * Day of the month of the next target weekday, written by each weekday helper just before it
	 * uses it. It can exceed the month's length, and the lenient Calendar rolls such a date into
	 * the next month.
	 */
	static int date;
	TextView sunriseText;
	/**
	 * Row number from the last createEntry in dayAlarm; setWeeklyAlarm reads it for the
	 * notification and the day count, and onClick resets it to 0 at its end.
	 */
	static long id = 0;
	Context context;
	/**
	 * Set to 1 when the file picker is opened, so that onResume rebuilds the tone list once after
	 * the user returns.
	 */
	static int songflag = 0;
	/**
	 * Row that dayAlarm updates when the row for this click already exists.
	 */
	static int storeid = 0;
	public static Typeface myFont, myFonts;
	TextView timedivider;
	String name;
	static View rootView;
	Tracker t;
	int wallpaper = 0;
	/**
	 * Number of weekday boxes now checked, kept by the seven weekday listeners; it decides when
	 * single, sunrise and sunset are enabled again.
	 */
	int countChecked = 0;
	boolean randombg;
	static Spinner spin;
	/**
	 * Static so that the static scheduling methods can read it; onResume refreshes it from the
	 * settings file, default false.
	 */
	private static boolean disableNotification = false;
	LinearLayout linear;
	Spinner hour, min, dn;
	/**
	 * Request code and stored id for weekday alarms, seeded in onClick from the clock and renewed
	 * by dayAlarm for each further weekday of the same click.
	 */
	static int _id;
	TextView comName;
	Button setAlarm;
	SharedPreferences settings;
	/**
	 * Static so that the static weekday helpers and singleAlarm can read and change the on-screen
	 * form; init() binds them.
	 */
	static CheckBox sat, sun, mon, tus, wed, thu, fri, sunrise, sunset, single;
	// The form on screen: the weekday helpers work through detached copies, whose location
	// listener must reach this one.
	static AlarmHome home;
	// The form's one listener: asking again with it replaces the request, and its first fix
	// removes it.
	final MyLocationListener locationListener = new MyLocationListener();
	ArrayAdapter<String> adapter1;
	/**
	 * The "player" preferences, holding the tone name, the spinner selection and the picked file
	 * name.
	 */
	SharedPreferences shareing;

	/**
	 * Wires the form in a fixed order: init binds the views before ringtone() and checkedChange()
	 * touch them. The localized unit names and AM/PM labels are written to statics, which is how
	 * the detached AlarmHome objects used by the static helpers get their text.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_alarm, container, false);
		t = ((GoogleAnalyticsApp) getActivity().getApplication())
				.getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);

		// Sends a screen view named "Home" to the app tracker, with advertising-id collection
		// turned on.
		t.setScreenName("Home");

		t.enableAdvertisingIdCollection(true);
		t.send(new HitBuilders.AppViewBuilder().build());
		settings = getActivity().getSharedPreferences(Setting.filename,
				Context.MODE_PRIVATE);
		// Must come before anything below that reads the spinners, the checkboxes or linear.
		init(rootView);
		myFonts = Typeface.createFromAsset(getActivity().getAssets(),
				getResources().getString(R.string.font));
		if (MainActivity.showAds) {
			AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}
		// Unit names for militohour, kept in statics because the detached instances that show the
		// time-left toast never run onCreateView.
		namesdays = getResources().getString(R.string.days);
		nameshours = getResources().getString(R.string.hours);
		namesmins = getResources().getString(R.string.minutes);
		namesSeconds = getResources().getString(R.string.seconds);
		namesMS = getResources().getString(R.string.ms);
		namesmsg = getResources().getString(R.string.alarm_after);

		// Has to be opened before ringtone(), which reads the saved selection and file name from
		// it.
		shareing = getActivity().getSharedPreferences("player",
				Context.MODE_PRIVATE);

		ringtone();
		context = getActivity();
		home = this;
		// A read-only mount counts as available, since picking a tone only needs to read the file.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			checkstate = "true";
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			checkstate = "true";
		} else {
			checkstate = "false";
		}
		checkedChange();
		// Positions 0 to 2 are built-in tones saved by name, 3 opens the picker and 4 is the file
		// picked earlier; these positions must match the order in which ringtone() fills the list.
		spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				String songvalue = null;
				int position = spin.getSelectedItemPosition();

				switch (position) {
				case 0:

					SharedPreferences.Editor editor = shareing.edit();
					editor.putString("name", "mob");
					editor.putInt("selection", 0);
					editor.commit();

					break;
				case 1:
					SharedPreferences.Editor editor1 = shareing.edit();
					editor1.putString("name", "mob2");
					editor1.putInt("selection", 1);
					editor1.commit();
					break;
				case 2:
					SharedPreferences.Editor editor2 = shareing.edit();
					editor2.putString("name", "mob3");
					editor2.putInt("selection", 2);
					editor2.commit();
					break;
				case 3:
					// Nothing is written to the preferences here; songflag makes onResume rebuild
					// the list from the preferences after the picker returns.
					if (checkstate.equals("true")) {
						if (song != null) {
							songvalue = song;
						}
						Intent i = new Intent(getActivity(), SelectTone.class);
						i.putExtra("sound", 1);
						startActivity(i);

						if (songvalue != null)
							words.remove(songvalue);
						songflag = 1;
					}
					break;
				case 4:
					// Reuses the file name last saved under "filename" as the tone name.
					song = shareing.getString("filename", null);

					SharedPreferences.Editor editor3 = shareing.edit();
					editor3.putString("name", song);
					editor3.putInt("selection", 4);
					editor3.commit();

					break;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		String[] arrayHours = getResources().getStringArray(R.array.hour);
		String[] arrayMins = getResources().getStringArray(R.array.min);
		timeam = getResources().getStringArray(R.array.DN);

		MyArrayAdapter hourAdapter = new MyArrayAdapter(getActivity(),
				arrayHours);
		hour.setAdapter(hourAdapter);
		// Position 6 becomes hour "07" in onClick, which reads the hour as position + 1.
		hour.setSelection(6);

		MyArrayAdapter minAdapter = new MyArrayAdapter(getActivity(), arrayMins);
		min.setAdapter(minAdapter);

		// onClick takes position 0 of this array as AM and any other position as PM, so the order
		// of the array matters.
		ArrayAdapter<CharSequence> dnAdapter = ArrayAdapter.createFromResource(
				getActivity(), R.array.DN, R.layout.spinner_ampm);

		dnAdapter.setDropDownViewResource(R.layout.spinner_bg);
		dn.setAdapter(dnAdapter);

		setAlarm.setOnClickListener(this);

		// The request fires only when all three permissions are denied; if any one is granted,
		// nothing is asked here. Both go in one request, since a second one made while the first
		// is pending is refused; the result arrives at the activity under code 100.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
				&& getActivity().checkSelfPermission(
						Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
				&& getActivity().checkSelfPermission(
						Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& getActivity().checkSelfPermission(
						Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// request permissions here
			getActivity().requestPermissions(
					new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
							Manifest.permission.READ_EXTERNAL_STORAGE },
					100);
		}

		return rootView;

	}

	/** Check Internet Connection status */
	private boolean isNetworkAvailable() {
		boolean connected = false;
		if (getActivity() != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo activeNetworkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
				connected = true;
			}
		}
		return connected;
	}

	static ArrayAdapter<String> adapter;
	static List<String> words;

	/**
	 * Builds the tone list from at most the first four ringtone strings plus the saved file name
	 * as a fifth entry, so positions 0 to 4 line up with the cases of the selection listener.
	 * Example: four strings and a saved file give five entries, and a saved selection of 4 picks
	 * the file.
	 */
	private void ringtone() {

		svalue = shareing.getInt("selection", 0);
		song = shareing.getString("filename", null);

		String[] datas = getResources().getStringArray(R.array.ringtones);

		words = new ArrayList<String>();
		if (datas.length > 0) {
			words.add(datas[0]);
		}
		if (datas.length > 1) {
			words.add(datas[1]);
		}
		if (datas.length > 2) {
			words.add(datas[2]);
		}
		if (datas.length > 3) {
			words.add(datas[3]);
		}

		if (song != null) {
			words.add(song);
		}

		adapter = new ArrayAdapter<String>(getActivity(), R.layout.mylayout,
				words);
		adapter.setDropDownViewResource(R.layout.spin_bg);

		spin.setAdapter(adapter);
		spin.setSelection(svalue);

	}

	/**
	 * Asks the launcher, through the legacy INSTALL_SHORTCUT broadcast, to add a home-screen
	 * shortcut named "Right Time" with the launcher icon and an ACTION_MAIN intent.
	 */
	private void addShortcut() {

		Intent shortcutIntent = new Intent(getActivity(), AlarmHome.class);

		shortcutIntent.setAction(Intent.ACTION_MAIN);
		Intent addIntent = new Intent();
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Right Time");
		addIntent.putExtra(
				Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(getActivity(),
						R.mipmap.ic_launcher));
		addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		getActivity().sendBroadcast(addIntent);

	}

	/**
	 * Binds every form view, including the static checkboxes and tone spinner that the static
	 * methods use later.
	 */
	private void init(View rootView) {
		sunriseText = (TextView) rootView.findViewById(R.id.sunrisetext);
		timedivider = (TextView) rootView.findViewById(R.id.divider);
		sunrise = (CheckBox) rootView.findViewById(R.id.sunrise);
		sunset = (CheckBox) rootView.findViewById(R.id.sunset);

		hour = (Spinner) rootView.findViewById(R.id.spinner1);
		min = (Spinner) rootView.findViewById(R.id.spinner2);
		dn = (Spinner) rootView.findViewById(R.id.spinner3);
		setAlarm = (Button) rootView.findViewById(R.id.setAlarm);

		single = (CheckBox) rootView.findViewById(R.id.checkBox1);
		sat = (CheckBox) rootView.findViewById(R.id.sat);
		sun = (CheckBox) rootView.findViewById(R.id.sun);
		mon = (CheckBox) rootView.findViewById(R.id.mon);
		tus = (CheckBox) rootView.findViewById(R.id.tus);
		wed = (CheckBox) rootView.findViewById(R.id.wed);
		thu = (CheckBox) rootView.findViewById(R.id.thu);
		fri = (CheckBox) rootView.findViewById(R.id.fri);
		spin = (Spinner) rootView.findViewById(R.id.mytone);
		linear = (LinearLayout) rootView.findViewById(R.id.LinearLayout1);

	}

	/**
	 * Only passes the result on; this fragment handles no result codes itself.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reads the chosen time once, then takes exactly one route. Single wins over sunrise and
	 * sunrise wins over sunset; with none of them checked, a weekly alarm needs at least one
	 * weekday, and otherwise the weekday rows shake and a toast asks for a box.
	 */
	@Override
	public void onClick(View arg0) {
		// The first-launch helper is called only when a network is connected or connecting.
		if (isOnline()) {
			FirstLaunch.app_launched(getActivity());
		}

		myhourtime = 10;
		mymintime = 12;
		mysetime = 0;
		mydaytime = 7;
		// This first pass uses the spinners' shown texts only for the analytics label; the padded
		// values below replace them.
		Thour = String.valueOf(hour.getSelectedItemPosition() + 1);
		Tmin = min.getSelectedItem().toString();
		Tdn = dn.getSelectedItem().toString();
		Tsec = "00";

		Ttotal = Thour + ":" + Tmin + ":" + Tsec + " " + Tdn;

		t.send(new HitBuilders.EventBuilder().setCategory("Set ALarm")
				.setAction(Ttotal)
				.setLabel(String.valueOf(single.isChecked())

				+ String.valueOf(sunrise.isChecked())).build());

		// Zero-pads the hour: positions 0 to 8 give "01" to "09" and positions 9 to 11 give "10"
		// to "12"; for example, position 6 becomes "07".
		for (int i = 0; i < 12; i++) {

			if (hour.getSelectedItemPosition() == i && i < 9)
				Thour = "0" + String.valueOf(i + 1);
			else if (hour.getSelectedItemPosition() == i)
				Thour = String.valueOf(i + 1);

		}

		// Zero-pads the minute: position 5 becomes "05" and position 45 stays "45".
		for (int i = 0; i < 60; i++) {

			if (min.getSelectedItemPosition() == i && i < 10)
				Tmin = "0" + String.valueOf(i);
			else if (min.getSelectedItemPosition() == i)
				Tmin = String.valueOf(i);
		}

		// The stored time uses the literal "AM" or "PM", whatever the DN array shows, because
		// mycalender and setCalender compare against "PM".
		if (dn.getSelectedItemPosition() == 0)
			Tdn = "AM";
		else
			Tdn = "PM";

		// Example: hour position 6, minute position 5 and AM give "07:05:00 AM".
		Ttotal = Thour + ":" + Tmin + ":" + Tsec + " " + Tdn;

		// The int cast keeps the lower 32 bits of the clock; the weekday rows of this click start
		// from this id.
		_id = (int) System.currentTimeMillis();

		if (single.isChecked()) {

			// Integer.valueOf parses the padded strings back, so "07" gives 7.
			singleAlarm(getActivity(), "Single",
					Integer.valueOf(Thour),
					Integer.valueOf(Tmin), Tdn);

		} else if (sunrise.isChecked()) {
			// Only the GPS provider's setting is checked here, while the sun setters read cached
			// fixes from every enabled provider and fall back to the network provider.
			boolean gpsSystem = displayGpsStatus();
			isNetworkAvailable();

			if (!gpsSystem)

				MainActivity.CreateToast(context,
						getResources().getString(R.string.gps_location),
						MainActivity.root);
			else {
				// The time zone id only labels the analytics event; "asia" stays if reading it
				// throws.
				String tz = "asia";
				try {
					tz = Calendar.getInstance().getTimeZone().getID();
				} catch (Exception e) {
					Log.e("ErrorTimeXZone", e.toString());
				}

				// No weekday means one alarm at the next sunrise from now; otherwise each checked
				// day gets its own sunrise alarm through setWeeklyAlarm.
				if (!sat.isChecked() && !sun.isChecked() && !mon.isChecked()
						&& !tus.isChecked() && !wed.isChecked()
						&& !thu.isChecked() && !fri.isChecked()) {

					setSunriseAlarm(context, Calendar.getInstance(),
							"Next Sunrise", 0);
					t.send(new HitBuilders.EventBuilder()
							.setCategory("Sunrise ALarm").setAction("day")
							.setLabel(tz).build());
				} else {
					setWeeklyAlarm();
					t.send(new HitBuilders.EventBuilder()
							.setCategory("Sunrise ALarm").setAction("week")
							.setLabel(tz).build());
				}

			}

		} else if (sunset.isChecked()) {

			boolean gpsSystem = displayGpsStatus();
			isNetworkAvailable();

			if (!gpsSystem)

				MainActivity.CreateToast(context,
						getResources().getString(R.string.gps_location),
						MainActivity.root);
			else {
				String tz = "asia";
				try {
					tz = Calendar.getInstance().getTimeZone().getID();
				} catch (Exception e) {
					Log.e("ErrorTimeXZone", e.toString());
				}

				// Same split as for sunrise: no weekday means the next sunset from now, and
				// weekdays go through setWeeklyAlarm.
				if (!sat.isChecked() && !sun.isChecked() && !mon.isChecked()
						&& !tus.isChecked() && !wed.isChecked()
						&& !thu.isChecked() && !fri.isChecked()) {
					setSunsetAlarm(context, Calendar.getInstance(),
							"Next Sunset", 0);
					t.send(new HitBuilders.EventBuilder()
							.setCategory("Sunset ALarm").setAction("day")
							.setLabel(tz).build());
				} else {
					setWeeklyAlarm();
					t.send(new HitBuilders.EventBuilder()
							.setCategory("Sunset ALarm").setAction("week")
							.setLabel(tz).build());
				}

			}

		} else if (!sat.isChecked() && !sun.isChecked() && !mon.isChecked()
				&& !tus.isChecked() && !wed.isChecked() && !thu.isChecked()
				&& !fri.isChecked()) {
			// A missing view ends in a NullPointerException, which is logged so that the toast
			// still shows.
			try {
				YoYo.with(Techniques.Tada).duration(700)
						.playOn(rootView.findViewById(R.id.allalarm));

				YoYo.with(Techniques.Tada).duration(700)
						.playOn(rootView.findViewById(R.id.alldayalarm));

			} catch (NullPointerException e) {

				Log.e("line 629", e.toString());
			}

			MainActivity.CreateToast(context,
					getResources().getString(R.string.select_checkbox),
					MainActivity.root);

		} else {
			setWeeklyAlarm();
		}
		// Clears the row number that the weekday helpers left, so the next click starts without
		// one.
		id = 0;
	}

	/** sunrise One day Alarm **/
	protected void setSunriseAlarm(Context context, Calendar dated, String day,
			int dayDate) {

		// Works on the day in dated: the sunrise computed for that day at the cached location
		// becomes the alarm, and if that moment has already passed, the next day's sunrise is
		// used. Example: at 08:00, with today's sunrise at 06:12, dated moves one day ahead. With
		// no cached fix, the method either asks for fine location under code 100 or starts network
		// updates that repeat the set through the listener.
		Location myLocation = getLastKnownLocation(context);
		if (myLocation != null) {

			// The fix is also copied into WeatherFrag's shared coordinates, which are then read
			// back for the calculator.
			WeatherFrag.latitiude = myLocation.getLatitude();
			WeatherFrag.longitude = myLocation.getLongitude();

			String tz = "asia/kolkata";
			try {
				// The calculator gets the zone of dated, so the result is in the same zone as the
				// day being asked for.
				tz = dated.getTimeZone().getID();
			} catch (Exception e) {
				Log.e("ErrorTimeXZone", e.toString());
			}

			com.luckycatlabs.sunrisesunset.dto.Location location = new com.luckycatlabs.sunrisesunset.dto.Location(
					WeatherFrag.latitiude, WeatherFrag.longitude);
			SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(
					location, tz);
			Calendar sunTime = calculator
					.getOfficialSunriseCalendarForDate(dated);
			long starttime = Calendar.getInstance().getTimeInMillis();

			if (sunTime.getTimeInMillis() - (starttime) < 0) {

				// dated is changed in place, so the caller's Calendar also ends up on the next
				// day.
				dated.add(Calendar.DATE, 1);
				sunTime = calculator.getOfficialSunriseCalendarForDate(dated);
			}
			// Calendar.HOUR runs from 0 to 11, with AM_PM giving the half; sunriseAlarm turns the
			// pair back into a 24-hour time. Example: 18:40 gives 6, 40 and "PM", and noon gives 0
			// and "PM", which becomes 12.
			int sunhour = sunTime.get(Calendar.HOUR);
			int sunmin = sunTime.get(Calendar.MINUTE);
			sunSec = sunTime.get(Calendar.SECOND);

			String tdn;
			if (sunTime.get(Calendar.AM_PM) == Calendar.AM) {
				tdn = "AM";
			}
			else
				tdn = "PM";
			String sHour,sMin,sSec;
			if ( sunhour>9) {
				sHour = String.valueOf(sunhour);
			}
					else{
				sHour ="0"+
						String.valueOf(sunhour);
					}

			if ( sunmin>9) {
				sMin = String.valueOf(sunmin);
			}
			else{
				sMin ="0"+
						String.valueOf(sunmin);
			}
				if ( sunSec>9) {
					sSec = String.valueOf(sunSec);
				}
				else{
					sSec ="0"+
							String.valueOf(sunSec);
				}
				Ttotal =sHour+":"+sMin+":"+sSec+
						" "+timeam[0];


			sunriseAlarm(context, day, sunhour, sunmin, tdn, dayDate);

		} else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
				&& context
						.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& context
						.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// request permissions here
			((Activity) context).requestPermissions(
					new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
					100);
		}

		else {
			// With no fix and no permission problem, network updates start every 5 s or 10 m on
			// the on-screen form's listener, using the manager that getLastKnownLocation has just
			// assigned.
			MyLocationListener locationListener = home.locationListener;
			locationMangaer.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 5000, 10, locationListener);

			try {

				// The toast is wrapped so that a failure to show it is printed instead of being
				// thrown to the caller.
				MainActivity.CreateToast(context, context.getResources()
						.getString(R.string.location_none), MainActivity.root);

			} catch (Exception e) {
				e.printStackTrace();

			}

		}
	}

	/** sunset One day Alarm **/
	protected void setSunsetAlarm(Context context, Calendar dated, String day,
			int dayDate) {

		// Does the same as setSunriseAlarm, but with the official sunset; the check for a past
		// moment, the in-place move of dated and both fallback branches are the same.
		Location myLocation = getLastKnownLocation(context);
		if (myLocation != null) {

			WeatherFrag.latitiude = myLocation.getLatitude();
			WeatherFrag.longitude = myLocation.getLongitude();
			String tz = "asia/kolkata";
			try {
				tz = dated.getTimeZone().getID();
			} catch (Exception e) {
				Log.e("ErrorTimeXZone", e.toString());
			}

			com.luckycatlabs.sunrisesunset.dto.Location location = new com.luckycatlabs.sunrisesunset.dto.Location(
					WeatherFrag.latitiude, WeatherFrag.longitude);
			SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(
					location, tz);
			Calendar sunTime = calculator
					.getOfficialSunsetCalendarForDate(dated);
			long starttime = Calendar.getInstance().getTimeInMillis();

			if (sunTime.getTimeInMillis() - starttime < 0) {
				dated.add(Calendar.DATE, 1);
				sunTime = calculator.getOfficialSunsetCalendarForDate(dated);
			}

			int sunhour = sunTime.get(Calendar.HOUR);
			int sunmin = sunTime.get(Calendar.MINUTE);
			sunSec = sunTime.get(Calendar.SECOND);

			String tdn;
			if (sunTime.get(Calendar.AM_PM) == Calendar.AM)
				tdn = "AM";

			else
				tdn = "PM";

			String sHour,sMin,sSec;
			if ( sunhour>9) {
				sHour = String.valueOf(sunhour);
			}
			else{
				sHour ="0"+
						String.valueOf(sunhour);
			}

			if ( sunmin>9) {
				sMin = String.valueOf(sunmin);
			}
			else{
				sMin ="0"+
						String.valueOf(sunmin);
			}
			if ( sunSec>9) {
				sSec = String.valueOf(sunSec);
			}
			else{
				sSec ="0"+
						String.valueOf(sunSec);
			}
			Ttotal =sHour+":"+sMin+":"+sSec+
					" "+timeam[1];

			// Sunset results go through the same sunriseAlarm as sunrise results; only the day
			// label differs.
			sunriseAlarm(context, day, sunhour, sunmin, tdn, dayDate);

		} else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
				&& context
						.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& context
						.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// request permissions here
			((Activity) context).requestPermissions(
					new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
					100);
		}

		else {
			MyLocationListener locationListener = home.locationListener;
			locationMangaer.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 5000, 10, locationListener);

			try {

				MainActivity.CreateToast(context, context.getResources()
						.getString(R.string.location_none), MainActivity.root);

			} catch (Exception e) {
				e.printStackTrace();

			}

		}
	}

	/** Selected Checkboxes String **/
	protected void setWeeklyAlarm() {
		// Calls one static helper per checked box, in order from Saturday to Friday, while
		// collecting the day labels and a count. Each helper creates or updates the alarm for its
		// day. The notification and the count are written here only for plain-time weekly alarms,
		// because sun alarms get theirs inside sunriseAlarm.
		String dayLabels = "";

		int day_count = 0;

		if (sat.isChecked())
		{
			// Thour, Tmin and Tdn are the static values that onClick set last, including when the
			// location listener calls this method later.
			satardayAlarm(getActivity(), Integer.valueOf(Thour),
					Integer.valueOf(Tmin), Tdn);
			// The first label has no leading space and each later one is prefixed with a space, so
			// the title starts with a space when Saturday is unchecked.
			dayLabels = dayLabels + getResources().getString(R.string.SAT);
			day_count++;
		}
		if (sun.isChecked())
		{
			sundayAlarm(getActivity(), Integer.valueOf(Thour),
					Integer.valueOf(Tmin), Tdn);
			dayLabels = dayLabels + " " + getResources().getString(R.string.SUN);
			day_count++;
		}
		if (mon.isChecked())
		{
			mondayAlarm(getActivity(), Integer.valueOf(Thour),
					Integer.valueOf(Tmin), Tdn);
			dayLabels = dayLabels + " " + getResources().getString(R.string.MON);
			day_count++;
		}
		if (tus.isChecked())
		{
			tuesdayAlarm(getActivity(), Integer.valueOf(Thour),
					Integer.valueOf(Tmin), Tdn);
			dayLabels = dayLabels + " " + getResources().getString(R.string.TUE);
			day_count++;
		}
		if (wed.isChecked())
		{
			weddayAlarm(getActivity(), Integer.valueOf(Thour),
					Integer.valueOf(Tmin), Tdn);
			dayLabels = dayLabels + " " + getResources().getString(R.string.WED);
			day_count++;
		}
		if (thu.isChecked())
		{
			thusdayAlarm(getActivity(), Integer.valueOf(Thour),
					Integer.valueOf(Tmin), Tdn);
			dayLabels = dayLabels + " " + getResources().getString(R.string.THU);
			day_count++;
		}
		if (fri.isChecked())
		{
			fridayAlarm(getActivity(), Integer.valueOf(Thour),
					Integer.valueOf(Tmin), Tdn);
			dayLabels = dayLabels + " " + getResources().getString(R.string.FRI);
			day_count++;
		}

		if (!sunrise.isChecked() && !sunset.isChecked()) {

			if (!disableNotification) {
				Intent notificationIntent = new Intent(getActivity(),
						MainActivity.class);
				// Tapping the notification opens MainActivity; request code 0 and no flags are
				// used.
				PendingIntent contentIntent = PendingIntent.getActivity(
						getActivity(), 0, notificationIntent, 0);

				Notification n;
				
				// Below API 16 the builder has no build(), so getNotification() is used; the two
				// branches otherwise build the same notification.
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					
					Notification.Builder builder = new Notification.Builder(
							context)
							.setContentTitle(dayLabels)
							.setContentText(
									context.getResources().getString(
											R.string.notify)
											+ " " + Ttotal)
							.setContentIntent(contentIntent)
							.setSmallIcon(R.mipmap.ic_launcher)
							.setAutoCancel(false);
					n = builder.getNotification();
					
				}else{
					
					Notification.Builder builder = new Notification.Builder(
							context)
							.setContentTitle(dayLabels)
							.setContentText(
									context.getResources().getString(
											R.string.notify)
											+ " " + Ttotal)
							.setContentIntent(contentIntent)
							.setSmallIcon(R.mipmap.ic_launcher)
							.setAutoCancel(false);
						
						n=builder.build();
						
				}

				// Assigning FLAG_NO_CLEAR replaces every other flag, so the notification stays
				// until it is cancelled by its id.
				n.flags = Notification.FLAG_NO_CLEAR;

				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// The id is the row number, so a later notification for the same row replaces this
				// one.
				notificationManager.notify((int) id, n);
			}
			// Records how many days the row covers, for example "3" for Saturday, Monday and
			// Friday.
			SqlLite db = new SqlLite(context);

			db.open();
			db.updateCount((int) id, String.valueOf(day_count));
			db.close();

		}

	}

	/** first get lat lon **/
	Location getLastKnownLocation(Context context) {
		locationMangaer = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = locationMangaer.getProviders(true);
		Location bestLocation = null;

		// On Android 6 or later, with both location permissions denied, this asks for fine
		// location and returns null, so callers fall into their no-fix branch.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
				&& context
						.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& context
						.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// request permissions here
			((Activity) context).requestPermissions(
					new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
					100);
		} else {

			for (String provider : providers) {
				Location l = locationMangaer.getLastKnownLocation(provider);
				if (l == null)
					continue;
				if (bestLocation == null) {
					bestLocation = l;
				} else if (l.getAccuracy() < bestLocation.getAccuracy()) {
					bestLocation = l;
				}

			}
		}
		return bestLocation;
	}

	/** ADD Single Alarm to DB **/

	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected static void singleAlarm(Context context, String dayval, int hour,
			int min, String tdn) {

		// Schedules one alarm for the next occurrence of hour:min in the given half of the day,
		// today or tomorrow. Unchecking the weekday boxes fires their listeners, which lower
		// countChecked; a NullPointerException means the boxes were never bound, and it is only
		// logged.
		try {

			sat.setChecked(false);
			sun.setChecked(false);
			mon.setChecked(false);
			tus.setChecked(false);
			wed.setChecked(false);
			thu.setChecked(false);
			fri.setChecked(false);
		} catch (NullPointerException e) {

			Log.e("null point at 664", e.toString());
		}
		// A detached instance computes alarmClock and shows the time-left toast; this must happen
		// before the scheduling below, which reads that static.
		AlarmHome as = new AlarmHome();

		as.setCalender(context, dayval, hour, min, tdn);

		Intent intentAlarm = new Intent(context, Alarmtigger.class);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// Request code for the new PendingIntent, which differs between calls made in different
		// milliseconds.
		int _id = (int) System.currentTimeMillis();

		String calhour = String.valueOf(hour);
		String calmin = String.valueOf(min);
		// A single alarm rings on the minute, whatever seconds the last sun calculation left.
		int sec = 0;
		String calsec = String.valueOf(sec);

		if (hour < 10)
			calhour = "0" + String.valueOf(hour);

		if (min < 10)
			calmin = "0" + String.valueOf(min);

		if (sec < 10)
			calsec = "0" + String.valueOf(sec);

		// Example: 7, 5 and "AM" give "07:05:00 AM", the same form that onClick builds.
		Ttotal = calhour + ":" + calmin + ":" + calsec + " " + tdn;
		try {

			SqlLite entry = new SqlLite(context);
			entry.open();
			String myid = String.valueOf(_id);
			// A nonzero result is the row already holding this exact time text; that row is
			// refreshed and rescheduled instead of a second row being added, and a toast says the
			// alarm repeats.
			int existing = entry.checkExistingSingleAlarm(Ttotal);
			long id;

			if (existing != 0) {
				id = entry.updateSingleEntry(String.valueOf(existing), Ttotal);
				intentAlarm.putExtra("keyid", id);

				// From 4.4 on, set() may be deferred, so setExact is used; from 6.0 on,
				// setExactAndAllowWhileIdle lets the alarm fire in Doze as well.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
					alarmManager.set(AlarmManager.RTC_WAKEUP, alarmClock,
							PendingIntent.getBroadcast(context, existing,
									intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT));

				else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
					alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmClock,
							PendingIntent.getBroadcast(context, existing,
									intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT));
				else
					alarmManager.setExactAndAllowWhileIdle(
							AlarmManager.RTC_WAKEUP, alarmClock,
							PendingIntent.getBroadcast(context, existing,
									intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT));
				MainActivity.CreateToast(
						context,
						context.getResources().getString(R.string.repeated),
						MainActivity.root);

			} else {
				// Slots after the time are Saturday to Friday, as dayAlarm fills them, then this
				// single-alarm id; sun alarms put their day label in the last slot.
				id = entry
						.createEntry(Ttotal, null, null, null, null, null,
								null, null, myid, "R", "");
				intentAlarm.putExtra("keyid", id);

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
					alarmManager.set(AlarmManager.RTC_WAKEUP, alarmClock,
							PendingIntent.getBroadcast(context, _id,
									intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT));
				else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
					alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmClock,
							PendingIntent.getBroadcast(context, _id,
									intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT));

				else
					alarmManager.setExactAndAllowWhileIdle(
							AlarmManager.RTC_WAKEUP, alarmClock,
							PendingIntent.getBroadcast(context, _id,
									intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT));

			}
			// A single alarm covers one day, so its count is "1".
			entry.updateCount((int) id, "1");
			entry.close();

			if (!disableNotification) {
				Intent notificationIntent = new Intent(context,
						MainActivity.class);
				PendingIntent contentIntent = PendingIntent.getActivity(
						context, 0, notificationIntent, 0);

				Notification n;
				
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					
					Notification.Builder builder = new Notification.Builder(
							context)
							.setContentTitle(
									context.getResources().getString(
											R.string.Single_Alarm))
							.setContentText(
									context.getResources().getString(
											R.string.notify)
											+ " " + Ttotal)
							.setContentIntent(contentIntent)
							.setSmallIcon(R.mipmap.ic_launcher)
							.setAutoCancel(false);
						n = builder.getNotification();
						
				}else{
					
					Notification.Builder builder = new Notification.Builder(
							context)
							.setContentTitle(
									context.getResources().getString(
											R.string.Single_Alarm))
							.setContentText(
									context.getResources().getString(
											R.string.notify)
											+ " " + Ttotal)
							.setContentIntent(contentIntent)
							.setSmallIcon(R.mipmap.ic_launcher)
							.setAutoCancel(false);
						
						n=builder.build();
						
				}

				n.flags = Notification.FLAG_NO_CLEAR;

				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.notify((int) id, n);
			}

		} catch (Exception e) {
			// show any error that occurs in a dialog
			String error = e.toString();

			// Any failure in storing, scheduling or notifying is shown in a dialog with the
			// exception text instead of being thrown.
			Dialog d = new Dialog(context);
			d.setTitle("Progress");
			TextView tv = new TextView(context);
			tv.setText(error);
			d.setContentView(tv);
			d.show();

		}

	}

	/** Add SunRise Alarm to DB **/

	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected static void sunriseAlarm(final Context context, String dayval,
			int hour, int min, String tdn, int date) {

		// Stores and schedules one sun alarm at hour:min in the given half of the day. The labels
		// "Next Sunrise" and "Next Sunset" take today or tomorrow through setCalender; weekday
		// labels take the helper's date through mycalender, which moves a past time one week on.
		AlarmHome as = new AlarmHome();

		if (dayval.equals("Next Sunrise") || dayval.equals("Next Sunset"))
			as.setCalender(context, dayval, hour, min, tdn);
		else
			as.mycalender(context, date, dayval, hour, min, tdn);

		Intent intentAlarm = new Intent(context, Alarmtigger.class);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		int _id = (int) System.currentTimeMillis();

		String calhour = String.valueOf(hour);
		String calmin = String.valueOf(min);
		// The seconds come from the sunSec that the calling sun setter left, so the stored text
		// keeps the computed second while the trigger itself is set on :00.
		String calsec = String.valueOf(sunSec);

		if (hour < 10)
			calhour = "0" + String.valueOf(hour);

		if (min < 10)
			calmin = "0" + String.valueOf(min);

		if (sunSec < 10)
			calsec = "0" + String.valueOf(sunSec);

		Ttotal = calhour + ":" + calmin + ":" + calsec + " " + tdn;
		try {

			SqlLite entry = new SqlLite(context);
			entry.open();
			String myid = String.valueOf(_id);
			entry.checkExistingSingleAlarm(Ttotal);

			// Each call adds a new row, with the day label in the last slot.
			long id = entry
					.createEntry(Ttotal, null, null, null, null, null, null,
							null, myid, "R", dayval);
			intentAlarm.putExtra("keyid", id);

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
				alarmManager.set(AlarmManager.RTC_WAKEUP, alarmClock,
						PendingIntent.getBroadcast(context, _id, intentAlarm,
								PendingIntent.FLAG_UPDATE_CURRENT));
			else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
				alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmClock,
						PendingIntent.getBroadcast(context, _id, intentAlarm,
								PendingIntent.FLAG_UPDATE_CURRENT));

			else

				alarmManager.setExactAndAllowWhileIdle(
						AlarmManager.RTC_WAKEUP, alarmClock,
						PendingIntent.getBroadcast(context, _id, intentAlarm,
								PendingIntent.FLAG_UPDATE_CURRENT));

			// Each sun alarm row covers one day, so its count is "1".
			entry.updateCount((int) id, "1");
			entry.close();

			if (!disableNotification) {
				Intent notificationIntent = new Intent(context,
						MainActivity.class);
				PendingIntent contentIntent = PendingIntent.getActivity(
						context, 0, notificationIntent, 0);

				Notification n;
				
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					
					Notification.Builder builder = new Notification.Builder(
							context)
							.setContentTitle(dayval)
							.setContentText(
									context.getResources().getString(
											R.string.notify)
											+ " " + Ttotal)
							.setContentIntent(contentIntent)
							.setSmallIcon(R.mipmap.ic_launcher)
							.setAutoCancel(false);
						n = builder.getNotification();
						
				}else{
					
					Notification.Builder builder = new Notification.Builder(
							context)
							.setContentTitle(dayval)
							.setContentText(
									context.getResources().getString(
											R.string.notify)
											+ " " + Ttotal)
							.setContentIntent(contentIntent)
							.setSmallIcon(R.mipmap.ic_launcher)
							.setAutoCancel(false);
						
						n=builder.build();
						
				}
				


				n.flags = Notification.FLAG_NO_CLEAR;

				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.notify((int) id, n);
			}

		} catch (Exception e) {
			// show any error that occurs in a dialog
			String error = e.toString();

			Dialog d = new Dialog(context);
			d.setTitle("Progress");
			TextView tv = new TextView(context);
			tv.setText(error);
			d.setContentView(tv);
			d.show();

		}

	}

	protected static void satardayAlarm(Context context, int hour, int min,
			String tdn) {
		// DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so this offset is never positive: 0
		// means today, and on Wednesday (4) the offset -3 gives today's date + 3.
		int dayOffset = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - Calendar.SATURDAY;
		if (dayOffset == 0) {
			date = Calendar.getInstance().get(Calendar.DATE); // date is
																// current day
		} else if (dayOffset < 0) {
			date = Calendar.getInstance().get(Calendar.DATE) + dayOffset * -1;
		}
		// A checked sun box sends a Calendar moved to date to a detached instance's sun setter;
		// otherwise dayAlarm stores a plain-time alarm.
		if (sunrise.isChecked()) {

			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.DATE, date);

			AlarmHome as = new AlarmHome();

			as.setSunriseAlarm(context, cal, "Saturday Sunrise", date);

		} else if (sunset.isChecked()) {

			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.DATE, date);

			AlarmHome as = new AlarmHome();
			as.setSunsetAlarm(context, cal, "Saturday Sunset", date);

		} else {
			AlarmHome as = new AlarmHome();

			as.dayAlarm(context, date, "Saturday", hour, min, tdn);
		}
	}

	protected static void sundayAlarm(Context context, int hour, int min,
			String tdn) {
		int dayOffset = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		// A positive offset means the day is already past this week: on Friday (6) the offset is
		// 5, and 7 - 5 = 2 days later is Sunday. Zero and negative offsets work as in
		// satardayAlarm.
		if (dayOffset == 0) {
			date = Calendar.getInstance().get(Calendar.DATE); // date is
																// current day
		} else if (dayOffset < 0) {
			date = Calendar.getInstance().get(Calendar.DATE) + dayOffset * -1;
		} else {
			int daysAhead = 7 - dayOffset;
			date = Calendar.getInstance().get(Calendar.DATE) + daysAhead;
		}

		if (sunrise.isChecked()) {
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.DATE, date);
			AlarmHome as = new AlarmHome();
			as.setSunriseAlarm(context, cal, "Sunday Sunrise", date);

		} else if (sunset.isChecked()) {

			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.DATE, date);

			AlarmHome as = new AlarmHome();
			as.setSunsetAlarm(context, cal, "Sunday Sunset", date);

		} else {

			AlarmHome as = new AlarmHome();
			as.dayAlarm(context, date, "Sunday", hour, min, tdn);
		}
	}

	protected static void mondayAlarm(Context context, int hour, int min,
			String tdn) {
		// Same date rule with MONDAY (2): on Monday the date is today, and mycalender moves a time
		// that has already passed one week on.
		int dayOffset = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
		if (dayOffset == 0) {
			date = Calendar.getInstance().get(Calendar.DATE); // date is
																// current day
		} else if (dayOffset < 0) {
			date = Calendar.getInstance().get(Calendar.DATE) + dayOffset * -1;
		} else {
			int daysAhead = 7 - dayOffset;
			date = Calendar.getInstance().get(Calendar.DATE) + daysAhead;
		}

		if (sunrise.isChecked()) {

			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.DATE, date);

			AlarmHome as = new AlarmHome();
			as.setSunriseAlarm(context, cal, "Monday Sunrise", date);

		} else if (sunset.isChecked()) {

			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.DATE, date);

			AlarmHome as = new AlarmHome();
			as.setSunsetAlarm(context, cal, "Monday Sunset", date);

		} else {
			AlarmHome as = new AlarmHome();
			as.dayAlarm(context, date, "Monday", hour, min, tdn);
		}
	}

	protected static void tuesdayAlarm(Context context, int hour, int min,
			String tdn) {
		// Same date rule with TUESDAY (3); on Saturday (7) the offset is 4, so the date is today +
		// 3.
		int dayOffset = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - Calendar.TUESDAY;
		if (dayOffset == 0) {
			date = Calendar.getInstance().get(Calendar.DATE); // date is
																// current day
		} else if (dayOffset < 0) {
			date = Calendar.getInstance().get(Calendar.DATE) + dayOffset * -1;
		} else {
			int daysAhead = 7 - dayOffset;
			date = Calendar.getInstance().get(Calendar.DATE) + daysAhead;
		}
		if (sunrise.isChecked()) {

			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.DATE, date);

			AlarmHome as = new AlarmHome();

			as.setSunriseAlarm(context, cal, "Tuesday Sunrise", date);

		} else if (sunset.isChecked()) {

			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.DATE, date);

			AlarmHome as = new AlarmHome();

			as.setSunsetAlarm(context, cal, "Tuesday Sunset", date);

		} else {

			AlarmHome as = new AlarmHome();
			as.dayAlarm(context, date, "Tuesday", hour, min, tdn);
		}
	}

	protected static void weddayAlarm(Context context, int hour, int min,
			String tdn) {
		// Same date rule with WEDNESDAY (4); on Monday (2) the offset is -2, so the date is today
		// + 2.
		int dayOffset = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - Calendar.WEDNESDAY;
		if (dayOffset == 0) {
			date = Calendar.getInstance().get(Calendar.DATE); // date is
																// current day
		} else if (dayOffset < 0) {
			date = Calendar.getInstance().get(Calendar.DATE) + dayOffset * -1;
		} else {
			int daysAhead = 7 - dayOffset;
			date = Calendar.getInstance().get(Calendar.DATE) + daysAhead;
		}

		if (sunrise.isChecked()) {

			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.DATE, date);
			AlarmHome as = new AlarmHome();
			as.setSunriseAlarm(context, cal, "Wednesday Sunrise", date);

		} else if (sunset.isChecked()) {

			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.DATE, date);

			AlarmHome as = new AlarmHome();
			as.setSunsetAlarm(context, cal, "Wednesday Sunset", date);

		} else {

			AlarmHome as = new AlarmHome();
			as.dayAlarm(context, date, "Wednesday", hour, min, tdn);
		}
	}

	protected static void thusdayAlarm(Context context, int hour, int min,
			String tdn) {
		// Same date rule with THURSDAY (5); on Friday (6) the offset is 1, so the date is today +
		// 6.
		int dayOffset = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - Calendar.THURSDAY;
		if (dayOffset == 0) {
			date = Calendar.getInstance().get(Calendar.DATE); // date is
																// current day
		} else if (dayOffset < 0) {
			date = Calendar.getInstance().get(Calendar.DATE) + dayOffset * -1;
		} else {
			int daysAhead = 7 - dayOffset;
			date = Calendar.getInstance().get(Calendar.DATE) + daysAhead;
		}

		if (sunrise.isChecked()) {

			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.DATE, date);
			AlarmHome as = new AlarmHome();
			as.setSunriseAlarm(context, cal, "Thursday Sunrise", date);

		} else if (sunset.isChecked()) {

			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.DATE, date);

			AlarmHome as = new AlarmHome();
			as.setSunsetAlarm(context, cal, "Thursday Sunset", date);

		} else {

			AlarmHome as = new AlarmHome();
			as.dayAlarm(context, date, "Thursday", hour, min, tdn);
		}
	}

	protected static void fridayAlarm(Context context, int hour, int min,
			String tdn) {
		// Same date rule with FRIDAY (6); on Saturday (7) the offset is 1, so the date is today +
		// 6.
		int dayOffset = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - Calendar.FRIDAY;
		if (dayOffset == 0) {
			date = Calendar.getInstance().get(Calendar.DATE); // date is
																// current day
		} else if (dayOffset < 0) {
			date = Calendar.getInstance().get(Calendar.DATE) + dayOffset * -1;
		} else {
			int daysAhead = 7 - dayOffset;
			date = Calendar.getInstance().get(Calendar.DATE) + daysAhead;
		}

		if (sunrise.isChecked()) {

			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.DATE, date);
			AlarmHome as = new AlarmHome();
			as.setSunriseAlarm(context, cal, "Friday Sunrise", date);

		} else if (sunset.isChecked()) {

			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.DATE, date);

			AlarmHome as = new AlarmHome();
			as.setSunsetAlarm(context, cal, "Friday Sunset", date);

		} else {

			AlarmHome as = new AlarmHome();
			as.dayAlarm(context, date, "Friday", hour, min, tdn);
		}
	}

	/* create or update the alarm entry of a week day */

	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void dayAlarm(Context context, int date, String dayname,
			int hour, int min, String tdn) {

		// mycalender runs first, so alarmClock holds this weekday's trigger time before the
		// scheduling below.
		mycalender(context, date, dayname, hour, min, tdn);

		Intent intentAlarm = new Intent(context, Alarmtigger.class);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		try {
			SqlLite entry = new SqlLite(context);
			entry.open();

			String myid = String.valueOf(_id);
			// Zero means no row holds this click's id yet, so this weekday creates the row and
			// puts the id in its own slot; the static id keeps the new row number.
			int existing = entry.checkExistingAlarm(myid);
			if (existing == 0) {

				// Slot order after the time is Saturday to Friday; any name not matched above
				// falls into the Friday slot.
				if (dayname.equals("Saturday"))

					id = entry.createEntry(Ttotal, myid, null, null, null,
							null, null, null, null, "R", "");

				else if (dayname.equals("Sunday"))
					id = entry.createEntry(Ttotal, null, myid, null, null,
							null, null, null, null, "R", "");

				else if (dayname.equals("Monday"))
					id = entry.createEntry(Ttotal, null, null, myid, null,
							null, null, null, null, "R", "");

				else if (dayname.equals("Tuesday"))
					id = entry.createEntry(Ttotal, null, null, null, myid, null,
							null, null, null, "R", "");

				else if (dayname.equals("Wednesday"))
					id = entry.createEntry(Ttotal, null, null, null, null,
							myid, null, null, null, "R", "");

				else if (dayname.equals("Thursday"))
					id = entry.createEntry(Ttotal, null, null, null, null,
							null, myid, null, null, "R", "");

				else
					id = entry.createEntry(Ttotal, null, null, null, null,
							null, null, myid, null, "R", "");
				entry.close();
			} else {

				// Later weekdays of the same click update the row that the first weekday made,
				// through the static id; a fresh _id gives this weekday its own stored id and
				// PendingIntent request code.
				storeid = (int) id;

				_id = (int) System.currentTimeMillis();
				myid = String.valueOf(_id);

				if (dayname.equals("Saturday"))
					entry.updateEntry(storeid, myid, null, null, null, null,
							null, null);

				else if (dayname.equals("Sunday"))
					entry.updateEntry(storeid, null, myid, null, null, null,
							null, null);

				else if (dayname.equals("Monday"))
					entry.updateEntry(storeid, null, null, myid, null, null,
							null, null);

				else if (dayname.equals("Tuesday"))
					entry.updateEntry(storeid, null, null, null, myid, null,
							null, null);

				else if (dayname.equals("Wednesday"))
					entry.updateEntry(storeid, null, null, null, null, myid,
							null, null);

				else if (dayname.equals("Thursday"))
					entry.updateEntry(storeid, null, null, null, null, null,
							myid, null);

				else
					entry.updateEntry(storeid, null, null, null, null, null,
							null, myid);
				entry.close();
			}
			// keyid is the row number, which every weekday of the row shares.
			intentAlarm.putExtra("keyid", id);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
				alarmManager.set(AlarmManager.RTC_WAKEUP, alarmClock,
						PendingIntent.getBroadcast(context, _id,
								intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT));

			else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
				alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmClock,
						PendingIntent.getBroadcast(context, _id,
								intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT));
			else
				alarmManager
						.setExactAndAllowWhileIdle(
								AlarmManager.RTC_WAKEUP,
								alarmClock,
								PendingIntent.getBroadcast(context, _id,
										intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT));

		} catch (Exception e) {
			// show any error that occurs in a dialog
			String error = e.toString();

			// Failures are shown in a dialog titled "ERROR" with the exception text.
			Dialog d = new Dialog(context);
			d.setTitle("ERROR");
			TextView tv = new TextView(context);
			tv.setText(error);
			d.setContentView(tv);
			d.show();

		}

	}

	/**
	 * Turns a 12-hour time with AM or PM into a 24-hour trigger on day date of the current month,
	 * moves it one week on if it has already passed, then stores it in alarmClock and toasts the
	 * wait. Examples: 12 AM becomes 0, 12 PM stays 12 and 7 PM becomes 19.
	 */
	public void mycalender(Context context, int date, String dayname,
			int hour, int min, String Tdn) {

		int sec = 00;

		if (Tdn.equals("PM")) {
			if (hour != 12)
				hour += 12;
		}

		else if (hour == 12) {
			hour = 0;
		}
		Calendar begin = Calendar.getInstance();
		// Setting the fields to their own values leaves begin at the current moment, milliseconds
		// included, since this set() does not touch that field.
		begin.set(begin.get(Calendar.YEAR), begin.get(Calendar.MONTH),
				begin.get(Calendar.DATE), begin.get(Calendar.HOUR_OF_DAY),
				begin.get(Calendar.MINUTE), begin.get(Calendar.SECOND));
		long starttime = begin.getTimeInMillis();
		Calendar end = Calendar.getInstance();
		end.set(Calendar.DATE, date);
		end.set(Calendar.HOUR_OF_DAY, hour);
		end.set(Calendar.MINUTE, min);
		end.set(Calendar.SECOND, sec);
		long endtime = end.getTimeInMillis();
		long tm = endtime - starttime;
		if (tm < 0) {

			// date + 7 is the same weekday a week later; for example, Monday 10:00 requested when
			// it is Monday 11:00 moves to the next Monday.
			end.set(end.get(Calendar.YEAR), end.get(Calendar.MONTH),
					date + 7, hour, min, sec);
			endtime = end.getTimeInMillis();
			tm = endtime - starttime;
		}

		alarmClock = end.getTimeInMillis(); // UTC value
		// The toast shows the wait measured from begin, labelled with the day name.
		militohour(context, tm, dayname);
	}

	/**
	 * Uses the same 12-hour conversion as mycalender, but the trigger is today at that time, or
	 * tomorrow if that time has passed. Example: at 22:00, a request for 6 AM gives tomorrow at
	 * 06:00 and a wait of 8 hours.
	 */
	public void setCalender(Context context, String dayname, int hour, int min,
			String Tdn) {
		int sec = 00;

		if (Tdn.equals("PM")) {
			if (hour != 12)
				hour += 12;
		}

		else if (hour == 12) {
			hour = 0;
		}
		Calendar begin = Calendar.getInstance();
		begin.set(begin.get(Calendar.YEAR), begin.get(Calendar.MONTH),
				begin.get(Calendar.DATE), begin.get(Calendar.HOUR_OF_DAY),
				begin.get(Calendar.MINUTE), begin.get(Calendar.SECOND));
		long starttime = begin.getTimeInMillis();
		Calendar end = Calendar.getInstance();
		end.set(end.get(Calendar.YEAR), end.get(Calendar.MONTH),
				end.get(Calendar.DATE), hour, min, sec);
		long endtime = end.getTimeInMillis();
		long tm = endtime - starttime;
		if (tm < 0) {
			end.set(end.get(Calendar.YEAR), end.get(Calendar.MONTH),
					end.get(Calendar.DATE) + 1, hour, min, sec);
			endtime = end.getTimeInMillis();
			tm = endtime - starttime;

		}
		// alarmClock is the end instant itself, the value the following scheduling call reads.
		alarmClock = endtime;
		militohour(context, tm, dayname);
	}

	/**
	 * Replaces row rowid with a new single alarm at a 24-hour hour, min and second: the old row is
	 * deleted, a new one is created and scheduled, and a toast and a notification show the new
	 * time.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected static void singleAlarmEdit(Context context, int hour, int min,
			int second, int rowid) {

		AlarmHome as = new AlarmHome();

		// The int overload takes the 24-hour values as given, so the trigger needs no AM/PM
		// conversion.
		as.setCalender(context, "Single", hour, min, second);

		Intent intentAlarm = new Intent(context, Alarmtigger.class);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		int _id = (int) System.currentTimeMillis();

		String am_pm;

		// The stored text is rebuilt in 12-hour form with the DN array labels, not the literal
		// AM/PM that onClick uses. Examples: 15 gives 03 with timeam[1], 12 gives 12 with
		// timeam[1], and 0 gives 12 with timeam[0].
		am_pm = timeam[0];
		if (hour > 12) {

			am_pm = timeam[1];
			hour = hour % 12;
		}
		if (hour == 12) {
			am_pm = timeam[1];
		}
		if (hour == 0) {
			hour = 12;
		}

		String total = "";
		if (hour <= 9) {

			total = total + "0";
			total = total + hour + ":";
		} else
			total = total + hour + ":";

		if (min <= 9) {
			total = total + "0";
			total = total + min + ":";
		} else
			total = total + min + ":";

		// The seconds in the text are "00", whatever second is passed in.
		total = total + "00 " + am_pm;
		try {

			SqlLite entry = new SqlLite(context);
			entry.open();
			String myid = String.valueOf(_id);

			// The old row goes before the new one is created, so the edited alarm gets a new row
			// number and keyid.
			entry.delete(String.valueOf(rowid));
			long id = entry.createEntry(total, null, null, null, null, null, null,
					null, myid, "R", "");

			intentAlarm.putExtra("keyid", id);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
				alarmManager.set(AlarmManager.RTC_WAKEUP, alarmClock,
						PendingIntent.getBroadcast(context, _id, intentAlarm,
								PendingIntent.FLAG_UPDATE_CURRENT));

			else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
				alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmClock,
						PendingIntent.getBroadcast(context, _id, intentAlarm,
								PendingIntent.FLAG_UPDATE_CURRENT));
			else
				alarmManager.setExactAndAllowWhileIdle(
						AlarmManager.RTC_WAKEUP, alarmClock,
						PendingIntent.getBroadcast(context, _id, intentAlarm,
								PendingIntent.FLAG_UPDATE_CURRENT));

			MainActivity.CreateToast(context,
					context.getResources().getString(R.string.editted_to)
							+ total, MainActivity.root);

			entry.updateCount((int) id, "1");
			entry.close();

			if (!disableNotification) {
				Intent notificationIntent = new Intent(context,
						MainActivity.class);
				PendingIntent contentIntent = PendingIntent.getActivity(
						context, 0, notificationIntent, 0);

				Notification n;
				
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					
					Notification.Builder builder = new Notification.Builder(
							context)
							.setContentTitle(
									context.getResources().getString(
											R.string.Single_Alarm))
							.setContentText(
									context.getResources().getString(
											R.string.notify)
											+ " " + total)
							.setContentIntent(contentIntent)
							.setSmallIcon(R.mipmap.ic_launcher)
							.setAutoCancel(false);
						n = builder.getNotification();
						
				}else{
					
					Notification.Builder builder = new Notification.Builder(
							context)
							.setContentTitle(
									context.getResources().getString(
											R.string.Single_Alarm))
							.setContentText(
									context.getResources().getString(
											R.string.notify)
											+ " " + total)
							.setContentIntent(contentIntent)
							.setSmallIcon(R.mipmap.ic_launcher)
							.setAutoCancel(false);
						
						n=builder.build();
						
				}

				n.flags = Notification.FLAG_NO_CLEAR;

				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.notify((int) id, n);
			}

		} catch (Exception e) {
			// show any error that occurs in a dialog
			String error = e.toString();

			Dialog d = new Dialog(context);
			d.setTitle("ERROR");
			TextView tv = new TextView(context);
			tv.setText(error);
			d.setContentView(tv);
			d.show();

		}

	}

	/** Currenttime and Alarmtime Difference **/

	public void setCalender(Context context, String dayname, int hour,
			int min, int sec) {
		// Takes a 24-hour time and finds today's or tomorrow's occurrence. alarmClock is rebuilt
		// as the current time plus the wait, not from end, which differs only by the time between
		// the two clock reads.
		Calendar begin = Calendar.getInstance();
		begin.set(begin.get(Calendar.YEAR), begin.get(Calendar.MONTH),
				begin.get(Calendar.DATE), begin.get(Calendar.HOUR_OF_DAY),
				begin.get(Calendar.MINUTE), begin.get(Calendar.SECOND));
		long starttime = begin.getTimeInMillis();

		Calendar end = Calendar.getInstance();
		end.set(end.get(Calendar.YEAR), end.get(Calendar.MONTH),
				end.get(Calendar.DATE), hour, min, sec);

		long endtime = end.getTimeInMillis();
		long time = endtime - starttime;
		if (time < 0) {

			end.set(end.get(Calendar.YEAR), end.get(Calendar.MONTH),
					end.get(Calendar.DATE) + 1, hour, min, sec);
			endtime = end.getTimeInMillis();
			time = endtime - starttime;
		}
		alarmClock = Calendar.getInstance().getTimeInMillis() + time;

		militohour(context, time, dayname);
	}

	/**
	 * Splits the wait into days, hours, minutes, seconds and milliseconds; each unit appears only
	 * when the remainder is strictly above it, and milliseconds always appear. Example: 90,061,001
	 * ms gives 1 day, 1 hour, 1 minute, 1 second and 1 ms, while exactly 86,400,000 is not above a
	 * day and shows as 24 hours.
	 */
	public void militohour(Context context, long ms, String dayname) {
		StringBuffer text = new StringBuffer("");
		/* Get the Number of days */

		if (ms > 86400000) {
			text.append(ms / 86400000).append(namesdays + " ");
			ms %= 86400000;
		}

		/* Get the Number of hours */
		if (ms > 3600000) {
			text.append(ms / 3600000).append(nameshours + " ");
			ms %= 3600000;
		}

		/* Get the Number of minutes */
		if (ms > 60000) {
			text.append(ms / 60000).append(namesmins + " ");
			ms %= 60000;
		}

		/* Get the number of seconds */
		if (ms > 1000) {
			text.append(ms / 1000).append(namesSeconds + " ");
			ms %= 1000;
		}

		text.append(ms + namesMS + " ");

		// The unit names are the statics filled by onCreateView; they stay empty until the form
		// has been created once.
		MainActivity.CreateToast(context,
				dayname + " Alarm " + text + namesmsg, MainActivity.root);

	}

	@Override
	public boolean onNavigationItemSelected(int arg0, long arg1) {

		// Navigation items are not handled here, so false is returned.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reread on each resume, so changes made on the settings screen apply when the user comes
		// back.
		disableNotification = settings.getBoolean("disableNotification", false);
		// Random backgrounds are the default; with them off, a stored drawable id of 0 means the
		// default bg.
		randombg = settings.getBoolean("randombg", true);

		wallpaper = settings.getInt("bgwall", 0);

		if (randombg) {
			randomBackground();
		} else {
			if (wallpaper == 0) {
				linear.setBackgroundResource(R.drawable.bg);
			} else
				linear.setBackgroundResource(wallpaper);

		}

		// Rebuilds the tone list once after the picker, then clears the flag so later resumes skip
		// the rebuild.
		if (songflag == 1) {
			ringtone();
			songflag = 0;
		}

	}

	/* set the background depending on the current day and time */

	private void randomBackground() {
		// Daytime is 7:00 to 17:59, where the hour is above 6 and below 18. Each weekday has its
		// own day image, and the night images differ by day except on Tuesday, which uses the
		// default bg.
		Calendar calen = Calendar.getInstance();
		int hour = calen.get(Calendar.HOUR_OF_DAY);
		int day = calen.get(Calendar.DAY_OF_WEEK);

		switch (day) {

		case Calendar.SUNDAY:
			if (hour > 6 && hour < 18) {
				linear.setBackgroundResource(R.drawable.day1);
			}

			else
				linear.setBackgroundResource(R.drawable.night1);

			break;
		case Calendar.MONDAY:
			if (hour > 6 && hour < 18) {
				linear.setBackgroundResource(R.drawable.day2);
			}

			else
				linear.setBackgroundResource(R.drawable.night2);

			break;

		case Calendar.TUESDAY:
			if (hour > 6 && hour < 18) {
				linear.setBackgroundResource(R.drawable.day3);
			}

			else
				linear.setBackgroundResource(R.drawable.bg);

			break;

		case Calendar.WEDNESDAY:
			if (hour > 6 && hour < 18) {

				linear.setBackgroundResource(R.drawable.day4);
			}

			else
				linear.setBackgroundResource(R.drawable.night4);

			break;

		case Calendar.THURSDAY:
			if (hour > 6 && hour < 18) {

				linear.setBackgroundResource(R.drawable.day5);
			}

			else
				linear.setBackgroundResource(R.drawable.night5);

			break;

		case Calendar.FRIDAY:
			if (hour > 6 && hour < 18) {

				linear.setBackgroundResource(R.drawable.day6);
			}

			else
				linear.setBackgroundResource(R.drawable.night6);

			break;

		case Calendar.SATURDAY:
			if (hour > 6 && hour < 18) {

				linear.setBackgroundResource(R.drawable.day7);
			}

			else
				linear.setBackgroundResource(R.drawable.night7);

			break;

		}

	}

	@Override
	public void onStart() {
		super.onStart();

		// Report an activity start for the given Activity.
		GoogleAnalytics.getInstance(getActivity()).reportActivityStart(
				getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();

		// Report an activity stop for the given Activity.
		GoogleAnalytics.getInstance(getActivity()).reportActivityStop(
				getActivity());
	}

	/**
	 * The chosen time, shared by onClick, setWeeklyAlarm and the static scheduling methods; Ttotal
	 * is the stored time text, for example "07:05:00 AM".
	 */
	static String Tdn, Thour, Tmin, Ttotal, Tsec;

	/** GPS enabled or not for location **/
	private Boolean displayGpsStatus() {
		// Reports the system setting for the GPS provider only, not whether a fix exists.
		return Settings.Secure.isLocationProviderEnabled(
				getActivity().getContentResolver(), LocationManager.GPS_PROVIDER);

	}

	public static String namesdays = "", nameshours = "", namesmins = "",
			namesSeconds = "", namesMS = "", namesmsg = "";
	/**
	 * AM/PM labels from the DN array, filled by onCreateView; the sun setters and singleAlarmEdit
	 * read them.
	 */
	static String[] timeam = new String[2];

	/**
	 * Keeps the options consistent: single excludes everything else, sunrise and sunset exclude
	 * each other and single, and any weekday excludes single and whichever sun box is not checked.
	 */
	private void checkedChange() {

		single.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					sunset.setEnabled(false);
					sunrise.setEnabled(false);
					sat.setEnabled(false);
					sun.setEnabled(false);
					mon.setEnabled(false);
					tus.setEnabled(false);
					wed.setEnabled(false);
					thu.setEnabled(false);
					fri.setEnabled(false);

				} else {

					sunset.setEnabled(true);
					sunrise.setEnabled(true);
					sat.setEnabled(true);
					sun.setEnabled(true);
					mon.setEnabled(true);
					tus.setEnabled(true);
					wed.setEnabled(true);
					thu.setEnabled(true);
					fri.setEnabled(true);

				}

			}
		});

		sunset.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// A sun alarm takes its time from the calculation, so the time pickers are hidden
				// and the current time zone, which the calculator uses, is shown instead.
				if (isChecked) {
					sunrise.setEnabled(false);
					single.setEnabled(false);
					timedivider.setVisibility(View.GONE);
					hour.setVisibility(View.GONE);
					min.setVisibility(View.GONE);
					dn.setVisibility(View.GONE);
					sunriseText.setVisibility(View.VISIBLE);
					sunriseText.setText("Your time zone is "
							+ Calendar.getInstance().getTimeZone().getID()
							+ "\nMake Sure it is correct or you can change it form settings/date and time");

				} else {
					// Unchecking clears every weekday box, and each weekday listener then lowers
					// countChecked for its box.
					sunrise.setEnabled(true);
					single.setEnabled(true);
					sat.setChecked(false);
					sun.setChecked(false);
					mon.setChecked(false);
					tus.setChecked(false);
					wed.setChecked(false);
					thu.setChecked(false);
					fri.setChecked(false);

					timedivider.setVisibility(View.VISIBLE);
					hour.setVisibility(View.VISIBLE);
					min.setVisibility(View.VISIBLE);
					dn.setVisibility(View.VISIBLE);
					sunriseText.setVisibility(View.GONE);

				}

			}
		});

		sunrise.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					sunset.setEnabled(false);
					single.setEnabled(false);
					timedivider.setVisibility(View.GONE);
					hour.setVisibility(View.GONE);
					min.setVisibility(View.GONE);
					dn.setVisibility(View.GONE);
					sunriseText.setVisibility(View.VISIBLE);
					sunriseText.setText("Your time zone is "
							+ Calendar.getInstance().getTimeZone().getID()
							+ "\nMake Sure it is correct or you can change it form settings/date and time");

				} else {
					sunset.setEnabled(true);
					single.setEnabled(true);
					sat.setChecked(false);
					sun.setChecked(false);
					mon.setChecked(false);
					tus.setChecked(false);
					wed.setChecked(false);
					thu.setChecked(false);
					fri.setChecked(false);

					timedivider.setVisibility(View.VISIBLE);
					hour.setVisibility(View.VISIBLE);
					min.setVisibility(View.VISIBLE);
					dn.setVisibility(View.VISIBLE);
					sunriseText.setVisibility(View.GONE);

				}

			}
		});

		// The seven weekday listeners share countChecked; when the last checked day is unchecked
		// and no sun box is checked, single, sunrise and sunset are enabled again.
		sat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					single.setEnabled(false);
					if (!sunrise.isChecked())
						sunrise.setEnabled(false);
					if (!sunset.isChecked())
						sunset.setEnabled(false);
					++countChecked;

				} else if (!isChecked)
					--countChecked;

				if (!isChecked && countChecked == 0 && !sunrise.isChecked()
						&& !sunset.isChecked()) {
					single.setEnabled(true);
					sunrise.setEnabled(true);
					sunset.setEnabled(true);
				}

			}
		});

		// Same counting rule as the Saturday box.
		sun.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					single.setEnabled(false);
					if (!sunrise.isChecked())
						sunrise.setEnabled(false);
					if (!sunset.isChecked())
						sunset.setEnabled(false);
					++countChecked;
				} else if (!isChecked)
					--countChecked;

				if (!isChecked && countChecked == 0 && !sunrise.isChecked()
						&& !sunset.isChecked()) {
					single.setEnabled(true);
					sunrise.setEnabled(true);
					sunset.setEnabled(true);
				}

			}
		});

		mon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					single.setEnabled(false);
					if (!sunrise.isChecked())
						sunrise.setEnabled(false);
					if (!sunset.isChecked())
						sunset.setEnabled(false);
					++countChecked;
				} else if (!isChecked)
					--countChecked;

				if (!isChecked && countChecked == 0 && !sunrise.isChecked()
						&& !sunset.isChecked()) {
					single.setEnabled(true);
					sunrise.setEnabled(true);
					sunset.setEnabled(true);
				}

			}
		});

		tus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					single.setEnabled(false);
					if (!sunrise.isChecked())
						sunrise.setEnabled(false);
					if (!sunset.isChecked())
						sunset.setEnabled(false);
					++countChecked;
				} else if (!isChecked)
					--countChecked;

				if (!isChecked && countChecked == 0 && !sunrise.isChecked()
						&& !sunset.isChecked()) {
					single.setEnabled(true);
					sunrise.setEnabled(true);
					sunset.setEnabled(true);
				}

			}
		});

		wed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					single.setEnabled(false);
					if (!sunrise.isChecked())
						sunrise.setEnabled(false);
					if (!sunset.isChecked())
						sunset.setEnabled(false);
					++countChecked;
				} else if (!isChecked)
					--countChecked;

				if (!isChecked && countChecked == 0 && !sunrise.isChecked()
						&& !sunset.isChecked()) {
					single.setEnabled(true);
					sunrise.setEnabled(true);
					sunset.setEnabled(true);
				}

			}
		});

		thu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					single.setEnabled(false);
					if (!sunrise.isChecked())
						sunrise.setEnabled(false);
					if (!sunset.isChecked())
						sunset.setEnabled(false);
					++countChecked;
				} else if (!isChecked)
					--countChecked;

				if (!isChecked && countChecked == 0 && !sunrise.isChecked()
						&& !sunset.isChecked()) {
					single.setEnabled(true);
					sunrise.setEnabled(true);
					sunset.setEnabled(true);
				}

			}
		});

		fri.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					single.setEnabled(false);
					if (!sunrise.isChecked())
						sunrise.setEnabled(false);
					if (!sunset.isChecked())
						sunset.setEnabled(false);
					++countChecked;
				} else if (!isChecked)
					--countChecked;

				if (!isChecked && countChecked == 0 && !sunrise.isChecked()
						&& !sunset.isChecked()) {
					single.setEnabled(true);
					sunrise.setEnabled(true);
					sunset.setEnabled(true);
				}

			}
		});

	}

	public static final int selection = 6;
	public static int myhourtime;
	public static int mysetime;
	public static int mydaytime;
	public static int mymintime;

	/**
	 * Counts a network that is still connecting as online, unlike isNetworkAvailable, which needs
	 * it connected.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * Trigger time in epoch milliseconds, written by mycalender or setCalender and read by the
	 * scheduling call that comes right after.
	 */
	static long alarmClock = 0;

	/**
	 * Registered when no location was cached, and removed at the first fix, which goes through
	 * setSunriseAlarm or setSunsetAlarm, which read the last known location again, or through the
	 * weekly set.
	 */
	private class MyLocationListener implements LocationListener {

		/**
		 * The first non-null fix stops the updates, then repeats the choice onClick made: with no
		 * weekday, the next sunset if that box is checked and the next sunrise otherwise, and with
		 * weekdays, setWeeklyAlarm runs again. The analytics category is "Sunrise ALarm" in both
		 * cases.
		 */
		@Override
		public void onLocationChanged(Location loc) {

			if (loc != null) {
				((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
						.removeUpdates(this);
				String tz = "asia";
				try {
					tz = Calendar.getInstance().getTimeZone().getID();
				} catch (Exception e) {
					Log.e("ErrorTimeXZone", e.toString());
				}

				if (!sat.isChecked() && !sun.isChecked() && !mon.isChecked()
						&& !tus.isChecked() && !wed.isChecked()
						&& !thu.isChecked() && !fri.isChecked()) {

					if (sunset.isChecked())
						setSunsetAlarm(context, Calendar.getInstance(),
								"Next Sunset", 0);
					else
					setSunriseAlarm(context, Calendar.getInstance(),
							"Next Sunrise", 0);
					t.send(new HitBuilders.EventBuilder()
							.setCategory("Sunrise ALarm").setAction("day")
							.setLabel(tz).build());

				} else {
					setWeeklyAlarm();
					t.send(new HitBuilders.EventBuilder()
							.setCategory("Sunrise ALarm").setAction("week")
							.setLabel(tz).build());
				}

			}

		}

		/**
		 * Provider changes are ignored; only a new fix matters.
		 */
		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// context is set here as well as in onCreateView, so the sun setters and the listener have
		// it from attachment on.
		context = activity;

	}
}
