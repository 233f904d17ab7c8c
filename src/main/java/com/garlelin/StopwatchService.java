/*
 * Keeps the stopwatch as a base time and a paused total, so no timer runs: the time is computed on
 * demand from elapsedRealtime. start, pause and reset are called through the LocalBinder. start
 * also calls startService so the service keeps running after it is unbound, and reset ends that
 * with stopSelf.
 */
package com.garlelin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import java.util.Locale;

/**
 * Holds the stopwatch, so the time keeps counting while the stopwatch page is away. StopwatchFrag
 * binds it; it also starts itself while it holds a time, until reset. While it runs it shows an
 * ongoing notification unless "notify_stopwatch" is off.
 */
@SuppressWarnings("deprecation")
public class StopwatchService extends Service {
	// Apart from the alarm rows' notification ids and FirstLaunch's 200.
	private static final int NOTIFY_ID = 9999;
	private final IBinder binder = new LocalBinder();
	// While running, the elapsedRealtime at which the time was 0; while paused, the time itself.
	private long base = 0, elapsed = 0;
	private boolean running = false;
	private int lapCount = 0;

	public class LocalBinder extends Binder {
		StopwatchService getService() {
			return StopwatchService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void start() {
		// Resuming from a paused 5000 ms at realtime 20000 sets base to 15000, so getElapsedTime
		// carries on from 5000.
		base = SystemClock.elapsedRealtime() - elapsed;
		running = true;
		startService(new Intent(this, StopwatchService.class));
		if (getSharedPreferences(Setting.filename, MODE_PRIVATE).getBoolean("notify_stopwatch", true)) {
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					new Intent(this, MainActivity.class), 0);
			Notification.Builder builder = new Notification.Builder(this)
					.setContentTitle(getString(R.string.app_name))
					.setContentText("Stopwatch running")
					.setContentIntent(contentIntent)
					.setSmallIcon(R.mipmap.ic_launcher).setOngoing(true);
			// Builders before Jelly Bean have no build(), so getNotification is used there.
			Notification n = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ? builder.getNotification() : builder.build();
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFY_ID, n);
		}
	}

	public void pause() {
		// The total is frozen before running turns false, since getElapsedTime reads base only
		// while running.
		elapsed = getElapsedTime();
		running = false;
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFY_ID);
	}

	public void reset() {
		// Pausing first cancels the notification and freezes the time before both are cleared.
		pause();
		elapsed = 0;
		lapCount = 0;
		stopSelf();
	}

	/** Returns the lap's line, e.g. "3.  00:01:05.20" and a line break. */
	public String lap() {
		lapCount++;
		return lapCount + ".  " + format(getElapsedTime()) + "\n";
	}

	public long getElapsedTime() {
		return running ? SystemClock.elapsedRealtime() - base : elapsed;
	}

	public boolean isStopwatchRunning() {
		return running;
	}

	/** Hours, minutes, seconds and hundredths, e.g. 65200 ms gives "00:01:05.20". */
	static String format(long ms) {
		// 3725430 ms gives 1 hour, 62 % 60 = 2 minutes, 3725 % 60 = 5 seconds and 372543 % 100 =
		// 43 hundredths, so "01:02:05.43"; hours do not wrap, so 100 hours prints three digits.
		return String.format(Locale.US, "%02d:%02d:%02d.%02d", ms / 3600000, ms / 60000 % 60,
				ms / 1000 % 60, ms / 10 % 100);
	}
}
