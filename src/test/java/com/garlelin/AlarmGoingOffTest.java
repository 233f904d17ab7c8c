/*
 * Robolectric tests that run the alarm path from end to end. Settings go into the "settings"
 * preferences, AlarmDialog is built with the "alarm" extra, and the state of the shadow media
 * player, sensor, toast, vibrator, camera and alarm manager is checked after simulated taps,
 * shakes and looper time. setUp must run first: it gives each tone resource media info and makes
 * the player field follow the newest MediaPlayer. Each ring() replaces both player and screen. A
 * second group writes rows through SqlLite, fires the Alarmtigger broadcast or starts
 * AlarmIntentService, and reads database columns and notifications back.
 */
package com.garlelin;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** An alarm going off: the receiver, the service and the alarm screen. */
@RunWith(RobolectricTestRunner.class)
public class AlarmGoingOffTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = (SensorManager) app.getSystemService(Application.SENSOR_SERVICE);
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
    /**
     * Set by the create listener in setUp, so it always refers to the most recently created
     * MediaPlayer; tests that ring twice therefore check the second player.
     */
    private ShadowMediaPlayer player;
    /**
     * Kept so a test can drive the lifecycle of the latest ring(), for example pause or destroy.
     */
    private ActivityController<AlarmDialog> screen;

    @Before
    public void setUp() throws Exception {
        // The offset in the resource file tells the tones apart; a whole file starts at 0.
        DataSource.setFileDescriptorTransform((fd, offset) -> "offset " + offset);
        // Registers a duration of 3600000 ms (one hour) with no preparation delay for both tones,
        // so prepare succeeds and the looped tone does not run out during a test.
        for (int raw : new int[]{R.raw.mob, R.raw.mob2})
            ShadowMediaPlayer.addMediaInfo(tone(raw), new MediaInfo(3600000, 0));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = shadow);
        // A default accelerometer must exist for the shake options; shake() sends its events to
        // whatever listeners registered on it.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /**
     * With the transform from setUp the result depends on the resource's start offset, so it
     * equals the player's data source only when the app opened the same raw resource;
     * try-with-resources closes the descriptor afterwards.
     */
    private DataSource tone(int raw) throws Exception {
        try (AssetFileDescriptor afd = app.getResources().openRawResourceFd(raw)) {
            return DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        }
    }

    /** Stores the settings pairs, then opens the alarm screen as Alarmtigger does. */
    private AlarmDialog ring(Object... settings) {
        SharedPreferences.Editor e = app.getSharedPreferences("settings", 0).edit();
        // Keys sit at even indexes and values at odd ones. An odd-length list throws
        // ArrayIndexOutOfBoundsException, and a value that is not an Integer, Boolean or String
        // throws ClassCastException.
        for (int i = 0; i < settings.length; i += 2) {
            String k = (String) settings[i];
            Object v = settings[i + 1];
            if (v instanceof Integer) e.putInt(k, (Integer) v);
            else if (v instanceof Boolean) e.putBoolean(k, (Boolean) v);
            else e.putString(k, (String) v);
        }
        // commit writes synchronously, so the values are stored before the activity is built
        // below.
        e.commit();
        screen = Robolectric.buildActivity(AlarmDialog.class,
                new Intent(app, AlarmDialog.class).putExtra("alarm", true));
        // setup() takes the activity through create, start, resume and visible, so the tone and
        // views are already running when it returns.
        return screen.setup().get();
    }

    private void tap(AlarmDialog a, int button) {
        a.findViewById(button).performClick();
    }

    private void answer(AlarmDialog a, int field, String text, int button) {
        ((EditText) a.findViewById(field)).setText(text);
        tap(a, button);
    }

    private boolean toasted(AlarmDialog a, int message) {
        // Matches a custom toast whose R.id.text view holds the message; ShadowToast keeps shown
        // toasts until reset.
        return ShadowToast.showedCustomToast(a.getString(message), R.id.text);
    }

    private String text(AlarmDialog a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The result of the sum shown, e.g. "7+35" or "9-5". */
    private String sum(AlarmDialog a, int id) {
        // Splits at the sign: "7+35" gives 7 and 35, whose sum is 42, and "9-5" gives 9 and 5, so
        // 4. The view text is read twice, once to split and once to pick the sign.
        String[] p = text(a, id).split("[-+]");
        int one = Integer.parseInt(p[0]), two = Integer.parseInt(p[1]);
        return String.valueOf(text(a, id).contains("-") ? one - two : one + two);
    }

    private void shake() {
        // One reading of 30 on the x axis, handed straight to the registered listeners with no
        // real sensor behind it.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[]{30, 0, 0}).build());
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
    }

    /** Closed with the tone released; a snooze sets an exact alarm "snooze" minutes ahead. */
    private void assertClosed(AlarmDialog a, boolean snoozed) {
        assertTrue(a.isFinishing());
        // END is the state after release(), so the tone must be freed, not only stopped.
        assertEquals(State.END, player.getState());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(snoozed, alarm != null);
        if (snoozed) {
            // The 3 minutes match the "3" that every snoozing test stores under "snooze"; the 2000
            // ms tolerance covers the time between scheduling and this check.
            assertEquals(System.currentTimeMillis() + 3 * 60000, alarm.getTriggerAtMs(), 2000);
            assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
            assertEquals(Alarmtigger.class.getName(),
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
    }

    @Test
    public void playsTheChosenToneLoopedAndPausesAfterTheSilentMinutes() throws Exception {
        // With "silent" at 2 the tone must stop after two minutes, and idling the main looper for
        // that long runs the delayed pause.
        assertTrue(ring("silent", "2").mp.isLooping());
        assertEquals(tone(R.raw.mob), player.getDataSource());
        assertTrue(player.isReallyPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(State.PAUSED, player.getState());

        // No "name" was stored before, so the first ring used mob. After storing mob2, ringing
        // again leaves player as the new instance.
        app.getSharedPreferences("player", 0).edit().putString("name", "mob2").commit();
        ring();
        assertEquals(tone(R.raw.mob2), player.getDataSource());
    }

    @Test
    public void playsTheChosenFileOrFallsBackToMobWithItsToast() throws Exception {
        // A whole file maps to "offset 0" under the transform, so that source gets its own media
        // info below.
        File file = File.createTempFile("tone", ".mp3");
        DataSource whole = DataSource.toDataSource("offset 0");
        ShadowMediaPlayer.addMediaInfo(whole, new MediaInfo(3600000, 0));
        // A name and filepath point the player at the file instead of a raw tone.
        app.getSharedPreferences("player", 0).edit().putString("name", "My Song.mp")
                .putString("filepath", file.getPath()).commit();
        ring();
        assertEquals(whole, player.getDataSource());
        assertTrue(player.isReallyPlaying());

        // Setting that source now throws, and the app must fall back to mob and show the error
        // toast.
        ShadowMediaPlayer.addException(whole, new IOException("not a tone"));
        ring();
        assertEquals(tone(R.raw.mob), player.getDataSource());
        assertTrue(player.isReallyPlaying());
        assertTrue(ShadowToast.showedToast("Error Read Memory, Set to Default"));

        // Cleared so that the toast asserted next comes from the ring after the file is deleted.
        ShadowToast.reset();
        file.delete();
        ring();
        assertEquals(tone(R.raw.mob), player.getDataSource());
        assertTrue(ShadowToast.showedToast("Error Read Memory, Set to Default"));
    }

    @Test
    public void snoozeByButton() {
        AlarmDialog a = ring("snooze", "3");
        tap(a, R.id.imageButton);
        assertClosed(a, true);
    }

    @Test
    public void snoozeByShake() {
        // snoozewith 1 selects shaking: the tap only shows the shake prompt, and the shake itself
        // closes the alarm.
        AlarmDialog a = ring("snooze", "3", "snoozewith", 1);
        tap(a, R.id.imageButton);
        assertTrue(toasted(a, R.string.shake_alert));
        shake();
        assertClosed(a, true);
    }

    @Test
    public void snoozeByCaptcha() {
        AlarmDialog a = ring("snooze", "3", "snoozewith", 2);
        tap(a, R.id.imageButton);
        // Copying the shown captcha text into the field gives the correct answer.
        answer(a, R.id.edtcaptcha, text(a, R.id.captchatext), R.id.captchasubmit);
        assertClosed(a, true);
    }

    @Test
    public void snoozeBySum() {
        AlarmDialog a = ring("snooze", "3", "snoozewith", 3);
        tap(a, R.id.imageButton);
        // The answer is computed from the shown sum, so any random operands pass.
        answer(a, R.id.edtmath, sum(a, R.id.mathtext), R.id.mathsubmit);
        assertClosed(a, true);
    }

    @Test
    public void dismissByButton() {
        AlarmDialog a = ring();
        // No dismisswith is stored, so the dismiss tap alone closes the screen and nothing is
        // scheduled.
        tap(a, R.id.imageButton2);
        assertClosed(a, false);
    }

    @Test
    public void dismissByShake() {
        AlarmDialog a = ring("dismisswith", 1);
        tap(a, R.id.imageButton2);
        assertTrue(toasted(a, R.string.shake_alert));
        shake();
        assertClosed(a, false);
    }

    @Test
    public void dismissByCaptcha() {
        AlarmDialog a = ring("dismisswith", 2);
        tap(a, R.id.imageButton2);
        answer(a, R.id.dismiscaptchedt, text(a, R.id.dismiscaptchatext), R.id.dismiscaptchabtn);
        assertClosed(a, false);
    }

    @Test
    public void dismissBySum() {
        AlarmDialog a = ring("dismisswith", 3);
        tap(a, R.id.imageButton2);
        answer(a, R.id.dismismathedt, sum(a, R.id.dismismathtext), R.id.dismismathbtn);
        assertClosed(a, false);
    }

    @Test
    public void closingTheScreenEndsItsClock() throws Exception {
        AlarmDialog a = ring();
        tap(a, R.id.imageButton2);
        // Taking the screen through destroy must end timethread; join waits up to 3 s before the
        // liveness check.
        screen.pause().stop().destroy();
        a.timethread.join(3000);
        assertFalse(a.timethread.isAlive());
    }

    @Test
    public void theSumOfASnoozeLeavesTheBlinkRateAlone() throws Exception {
        AlarmDialog a = ring("blink", true, "blinkrate", 1, "snooze", "3", "snoozewith", 3); // a toggle each 990 ms
        tap(a, R.id.imageButton);
        int toggles = 0;
        boolean on = a.blinkOn;
        // Polls real time, not the looper, for 2.5 s while the sum screen shows. At one toggle
        // each 990 ms that gives about 2 or 3 changes; the limit of 4 leaves slack but catches a
        // faster rate.
        for (long end = System.currentTimeMillis() + 2500; System.currentTimeMillis() < end; Thread.sleep(1)) {
            if (a.blinkOn != on) {
                on = !on;
                toggles++;
            }
        }
        answer(a, R.id.edtmath, sum(a, R.id.mathtext), R.id.mathsubmit);
        // Pausing after the answer leaves assertClosed to check finishing, the released player and
        // the snooze.
        screen.pause();
        assertTrue(toggles + " toggles", toggles <= 4);
        assertClosed(a, true);
    }

    @Test
    public void wrongOrEmptyAnswersShowTheirToastAndKeepRinging() {
        AlarmDialog a = ring("snoozewith", 2, "dismisswith", 3);
        tap(a, R.id.imageButton);
        // Appending "x" makes the captcha answer wrong whatever text is shown.
        answer(a, R.id.edtcaptcha, text(a, R.id.captchatext) + "x", R.id.captchasubmit);
        assertTrue(toasted(a, R.string.capcha_alert));
        tap(a, R.id.imageButton2);
        // An empty answer and one with an extra digit (a correct "4" becomes "41") must each show
        // math_alert; the toasts are cleared each round, so each check sees only its own toast.
        for (String wrong : new String[]{"", sum(a, R.id.dismismathtext) + "1"}) {
            ShadowToast.reset();
            answer(a, R.id.dismismathedt, wrong, R.id.dismismathbtn);
            assertTrue(toasted(a, R.string.math_alert));
        }
        // After the failed answers nothing may change: the screen stays, the tone plays, and no
        // snooze alarm exists.
        assertFalse(a.isFinishing());
        assertTrue(player.isReallyPlaying());
        assertNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void showsTheWeatherLineOnlyWhileTheSettingIsOn() throws Exception {
        // The permission, an enabled gps provider and a last known location give AlarmDialog a
        // place for its weather line.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE));
        Location london = new Location("gps");
        london.setLatitude(51.5);
        london.setLongitude(-0.12);
        lm.setProviderEnabled("gps", true);
        lm.setLastKnownLocation("gps", london);
        // Started before ring() and stopped in finally even when an assertion fails; the expected
        // line depends on its reply.
        StubServer server = StubServer.start();
        try {
            TextView line = ring().findViewById(R.id.weatherinfo);
            // Waits up to 200 × 50 ms = 10 s for the weather fetch. Idling the main looper on each
            // round lets a result posted back reach the view.
            for (int i = 0; i < 200 && line.getText().length() == 0; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(View.VISIBLE, line.getVisibility());
            assertEquals("11°C (light rain)", line.getText().toString());

            // Clicking the weatherinfo control and saving flips the setting, after which a new
            // ring must hide the line.
            WeatherSettings settings = Robolectric.setupActivity(WeatherSettings.class);
            settings.findViewById(R.id.weatherinfo).performClick();
            settings.findViewById(R.id.save).performClick();
            assertEquals(View.GONE, ring().findViewById(R.id.weatherinfo).getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void vibratesBlinksRaisesTheVolumeStepByStepAndIgnoresBack() {
        // "volumn" 7 is the level the crescendo climbs to; "blink" must turn on the camera torch.
        AlarmDialog a = ring("vibration", 1, "silent", "2", "blink", true, "crescendo", true, "volumn", 7);
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Application.VIBRATOR_SERVICE));
        assertTrue(vibrator.isVibrating());
        // Vibration setting 1 gives one vibration of 10000 ms in the shadow.
        assertEquals(10000, vibrator.getMilliseconds());
        // camera is a private field and is read by reflection; blinking must have set torch mode
        // and started the preview.
        Camera camera = ReflectionHelpers.getField(a, "camera");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());
        AudioManager am = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);
        // The first check comes 100 ms in at volume 2, then each 5000 ms adds 2 up to the cap of
        // 7, giving 2, 4, 6 and then 7 instead of 8.
        for (int step : new int[]{2, 4, 6, 7}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step == 2 ? 100 : 5000));
            assertEquals(step, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
        // Back is ignored while ringing, so the activity stays unfinished.
        a.onBackPressed();
        assertFalse(a.isFinishing());
    }

    /** A weekday alarm row with count firings left, and its notice. */
    private long row(String count) {
        // The app's helper creates the table if needed, and its createEntry returns the new _id,
        // which is used as the row's key below.
        SqlLite db = new SqlLite(app).open();
        long id = db.createEntry("07:30:00 AM", "5", null, null, null, null, null, null, null, "R", "");
        db.updateCount((int) id, count);
        db.close();
        // A notice under the row id lets tests see whether firing the last count cancels it.
        nm.notify((int) id, new Notification.Builder(app).setSmallIcon(R.mipmap.ic_launcher).build());
        return id;
    }

    private String column(String name, long id) {
        try (SQLiteDatabase db = app.openOrCreateDatabase("RightAlarm", 0, null)) {
            // Reads one column of one row as text, with the id bound as a string argument.
            return DatabaseUtils.stringForQuery(db, "select " + name + " from AlarmList where _id=?", new String[]{"" + id});
        }
    }

    /** The broadcast AlarmHome schedules for the row. */
    private void fire(long id) throws Exception {
        // Rebuilds the broadcast with the row id as request code and as the long keyid, then sends
        // it at once; idling the main looper delivers it to the receiver.
        PendingIntent.getBroadcast(app, (int) id, new Intent(app, Alarmtigger.class).putExtra("keyid", id),
                PendingIntent.FLAG_UPDATE_CURRENT).send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertAlarmScreenOpened() {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmDialog.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("alarm", false));
    }

    @Test
    public void receiverCountsDownUnderAWakeLockAndOpensTheAlarmScreen() throws Exception {
        // Two rows, so firing one can be checked against the other row's notice.
        long two = row("2"), one = row("1");
        fire(two);
        assertEquals("1", column("day_count", two));
        assertAlarmScreenOpened();
        // The receiver must take the lock exactly once and release it before it returns.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertEquals(1, shadowOf(lock).getTimesHeld());
        assertFalse(lock.isHeld());

        // Reaching count 0 sets status "P" and removes only that row's notice.
        fire(one);
        assertEquals("0", column("day_count", one));
        assertEquals("P", column("status", one));
        assertNull(shadowOf(nm).getNotification((int) one));
        assertNotNull(shadowOf(nm).getNotification((int) two));
        assertAlarmScreenOpened();
    }

    @Test
    public void onVacationTheCountStillDropsButNoScreenOpens() throws Exception {
        // vacation only holds back the screen; the count still drops from 2 to 1.
        app.getSharedPreferences("settings", 0).edit().putBoolean("vacation", true).commit();
        long two = row("2");
        fire(two);
        assertEquals("1", column("day_count", two));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void serviceDoesTheSameWork() {
        long one = row("1");
        // startCommand(0, 1) passes no flags and start id 1, which queues the intent.
        Robolectric.buildService(AlarmIntentService.class,
                new Intent(app, AlarmIntentService.class).putExtra("keyid", (int) one)).create().startCommand(0, 1);
        // The service handles the intent on its own looper thread; idling each looper whose thread
        // name contains "AlarmService" runs that work before the checks.
        for (Looper looper : ShadowLooper.getAllLoopers())
            if (looper.getThread().getName().contains("AlarmService"))
                shadowOf(looper).idle();
        assertEquals("0", column("day_count", one));
        assertEquals("P", column("status", one));
        assertNull(shadowOf(nm).getNotification((int) one));
        assertAlarmScreenOpened();
    }
}
