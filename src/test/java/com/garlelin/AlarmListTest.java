/*
 * Drives the alarm list end to end under Robolectric: each test first stores alarms through
 * MainActivity's home form, then opens AlarmList from the options menu and works on its rows
 * through the quick-action popup, dialogs and raw touch events. Results are checked in three
 * places at once: the row views, the rows SqlLite.getData returns, and the alarms and
 * notifications held by the shadow AlarmManager and NotificationManager. The helpers share main,
 * list and lv, so open must run after the alarms are set and before act, edit, touch or text. Each
 * step then idles the main looper so that posted work and dialogs settle before the assertions
 * run.
 */
package com.garlelin;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {
    /**
     * Built fresh for every test by setUp, and also used as the context for the database,
     * preferences and system services.
     */
    private MainActivity main;
    /**
     * Set only by open; lv stays null when the list shows its no-data layout, as
     * withNoAlarmsTheNoDataLayoutShows relies on.
     */
    private AlarmList list;
    private ListView lv;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the home form's views exist before alarm()
        // touches them.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // sets an alarm on the home form: a day box (checkBox1 is single) at hour position p (6 is 7 AM)
    private void alarm(int box, int p) throws InterruptedException {
        CheckBox c = main.findViewById(box);
        // The box is ticked for this one save and unticked right after it, so the next call stores
        // only its own day.
        c.setChecked(true);
        ((Spinner) main.findViewById(R.id.spinner1)).setSelection(p);
        main.findViewById(R.id.setAlarm).performClick();
        c.setChecked(false);
        Thread.sleep(2); // request codes are the clock's milliseconds
    }

    private void open() {
        // clickMenuItem records the started intent and getNextStartedActivity pops it, so calling
        // open again builds a fresh AlarmList from a new intent, which lets a test check what was
        // persisted.
        shadowOf(main).clickMenuItem(R.id.list);
        list = Robolectric.buildActivity(AlarmList.class, shadowOf(main).getNextStartedActivity()).setup().get();
        lv = list.findViewById(R.id.listView);
        // Advances the paused main looper's clock by two seconds, so delayed posts such as list
        // animations finish before rows are read.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    // taps a row, then the quick action item of that title
    private void act(int row, String title) {
        // getChildAt(row) matches position row only while the list is unscrolled and all rows fit,
        // which holds for the two or three rows used here.
        lv.performItemClick(lv.getChildAt(row), row, lv.getItemIdAtPosition(row));
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup items = popup.getContentView().findViewById(R.id.tracks);
        // Every item whose title equals the English literal is clicked, so these tests depend on
        // the default-locale strings of the popup.
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            if (((TextView) item.findViewById(R.id.tv_title)).getText().equals(title)) item.performClick();
        }
        // A title with no matching item leaves the popup showing, so a typo in the title fails
        // here rather than later.
        assertFalse(popup.isShowing());
        idle();
    }

    private static void press(int button) {
        // button1 and button2 are the dialog's positive and negative buttons, so
        // press(android.R.id.button1) confirms and button2 backs out.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        idle();
    }

    private void edit(int row, int hour, int min) {
        act(row, "Edit");
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(hour, min);
        press(android.R.id.button1);
    }

    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the meta state is 0; each event of a gesture
        // gets its own timestamp.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle(); // lets the list lay out between moves
    }

    // each stored row as "days - id - time - status - name", newest order first
    private String[] data() {
        // A new connection is opened and closed on each call, so the result reflects what the
        // screen has already written.
        SqlLite db = new SqlLite(main);
        db.open();
        String[] d = db.getData();
        db.close();
        return d;
    }

    private String text(int row, int id) {
        return ((TextView) lv.getChildAt(row).findViewById(id)).getText().toString();
    }

    // the scheduled alarms' times of day, sorted
    private List<String> times() {
        List<String> l = new ArrayList<>();
        // %tR formats each trigger time in milliseconds as HH:MM in the default zone; for example,
        // spinner position 9 gives a 10 AM trigger that reads "10:00". Sorting makes the
        // comparison independent of scheduling order.
        for (ScheduledAlarm a : shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            l.add(String.format("%tR", a.getTriggerAtMs()));
        Collections.sort(l);
        return l;
    }

    private ShadowNotificationManager notes() {
        return shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void rowsShowTimeDaysStatusNewestFirst() throws Exception {
        // Spinner position p gives hour p+1, so 6 gives 07:00 and 8 gives 09:00; the later single
        // alarm is newest and takes row 0.
        alarm(R.id.mon, 6);
        alarm(R.id.checkBox1, 8);
        open();
        assertEquals(2, lv.getChildCount());
        assertEquals("09:00:00 AM", text(0, R.id.alarmtime));
        assertEquals(list.getString(R.string.Single_Alarm), text(0, R.id.alarmdays));
        assertEquals(list.getString(R.string.status_running), text(0, R.id.alarmstatus));
        assertEquals("07:00:00 AM", text(1, R.id.alarmtime));
        assertEquals(list.getString(R.string.MON), text(1, R.id.alarmdays));
    }

    @Test
    public void nameIsShownAndStored() throws Exception {
        alarm(R.id.mon, 6);
        open();
        act(0, "Name");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(0)).setText("Gym");
        press(android.R.id.button1);
        assertEquals("Gym", text(0, R.id.alarmname));
        // The stored line gains the name as its last field, while the status letter stays R for a
        // running row.
        assertEquals("Mon - 1 - 07:00:00 AM - R - Gym", data()[0]);
    }

    @Test
    public void cancelPausesTheRowAndDropsItsAlarmsAndNotification() throws Exception {
        alarm(R.id.mon, 6);
        alarm(R.id.fri, 9);
        open();
        // Row 1 is the older Mon alarm with id 1. Cancelling it flips the status to P, leaves only
        // Fri's 10:00 alarm and removes notification 1.
        act(1, "Cancel");
        assertEquals("Mon - 1 - 07:00:00 AM - P - ", data()[1]);
        assertEquals(list.getString(R.string.status_paused), text(1, R.id.alarmstatus));
        assertEquals(Arrays.asList("10:00"), times());
        assertNull(notes().getNotification(1));
        SqlLite db = new SqlLite(main).open();
        // checkDayCount is queried by row id: the cancelled row 1 has no count left, while row 2
        // keeps its one.
        assertEquals(0, db.checkDayCount(1));
        assertEquals(1, db.checkDayCount(2));
        db.close();
    }

    @Test
    public void repeatReschedulesAPausedRow() throws Exception {
        alarm(R.id.mon, 6);
        open();
        act(0, "Cancel");
        assertTrue(times().isEmpty());
        // Repeat on the paused row brings back status R and reschedules its 07:00 alarm.
        act(0, "Repeat");
        assertEquals("Mon - 1 - 07:00:00 AM - R - ", data()[0]);
        assertEquals(Arrays.asList("07:00"), times());
    }

    @Test
    public void editMovesEachRowsAlarmsToTheNewTime() throws Exception {
        alarm(R.id.mon, 6);
        alarm(R.id.fri, 9);
        open();
        // Row 1 is Mon and row 0 is Fri. Mon's first pick of 00:05 is overwritten by its last pick
        // of 15:45, which shows that a picker's result goes to the row that opened it even after
        // another row's picker has been used.
        edit(1, 0, 5);
        edit(0, 12, 30);
        edit(1, 15, 45); // the first row again, after the other row's picker
        assertEquals("Fri - 2 - 12:30:00 PM - R - ", data()[0]);
        assertEquals("Mon - 1 - 03:45:00 PM - R - ", data()[1]);
        assertEquals(Arrays.asList("12:30", "15:45"), times());
        assertEquals("03:45:00 PM", text(1, R.id.alarmtime));
    }

    @Test
    public void editOfASingleAlarmReplacesItsRow() throws Exception {
        alarm(R.id.mon, 6);
        alarm(R.id.checkBox1, 8);
        open();
        // Editing the single alarm stores a new row with id 3 in place of id 2, and it also drops
        // id 2's notification; the row count stays at two.
        edit(0, 0, 5);
        assertEquals(Arrays.asList("Single - 3 - 12:05:00 AM - R - ", "Mon - 1 - 07:00:00 AM - R - "), Arrays.asList(data()));
        assertEquals(Arrays.asList("00:05", "07:00"), times());
        assertNull(notes().getNotification(2));
        assertEquals(2, lv.getChildCount());
    }

    @Test
    public void defaultRepeatsTheRowAndStoresItsId() throws Exception {
        alarm(R.id.mon, 6);
        alarm(R.id.fri, 9);
        open();
        act(1, "Cancel");
        // Set Default on the paused Mon row both repeats it and stores its id, as the string "1",
        // under "default" in Setting.filename.
        act(1, "Set Default");
        assertEquals("Mon - 1 - 07:00:00 AM - R - ", data()[1]);
        assertEquals(Arrays.asList("07:00", "10:00"), times());
        assertEquals("1", main.getSharedPreferences(Setting.filename, 0).getString("default", null));
    }

    @Test
    public void defaultAlarmKeepsOneAlarmPerDayWhenSetAndFiredAndDeleteAllDropsThem() throws Exception {
        ((CheckBox) main.findViewById(R.id.tus)).setChecked(true);
        alarm(R.id.thu, 6);
        open();
        act(0, "Set Default");
        assertEquals(Arrays.asList("07:00", "07:00"), times());
        // Fires the first scheduled PendingIntent; two 07:00 alarms remain afterwards, so the day
        // that fired is rescheduled rather than dropped.
        shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().get(0).operation.send();
        idle();
        assertEquals(Arrays.asList("07:00", "07:00"), times());
        act(0, "Delete All");
        press(android.R.id.button1);
        assertTrue(times().isEmpty());
    }

    @Test
    public void deleteRemovesTheRowItsAlarmsAndNotification() throws Exception {
        alarm(R.id.mon, 6);
        alarm(R.id.checkBox1, 8);
        open();
        // Row 0 is the newer single alarm (id 2); only Mon's row and its 07:00 alarm remain.
        act(0, "Delete");
        assertEquals(Arrays.asList("Mon - 1 - 07:00:00 AM - R - "), Arrays.asList(data()));
        assertEquals(Arrays.asList("07:00"), times());
        assertNull(notes().getNotification(2));
        assertEquals(1, lv.getChildCount());
    }

    @Test
    public void deleteAllEmptiesTheListOnlyAfterConfirming() throws Exception {
        alarm(R.id.mon, 6);
        alarm(R.id.checkBox1, 8);
        open();
        act(1, "Delete All");
        // The negative button keeps both rows; only the second Delete All, confirmed with button1,
        // empties the table, the alarms and the notifications.
        press(android.R.id.button2);
        assertEquals(2, data().length);
        act(1, "Delete All");
        press(android.R.id.button1);
        assertEquals(0, data().length);
        assertEquals(0, lv.getChildCount());
        assertTrue(times().isEmpty());
        assertTrue(notes().getAllNotifications().isEmpty());
    }

    @Test
    public void longPressAndDragReordersRowsAndTheOrderIsKept() throws Exception {
        alarm(R.id.mon, 6);
        alarm(R.id.checkBox1, 8);
        alarm(R.id.fri, 9);
        open();
        // Rows start as Fri (id 3), single, Mon. The press lands mid-row 0, and twenty moves of
        // h/8 carry it 2.5 rows down before it is released at 3h, so Fri ends up last.
        float h = lv.getChildAt(0).getHeight();
        touch(MotionEvent.ACTION_DOWN, 50, h / 2);
        idle(); // the long press starts the drag
        for (int k = 1; k <= 20; k++) touch(MotionEvent.ACTION_MOVE, 50, h / 2 + k * h / 8);
        touch(MotionEvent.ACTION_UP, 50, h * 3);
        idle();
        assertTrue(data()[2].startsWith("Fri - 3 - "));
        // Reopening builds the list from storage, which shows that the new order was saved and not
        // only kept in the adapter.
        open();
        assertEquals("09:00:00 AM", text(0, R.id.alarmtime));
        assertEquals("07:00:00 AM", text(1, R.id.alarmtime));
        assertEquals("10:00:00 AM", text(2, R.id.alarmtime));
    }

    @Test
    public void swipingARowAwayDeletesIt() throws Exception {
        alarm(R.id.mon, 6);
        alarm(R.id.fri, 9);
        open();
        for (int swipe = 0; swipe < 2; swipe++) { // the row, then its undo view
            // Row 1 is Mon (id 1); 20 pixels below its top lands inside the row.
            float y = lv.getChildAt(1).getTop() + 20;
            touch(MotionEvent.ACTION_DOWN, 10, y);
            // Ten moves of a tenth of the list's width each carry the touch across the full width.
            for (int k = 1; k <= 10; k++) touch(MotionEvent.ACTION_MOVE, 10 + k * lv.getWidth() / 10f, y);
            touch(MotionEvent.ACTION_UP, lv.getWidth(), y);
            idle();
            // The first swipe leaves both rows stored and shows an undo view; only swiping that
            // view away deletes Mon, so the count goes from 2 to 1.
            assertEquals(2 - swipe, data().length);
        }
        assertEquals("Fri - 2 - 10:00:00 AM - R - ", data()[0]);
        assertEquals(Arrays.asList("10:00"), times());
        assertNull(notes().getNotification(1));
    }

    @Test
    public void withNoAlarmsTheNoDataLayoutShows() {
        open();
        // With no rows, the layout that is shown has no listView, so open leaves lv null.
        assertNull(lv);
        assertTrue(list.findViewById(R.id.toolbar).isShown());
    }
}
