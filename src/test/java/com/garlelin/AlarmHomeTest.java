/*
 * Robolectric tests that open MainActivity, set spinner positions and tick boxes on the alarm
 * form, tap Set alarm, and then read back what the app left behind. They check the newest
 * AlarmList row, the alarms in ShadowAlarmManager matched by the request codes stored in that row,
 * notifications, and custom toasts. Location tests control both the shadow LocationManager and the
 * system binder service that gpsOn replaces. @After closes the cached database and installs a deep
 * proxy in place of that service. Expected times come from next() and nextSun(), computed here
 * with Calendar and SunriseSunsetCalculator.
 */
package com.garlelin;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.ILocationManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The alarm form, AlarmHome on MainActivity's first tab: what a tap on Set alarm stores, schedules and shows. */
@RunWith(RobolectricTestRunner.class)
public class AlarmHomeTest {
    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1, so Sunday (1) maps to R.id.sun and Saturday (7) to
     * R.id.sat.
     */
    private static final int[] DAYS = {R.id.sun, R.id.mon, R.id.tus, R.id.wed, R.id.thu, R.id.fri, R.id.sat};
    // A place whose sun keeps the hours of this machine's time zone.
    private static final double LAT = 45, LON = TimeZone.getDefault().getRawOffset() / 240000.0;
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notes = app.getSystemService(NotificationManager.class);
    private final LocationManager locations = app.getSystemService(LocationManager.class);
    /**
     * Computes the expected official sunrise and sunset for that point in the default time zone.
     */
    private final SunriseSunsetCalculator sun = new SunriseSunsetCalculator(
            new com.luckycatlabs.sunrisesunset.dto.Location(LAT, LON), TimeZone.getDefault().getID());
    private MainActivity activity;
    /**
     * Opened lazily by rows() and reused for the rest of the test.
     */
    private SQLiteDatabase db;

    @After
    public void closeAndPutGpsBack() {
        if (db != null) {
            db.close();
        }
        // Replaces whatever gpsOn installed with a deep proxy, so its always-on answer does not
        // reach the next test.
        ShadowServiceManager.addBinderService(Context.LOCATION_SERVICE, ILocationManager.class,
                ReflectionHelpers.createDeepProxy(ILocationManager.class));
    }

    @Test
    public void singleAlarmIsStoredScheduledNotifiedAndReusedForTheSameTime() {
        open();
        // Positions 6, 30 and 1 read as 7:30 PM; the hour spinner's position is the hour minus
        // one, as the stored "07:30:00 PM" shows.
        time(6, 30, 1);
        tap(R.id.checkBox1, R.id.setAlarm);
        Cursor row = rows();
        assertEquals("07:30:00 PM", get(row, "alarm_name"));
        assertAlarm(row, "single", next(0, 19, 30));
        assertEquals(app.getString(R.string.Single_Alarm), title(row));
        assertTrue(toasts().contains("Single Alarm "));

        // A second tap with the same settings must reuse the row and the alarm and only show the
        // repeated toast.
        tap(R.id.setAlarm);
        assertEquals(1, rows().getCount());
        assertEquals(1, alarms().size());
        assertTrue(toasts().endsWith(app.getString(R.string.repeated) + "\n"));
    }

