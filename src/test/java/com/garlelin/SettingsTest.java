/*
 * Exercises the settings screens through their views and checks the values they write to the
 * SharedPreferences file Setting.filename. Helpers build activities and idle the main looper after
 * every click and selection, so listeners and posted work finish before assertions, while next
 * pops the most recent started intent. Some tests change process-wide state: restoreZone puts back
 * the default time zone, addAccelerometer registers a sensor with the shadow SensorManager,
 * addAlarm writes a row straight into SqlLite, and the interstitial test sets
 * MainActivity.showAds.
 */
package com.garlelin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The screens that share the LinearLayout1 background, used by both background tests.
     */
    private static final Class<?>[] SCREENS = {Setting.class, SettingsMenu.class, AdvanceSettings.class, Email.class, FlashSettings.class};
    /**
     * Taken when the test instance is built, before any test changes the default zone, so
     * restoreZone can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(Setting.filename, 0);

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static ActivityController<? extends Activity> start(Class<?> screen, Intent intent) {
        // asSubclass throws if the class is not an Activity; a null intent lets Robolectric supply
        // a default one.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup();
        idle();
        return c;
    }

    private static Activity open(Class<?> screen) {
        return start(screen, null).get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity a, int... ids) {
        for (int id : ids) {
            a.findViewById(id).performClick();
            idle();
        }
    }

    private static void select(Activity a, int id, int pos) {
        ((Spinner) a.findViewById(id)).setSelection(pos);
        idle();
    }

    private static int pos(Activity a, int id) {
        return ((Spinner) a.findViewById(id)).getSelectedItemPosition();
    }

    private static int bg(View v) {
        // Gives the drawable resource the view's background was created from, so screens can be
        // compared by resource id.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    private static String toast() {
        // Reads the custom toast layout's R.id.text, so it only works for toasts built with that
        // view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static void addAccelerometer() {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Activity.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    private static void addAlarm(String name) {
        SqlLite db = new SqlLite(RuntimeEnvironment.getApplication());
        db.open();
        // Arguments are positional; the email test shows that this row reads back as "Single
        // 07:05:00 AM   Work".
        db.createEntry("07:05:00 AM", null, null, null, null, null, null, null, "12", "R", name);
        db.close();
    }

    @Test
    public void menuOpensEverySettingsScreen() {
        Activity main = open(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Activity menu = start(SettingsMenu.class, next(main)).get();
        int[] rows = {R.id.general, R.id.advance, R.id.email, R.id.flash, R.id.weatherinfo};
        Class<?>[] screens = {Setting.class, AdvanceSettings.class, Email.class, FlashSettings.class, WeatherSettings.class};
        for (int i = 0; i < rows.length; i++) {
            click(menu, rows[i]);
            Intent intent = next(menu);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // A screen that is not finishing right after setup opened without closing itself.
            assertFalse(start(screens[i], intent).get().isFinishing());
        }
    }

    @Test
    public void generalSettingsSaveWhatTheAlarmReadsAndCancelDropsThem() {
        Activity s = open(Setting.class);
        ((SeekBar) s.findViewById(R.id.seekBar1)).setProgress(7);
        // Snooze position 11 saves "30" and silent position 0 saves "1", following the table in
        // spinnerPositionsGiveTheirMinutes; clicking vibration stores 1 and clicking checkBox1
        // stores check as false.
        select(s, R.id.snooze, 11);
        select(s, R.id.silent, 0);
        click(s, R.id.vibration, R.id.checkBox1, R.id.save);
        assertTrue(s.isFinishing());
        assertEquals(7, prefs.getInt("volumn", 10));
        assertEquals("30", prefs.getString("snooze", "10"));
        assertEquals("1", prefs.getString("silent", "5"));
        assertEquals(1, prefs.getInt("vibration", 0));
        assertFalse(prefs.getBoolean("check", true));

        s = open(Setting.class);
        assertEquals(11, pos(s, R.id.snooze));
        // Cancel discards the new snooze position and the mute and vibration clicks, so every
        // stored value stays as first saved.
        select(s, R.id.snooze, 2);
        click(s, R.id.mute, R.id.vibration, R.id.cancel);
        assertTrue(s.isFinishing());
        assertEquals(7, prefs.getInt("volumn", 10));
        assertEquals("30", prefs.getString("snooze", "10"));
        assertEquals(1, prefs.getInt("vibration", 0));
    }

    @Test
    public void volumeIconBandsAndMuteToggle() {
        Activity s = open(Setting.class);
        View mute = s.findViewById(R.id.mute);
        SeekBar vol = s.findViewById(R.id.seekBar1);
        // Levels fall into bands: 0 shows mute, 1 to 4 volumesmaller, 5 to 9 volumesmall and 10
        // volume.
        int[] levels = {0, 1, 4, 5, 9, 10};
        int[] icons = {R.drawable.mute, R.drawable.volumesmaller, R.drawable.volumesmaller,
                R.drawable.volumesmall, R.drawable.volumesmall, R.drawable.volume};
        for (int i = 0; i < levels.length; i++) {
            vol.setProgress(levels[i]);
            assertEquals(icons[i], bg(mute));
        }
        // The first mute click drops the level from 10 to 0, and the second restores the 10 it had
        // before.
        click(s, R.id.mute);
        assertEquals(0, vol.getProgress());
        assertEquals(R.drawable.mute, bg(mute));
        click(s, R.id.mute);
        assertEquals(10, vol.getProgress());
        click(s, R.id.save);
        assertEquals(R.drawable.volume, bg(open(Setting.class).findViewById(R.id.mute)));
    }

    @Test
    public void spinnerPositionsGiveTheirMinutes() {
        Activity s = open(Setting.class);
        String[] minutes = {"1", "2", "3", "5", "8", "10", "12", "15", "18", "20", "25", "30"};
        for (int i = 0; i < minutes.length; i++) {
            select(s, R.id.snooze, i);
            // Silent runs the table backwards as 11 - i, so in each save the two spinners sit at
            // different positions, for example i = 3 stores snooze "5" and silent "15".
            select(s, R.id.silent, 11 - i);
            click(s, R.id.save);
            assertEquals(minutes[i], prefs.getString("snooze", null));
            assertEquals(minutes[11 - i], prefs.getString("silent", null));
        }
    }

    @Test
    public void advanceSettingsSavedOnlyByDoneAndOpenTonesAndBackground() {
        addAccelerometer();
        // boxes and keys line up by index, so keys[i] is the preference written for boxes[i].
        int[] boxes = {R.id.randombgcheck, R.id.vacationcheck, R.id.siltonecheck, R.id.volcres,
                R.id.notificationcheck, R.id.notifycheck, R.id.onscreencheck, R.id.volcontrolcheck};
        String[] keys = {"randombg", "vacation", "silence_mod_alarm", "crescendo", "disableNotification",
                "notify_stopwatch", "screen_on", "vol_btn_stopwath"};
        Activity a = open(AdvanceSettings.class);
        // With daily backgrounds on by default, choosebg starts nothing and only shows a toast.
        click(a, R.id.choosebg);
        assertNull(next(a));
        assertEquals("Please Uncheck DayWise New Background", toast());
        click(a, R.id.soundtypebtn);
        Intent tone = next(a);
        assertEquals(0, tone.getIntExtra("sound", -1));
        assertFalse(start(SelectTone.class, tone).get().isFinishing());
        click(a, R.id.musicaltypebtn);
        assertEquals(1, next(a).getIntExtra("sound", -1));
        select(a, R.id.dismiss, 1);
        select(a, R.id.snooze, 3);
        click(a, boxes);
        click(a, R.id.cancel);
        assertTrue(a.isFinishing());
        // Cancel leaves neither the spinner nor the checkbox values in the file.
        assertFalse(prefs.contains("dismisswith") || prefs.contains("vacation"));

        a = open(AdvanceSettings.class);
        select(a, R.id.dismiss, 1);
        select(a, R.id.snooze, 3);
        // Clicking the boxes turns randombg off, which is why choosebg now opens GalleryImage.
        click(a, boxes);
        click(a, R.id.choosebg);
        assertEquals(GalleryImage.class.getName(), next(a).getComponent().getClassName());
        click(a, R.id.done);
        assertTrue(a.isFinishing());
        assertEquals(1, prefs.getInt("dismisswith", 0));
        assertEquals(3, prefs.getInt("snoozewith", 0));
        for (int i = 0; i < keys.length; i++) {
            boolean ticked = ((CheckBox) a.findViewById(boxes[i])).isChecked();
            // The default !ticked makes a missing key fail, and keys[i] names the failing
            // preference.
            assertEquals(keys[i], ticked, prefs.getBoolean(keys[i], !ticked));
        }
    }

    @Test
    public void shakeNeedsAnAccelerometerAndServesOnlyOneMethod() {
        Activity a = open(AdvanceSettings.class);
        // Without an accelerometer, choosing shake for dismiss shows shake_none, and both spinners
        // end up back at position 0.
        select(a, R.id.dismiss, 1);
        assertEquals(a.getString(R.string.shake_none), toast());
        select(a, R.id.snooze, 1);
        assertEquals(0, pos(a, R.id.dismiss) + pos(a, R.id.snooze));

        addAccelerometer();
        select(a, R.id.snooze, 1);
        // With a sensor, shake is allowed for only one method: dismiss is refused while snooze
        // holds it, and snooze is refused once dismiss holds it, so done saves dismiss 1 and
        // snooze 0.
        select(a, R.id.dismiss, 1);
        assertEquals(a.getString(R.string.not_allow), toast());
        assertEquals(0, pos(a, R.id.dismiss));
        select(a, R.id.snooze, 2);
        select(a, R.id.dismiss, 1);
        select(a, R.id.snooze, 1);
        assertEquals(0, pos(a, R.id.snooze));
        click(a, R.id.done);
        assertEquals(1, prefs.getInt("dismisswith", -1));
        assertEquals(0, prefs.getInt("snoozewith", -1));
    }

    @Test
    public void pickedBackgroundShowsOnEveryScreenWhileDailyIsOff() {
        Activity a = open(AdvanceSettings.class);
        // randombgcheck is clicked first to turn daily backgrounds off, so choosebg opens the
        // gallery.
        click(a, R.id.randombgcheck, R.id.choosebg);
        Activity g = start(GalleryImage.class, next(a)).get();
        GridView grid = g.findViewById(R.id.gallery);
        ImageView cell = (ImageView) grid.getChildAt(3);
        assertEquals(R.drawable.day4, shadowOf(cell.getDrawable()).getCreatedFromResId());
        // Picking cell 3 closes the gallery and stores the drawable's resource id, day4, as
        // bgwall.
        grid.performItemClick(cell, 3, 3);
        assertTrue(g.isFinishing());
        assertEquals(R.drawable.day4, prefs.getInt("bgwall", 0));
        click(a, R.id.done);
        for (Class<?> screen : SCREENS)
            assertEquals(screen.getName(), R.drawable.day4, bg(open(screen).findViewById(R.id.LinearLayout1)));
    }

    @Test
    public void dailyBackgroundFollowsWeekdayAndHour() {
        // Every screen is started once here, and each case below only pauses and resumes them.
        ActivityController<?>[] shown = new ActivityController<?>[SCREENS.length];
        for (int i = 0; i < SCREENS.length; i++)
            shown[i] = start(SCREENS[i], null);
        Object[][] cases = {{DayOfWeek.SUNDAY, 7, R.drawable.day1}, {DayOfWeek.SUNDAY, 6, R.drawable.night1},
                {DayOfWeek.MONDAY, 12, R.drawable.day2}, {DayOfWeek.TUESDAY, 17, R.drawable.day3},
                {DayOfWeek.TUESDAY, 18, R.drawable.bg}, {DayOfWeek.SATURDAY, 23, R.drawable.night7}};
        for (Object[] k : cases) {
            // at is the epoch time of the next occurrence of that weekday, today included, at
            // hour:30 UTC.
            long at = LocalDate.now(ZoneOffset.UTC).with(TemporalAdjusters.nextOrSame((DayOfWeek) k[0]))
                    .atTime((Integer) k[1], 30).toEpochSecond(ZoneOffset.UTC) * 1000;
            // The zone's raw offset is at minus now, so the local clock reads exactly that weekday
            // and time; at most about seven days, roughly 6.0e8 ms, it fits in an int.
            TimeZone.setDefault(new SimpleTimeZone((int) (at - System.currentTimeMillis()), "test"));
            for (ActivityController<?> c : shown) {
                // Resuming makes each screen pick its background again from the shifted clock: at
                // 6:30 on Sunday it is night1, at 7:30 day1, and at 18:30 on Tuesday bg.
                c.pause().resume();
                assertEquals(k[0] + " " + k[1], k[2], bg(((Activity) c.get()).findViewById(R.id.LinearLayout1)));
            }
        }
    }

    @Test
    public void emailSendsTheAlarmsThroughAChooser() {
        addAlarm("Work");
        Activity e = open(Email.class);
        click(e, R.id.email);
        Intent chooser = next(e);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Each alarm becomes one line of days, time and name separated by three spaces.
        assertEquals("Single   07:05:00 AM   Work\n", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void interstitialShowsOnceTheUseCountReachedFour() {
        MainActivity.showAds = true;
        addAlarm("");
        // numofuse counts each open of either screen and goes from 4 back to 1; the ad toast
        // appears on the open that makes that reset, at i = 4 and i = 8.
        int[] counts = {1, 2, 3, 4, 1, 2, 3, 4, 1};
        for (int i = 0; i < counts.length; i++) {
            int toasts = ShadowToast.shownToastCount();
            // The first five opens are of AdvanceSettings and the rest of AlarmList, which shows
            // both screens add to the same counter.
            open(i < 5 ? AdvanceSettings.class : AlarmList.class);
            assertEquals(counts[i], prefs.getInt("numofuse", 0));
            assertEquals(i == 4 || i == 8, ShadowToast.shownToastCount() > toasts);
        }
        assertEquals("Thanks for Visiting Our Ads", toast());
    }
}
