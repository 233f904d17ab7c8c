/*
 * Robolectric tests drive MainActivity's stopwatch tab through clicks, key events and the main
 * looper's clock, and check the shown time, the lap list, the notification, the keep-screen-on
 * flag and the text handed to Email. Each test builds the activity, opens tab 1 with
 * openStopwatchTab, then calls idle to run the ticking for a set number of milliseconds. Settings
 * go into the Setting.filename preferences through pref, some before setup and some while the
 * activity runs, so the code under test must read them when it acts. newProcess wipes the static
 * stopwatch state around every test.
 */
package com.garlelin;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StopwatchFragTest {

    // The bound service is static, as on a device for the life of the process; each test is a new process.
    @Before
    @After
    public void newProcess() {
        // Clearing after each test as well as before it keeps a later test class in the same JVM
        // from finding a bound service left behind.
        StopwatchFrag.m_stopwatchService = null;
        StopwatchFrag.stopwatchList = "";
    }

    /**
     * setup() runs create, start and resume; selecting tab index 1 and idling with zero time lets
     * the pager show the stopwatch page before any click.
     */
    private static MainActivity openStopwatchTab(ActivityController<MainActivity> controller) {
        MainActivity activity = controller.setup().get();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle(0);
        return activity;
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due, so idle(1500)
     * acts as 1.5 s of ticking; idle(0) runs only the tasks already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * commit() writes synchronously, so the very next read in the code under test sees the value.
     */
    private static void pref(String name, boolean on) {
        RuntimeEnvironment.getApplication().getSharedPreferences(Setting.filename, Context.MODE_PRIVATE)
                .edit().putBoolean(name, on).commit();
    }

    /**
     * Returns whether the activity consumed the event, which shows whether the stopwatch took the
     * key or let it through.
     */
    private static boolean key(Activity activity, int action, int code) {
        return activity.dispatchKeyEvent(new KeyEvent(action, code));
    }

    /**
     * Lists the notifications currently posted, so a cancelled one no longer counts.
     */
    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void startLapPauseResetKeepsCountingAwayAndReopensOnItsTab() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class);
        MainActivity activity = openStopwatchTab(first);
        activity.findViewById(R.id.startpause).performClick();
        idle(1500);
        activity.findViewById(R.id.lap).performClick();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(0).select();
        // The first activity is torn down completely while the stopwatch runs, and tab 0 was the
        // last one picked.
        first.pause().stop().destroy();
        // Time keeps passing with no activity alive; the total is now 1.5 s plus 2 s, which is 3.5
        // s.
        idle(2000);

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        // The new activity opens on page 1 even though tab 0 was picked last, because the
        // stopwatch is still running.
        assertEquals(1, ((ViewPager) again.findViewById(R.id.pager)).getCurrentItem());
        // 3.5 s of total running time formats as "00:00:03." followed by hundredths.
        assertTrue(text(again, R.id.time).startsWith("00:00:03."));
        again.findViewById(R.id.startpause).performClick();
        String paused = text(again, R.id.time);
        idle(1000);
        // After the pause, a further second of looper time must leave the shown time unchanged.
        assertEquals(paused, text(again, R.id.time));
        again.findViewById(R.id.reset).performClick();
        assertEquals("00:00:00.00", text(again, R.id.time));
        // Reset clears the lap list as well as the time.
        assertEquals("", text(again, R.id.laps));
    }

    @Test
    public void lapsAreListedAndEmailSendsThem() {
        MainActivity activity = openStopwatchTab(Robolectric.buildActivity(MainActivity.class));
        activity.findViewById(R.id.startpause).performClick();
        idle(1500);
        activity.findViewById(R.id.lap).performClick();
        idle(1000);
        activity.findViewById(R.id.lap).performClick();
        idle(100);
        String laps = text(activity, R.id.laps);
        assertTrue(laps.matches("1\\.  00:00:01\\.\\d\\d\n2\\.  00:00:02\\.\\d\\d\n"));

        Email email = Robolectric.buildActivity(Email.class).setup().get();
        email.findViewById(R.id.advance).performClick();
        // Email starts a chooser whose EXTRA_INTENT carries the send intent; its text must equal
        // the shown lap list exactly.
        Intent send = shadowOf(email).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(laps, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void ongoingNotificationWhileRunningUnlessTurnedOff() {
        MainActivity activity = openStopwatchTab(Robolectric.buildActivity(MainActivity.class));
        activity.findViewById(R.id.startpause).performClick();
        // Starting posts exactly one notification, marked ongoing, and pausing cancels it.
        assertEquals(1, notifications().size());
        assertTrue((notifications().get(0).flags & Notification.FLAG_ONGOING_EVENT) != 0);
        activity.findViewById(R.id.startpause).performClick();
        assertEquals(0, notifications().size());

        // The setting is turned off while the activity already runs, so it must be read again at
        // each start.
        pref("notify_stopwatch", false);
        activity.findViewById(R.id.startpause).performClick();
        assertTrue(StopwatchFrag.m_stopwatchService.isStopwatchRunning());
        assertEquals(0, notifications().size());
    }

    @Test
    public void screenKeptOnWhileRunningWhenChosen() {
        // Written before setup, so the activity sees it from its first launch.
        pref("screen_on", true);
        MainActivity activity = openStopwatchTab(Robolectric.buildActivity(MainActivity.class));
        activity.findViewById(R.id.startpause).performClick();
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        assertEquals(keepOn, activity.getWindow().getAttributes().flags & keepOn);
        activity.findViewById(R.id.startpause).performClick();
        assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);
    }

    @Test
    public void volumeKeysDriveItAndOtherKeysAreNotTaken() {
        MainActivity activity = openStopwatchTab(Robolectric.buildActivity(MainActivity.class));
        // Without the vol_btn_stopwath setting, volume up must not start the stopwatch.
        key(activity, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        assertFalse(StopwatchFrag.m_stopwatchService.isStopwatchRunning());
        pref("vol_btn_stopwath", true);
        // With the setting on, both the down and the up event are consumed, and the stopwatch
        // starts on the down.
        assertTrue(key(activity, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(key(activity, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        idle(2500);
        // Volume down takes a lap at 2.5 s and volume up then pauses, which leaves one lap at
        // 00:00:02 and a stopped stopwatch.
        key(activity, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
        key(activity, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        idle(100);
        assertTrue(text(activity, R.id.laps).matches("1\\.  00:00:02\\.\\d\\d\n"));
        assertFalse(StopwatchFrag.m_stopwatchService.isStopwatchRunning());

        // Menu is not taken by the stopwatch, so it still reaches the toolbar and opens its
        // overflow menu.
        key(activity, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
        key(activity, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU);
        idle(100);
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).isOverflowMenuShowing());
    }
}