    @Test
    public void editingASingleAlarmNotifiesItsNewTime() {
        open();
        time(6, 30, 1);
        tap(R.id.checkBox1, R.id.setAlarm);
        // Edits the stored row by its id directly, outside the form.
        AlarmHome.singleAlarmEdit(activity, 8, 15, 0, Integer.parseInt(get(rows(), "_id")));
        Cursor row = rows();
        assertEquals("08:15:00 AM", get(row, "alarm_name"));
        assertEquals(app.getString(R.string.notify) + " 08:15:00 AM", shadowOf(notes)
                .getNotification(Integer.parseInt(get(row, "_id"))).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void weekdaysShareOneRowWithACodeAndAnAlarmPerDay() {
        open();
        // Three days in one tap give one row, and its day columns hold the request codes of three
        // alarms.
        tap(R.id.sat, R.id.mon, R.id.wed, R.id.setAlarm);
        Cursor row = rows();
        assertEquals(1, row.getCount());
        assertAlarm(row, "day_one", next(Calendar.SATURDAY, 7, 0));
        assertAlarm(row, "day_three", next(Calendar.MONDAY, 7, 0));
        assertAlarm(row, "day_five", next(Calendar.WEDNESDAY, 7, 0));
        assertEquals(3, alarms().size());
        assertEquals("3", get(row, "day_count"));
        // The title joins the day strings with single spaces.
        assertEquals(app.getString(R.string.SAT) + " " + app.getString(R.string.MON) + " "
                + app.getString(R.string.WED), title(row));
    }

    @Test
    public void sunriseAndSunsetGoAtTheOfficialTimesOfTheLastKnownLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gpsOn();
        // With the permission, gps on and a last known location, the sunrise alarm is set at once
        // from that location.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix());
        open();
        tap(R.id.sunrise, R.id.setAlarm);
        assertEquals("Next Sunrise", get(rows(), "alarm_name_set"));
        assertAlarm(rows(), "single", nextSun(false));

        // Ticking tomorrow's weekday box alongside sunset sets tomorrow's official sunset, still
        // under the single column.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        tap(R.id.sunrise, R.id.sunset, DAYS[day.get(Calendar.DAY_OF_WEEK) - 1], R.id.setAlarm);
        assertTrue(get(rows(), "alarm_name_set").endsWith(" Sunset"));
        assertAlarm(rows(), "single", sun.getOfficialSunsetCalendarForDate(day));
    }

    @Test
    public void sunsetAsksForGpsThenWaitsForAFixThatSetsIt() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Network is on but gps reports off, so the first tap only asks for gps.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        open();
        tap(R.id.sunset, R.id.setAlarm);
        assertTrue(toasts().endsWith(app.getString(R.string.gps_location) + "\n"));

        gpsOn();
        // With gps on but no known location, the tap reports location_none and schedules nothing
        // until the simulated location arrives and the main looper runs its callback.
        tap(R.id.setAlarm);
        assertTrue(toasts().endsWith(app.getString(R.string.location_none) + "\n"));
        assertTrue(alarms().isEmpty());
        shadowOf(locations).simulateLocation(fix());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Next Sunset", get(rows(), "alarm_name_set"));
        assertAlarm(rows(), "single", nextSun(true));
    }

    @Test
    public void weekdaySunriseAsksForLocationThenAFixSetsIt() {
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        gpsOn();
        open();
        tap(R.id.sunrise, R.id.mon, R.id.thu, R.id.setAlarm);
        // Without the fine location permission, the tap requests it with request code 100.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tap(R.id.setAlarm);
        assertTrue(toasts().endsWith(app.getString(R.string.location_none) + "\n"));
        shadowOf(locations).simulateLocation(fix());
        shadowOf(Looper.getMainLooper()).idle();
        // The last row by _id belongs to Thursday, the later of the two ticked days.
        assertEquals("Thursday Sunrise", get(rows(), "alarm_name_set"));
        assertEquals(2, rows().getCount()); // a row and an alarm a ticked day
        assertEquals(2, alarms().size());
    }

    @Test
    public void sunriseWaitingForAFixIsSetByTheFirstFixAlone() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        gpsOn();
        open();
        tap(R.id.sunrise, R.id.setAlarm);
        for (int i = 0; i < 3; i++) { // 6 s and 110 m apart
            Location fix = fix();
            fix.setLatitude(LAT + i * 0.001);
            // Later readings are newer and a little further north; one row and one alarm show that
            // only the first reading was used.
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + i * 6000000000L);
            shadowOf(locations).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, rows().getCount());
        assertAlarm(rows(), "single", nextSun(false));
        assertEquals(1, alarms().size());
    }

    @Test
    public void nothingCheckedOnlyAsksToSelect() {
        open();
        tap(R.id.setAlarm);
        assertTrue(toasts().endsWith(app.getString(R.string.select_checkbox) + "\n"));
        assertEquals(0, rows().getCount());
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void toneSpinnerStoresBuiltInTonesAndSendsSdCardToSelectTone() {
        // Mounted storage and the permission let the fourth entry open the file picker.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        open();
        Spinner tone = activity.findViewById(R.id.mytone);
        String[] raw = {"mob", "mob2", "mob3"};
        // The order 1, 2, 0 makes every pick differ from the one before it, so each pick fires the
        // listener.
        for (int i : new int[] {1, 2, 0}) {
            tone.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(raw[i], app.getSharedPreferences("player", 0).getString("name", null));
        }
        // Position 3 starts SelectTone with the int extra sound set to 1.
        tone.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(app).getNextStartedActivity();
        assertEquals(SelectTone.class.getName(), picker.getComponent().getClassName());
        assertEquals(1, picker.getIntExtra("sound", 0));
    }

    @Test
    public void firstTapOnlinePostsTheOneTimeNotice() {
        open();
        ConnectivityManager network = activity.getSystemService(ConnectivityManager.class);
        // Saved before going offline so the same network can be restored.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        tap(R.id.setAlarm);
        assertNull(shadowOf(notes).getNotification(200));
        shadowOf(network).setActiveNetworkInfo(online);
        tap(R.id.setAlarm);
        // Notice 200 appears only on a tap made while online; after it is cleared, a further tap
        // does not post it again.
        assertNotNull(shadowOf(notes).getNotification(200));
        notes.cancelAll();
        tap(R.id.setAlarm);
        assertNull(shadowOf(notes).getNotification(200));
    }

    @Test
    public void twelveOClockConvertsAndPassedTimesMoveToTheNextDayOrWeek() {
        open();
        // Hour position 11 means 12: with AM it is stored as 12:00:00 AM, midnight, as next(0, 0,
        // 0); with PM it becomes noon.
        time(11, 0, 0);
        tap(R.id.checkBox1, R.id.setAlarm);
        assertEquals("12:00:00 AM", get(rows(), "alarm_name"));
        assertAlarm(rows(), "single", next(0, 0, 0));
        time(11, 0, 1);
        tap(R.id.setAlarm);
        assertEquals("12:00:00 PM", get(rows(), "alarm_name"));
        assertAlarm(rows(), "single", next(0, 12, 0));

        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        time(11, 0, 0);
        // With today ticked, today's midnight has always passed, so next(today, 0, 0) lands seven
        // days ahead.
        tap(R.id.checkBox1, DAYS[today - 1], R.id.setAlarm);
        // day_one (Saturday) is column 2, day_two (Sunday) column 3 ...
        assertAlarm(rows(), rows().getColumnName(2 + today % 7), next(today, 0, 0));
    }

    private void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void time(int hour, int minute, int amPm) {
        ((Spinner) activity.findViewById(R.id.spinner1)).setSelection(hour);
        ((Spinner) activity.findViewById(R.id.spinner2)).setSelection(minute);
        ((Spinner) activity.findViewById(R.id.spinner3)).setSelection(amPm);
    }

    /**
     * Clicks in the given order, then idles the main looper once so the work the clicks posted
     * runs before the checks.
     */
    private void tap(int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settings.Secure.isLocationProviderEnabled asks the system location service: it answers on. */
    private static void gpsOn() {
        ShadowServiceManager.addBinderService(Context.LOCATION_SERVICE, ILocationManager.class,
                ReflectionHelpers.createDelegatingProxy(ILocationManager.class, new Object() {
                    // Answers true for every provider and user.
                    public boolean isProviderEnabledForUser(String provider, int user) {
                        return true;
                    }
                }));
    }

    private static Location fix() {
        // A network-provider location at LAT and LON, the point that sun computes for.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LON);
        return fix;
    }

    /** The first moment after now at hour:minute, on the given weekday (0: any day). */
    private static Calendar next(int weekday, int hour, int minute) {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        // Example: asked for Monday 07:00 on a Monday at 08:00, today's 07:00 is past, so days are
        // added until the next Monday, seven days on. With weekday 0 only a passed time moves the
        // result to tomorrow.
        while ((weekday != 0 && at.get(Calendar.DAY_OF_WEEK) != weekday) || at.before(Calendar.getInstance())) {
            at.add(Calendar.DATE, 1);
        }
        return at;
    }

    /** The official sunrise or sunset of today, or of tomorrow once today's has passed. */
    private Calendar nextSun(boolean sunset) {
        Calendar day = Calendar.getInstance();
        // Tries today, then tomorrow, advancing the day after each try; a sunset at 20:00 checked
        // at 21:00 is past, so tomorrow's is returned.
        for (int i = 0; i < 2; i++, day.add(Calendar.DATE, 1)) {
            Calendar at = sunset ? sun.getOfficialSunsetCalendarForDate(day) : sun.getOfficialSunriseCalendarForDate(day);
            if (at.after(Calendar.getInstance()))
                return at;
        }
        // Reached only if neither day's time is after now.
        throw new AssertionError();
    }

    /** The latest row (the app's own helper makes the table when no alarm did). */
    private Cursor rows() {
        if (db == null) {
            // Opening and closing the helper creates the table, so the query works before any
            // alarm is set.
            new SqlLite(app).open().close();
            db = app.openOrCreateDatabase("RightAlarm", 0, null);
        }
        Cursor rows = db.rawQuery("select * from AlarmList order by _id", null);
        // Moves to the newest row. On an empty table moveToLast fails and getCount is 0, which
        // nothingCheckedOnlyAsksToSelect relies on.
        rows.moveToLast();
        return rows;
    }

    private static String get(Cursor row, String column) {
        return row.getString(row.getColumnIndexOrThrow(column));
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    /** An exact Alarmtigger alarm under the request code in the row's column, with keyid = row id, at expected. */
    private void assertAlarm(Cursor row, String column, Calendar expected) {
        for (ScheduledAlarm alarm : alarms()) {
            // Matches by request code, compared as text with the code stored in the row's column.
            if (String.valueOf(shadowOf(alarm.operation).getRequestCode()).equals(get(row, column))) {
                Intent fire = shadowOf(alarm.operation).getSavedIntent();
                assertEquals(Alarmtigger.class.getName(), fire.getComponent().getClassName());
                assertEquals(Long.parseLong(get(row, "_id")), fire.getLongExtra("keyid", -1));
                assertTrue(alarm.allowWhileIdle && alarm.type == AlarmManager.RTC_WAKEUP);
                // late must be in [0, 1000): with an expected 07:00:00.000, a trigger at
                // 07:00:00.400 passes and one 1 ms early fails.
                long late = alarm.triggerAtTime - expected.getTimeInMillis();
                assertTrue(expected.getTime() + " but " + late + " ms later", late >= 0 && late < 1000);
                return;
            }
        }
        fail("no alarm for " + column + " " + get(row, column));
    }

    private String title(Cursor row) {
        Notification note = shadowOf(notes).getNotification(Integer.parseInt(get(row, "_id")));
        // The notice must be one the user cannot clear.
        assertTrue((note.flags & Notification.FLAG_NO_CLEAR) != 0);
        return note.extras.getString(Notification.EXTRA_TITLE);
    }

    private String toasts() {
        // Each custom toast's text followed by a newline, in the order shown, so endsWith(x +
        // "\n") checks the latest toast and contains checks any of them.
        StringBuilder all = new StringBuilder();
        for (Toast toast : shadowOf(app).getShownToasts()) {
            if (toast.getView() != null) // a plain text toast has no view
                all.append(((TextView) toast.getView().findViewById(R.id.text)).getText()).append('\n');
        }
        return all.toString();
    }
}
