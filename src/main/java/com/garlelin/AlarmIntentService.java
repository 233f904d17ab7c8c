/*
 * Handles an alarm intent in the background. It updates the alarm row's remaining day count in
 * SqlLite, re-arms the stored default alarm when the ids match, and opens AlarmDialog unless
 * vacation mode is on. The finally block completes the wakeful intent, which releases the wake
 * lock held for it.
 */
package com.garlelin;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.WakefulBroadcastReceiver;

public class AlarmIntentService extends IntentService {
	public AlarmIntentService() {
		super("AlarmService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			// -1 when the extra is missing; a negative id skips both row updates below.
			int keyid = intent.getIntExtra("keyid", -1);
			int day_count;
			boolean vacation;
			SqlLite entry = new SqlLite(this);
			entry.open();
			day_count = entry.checkDayCount(keyid);
			entry.close();
			// Example: a count of 3 is rewritten as "2"; a count of 1 is set to "0", the row's
			// status is updated and notification keyid is cancelled. Any count of 0 or less
			// cancels all notifications instead.
			if (keyid >= 0 && day_count == 1) {
				entry.open();
				entry.updateCount(keyid, "0");
				entry.updateStatus(keyid);
				entry.close();
				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(keyid);
			} else if (keyid >= 0 && day_count > 1) {
				entry.open();
				entry.updateCount(keyid, String.valueOf(day_count - 1));
				entry.close();
			} else if (day_count <= 0) {
				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancelAll();
			}
			SharedPreferences myshare = getSharedPreferences("settings", Context.MODE_PRIVATE);
			vacation = myshare.getBoolean("vacation", false);
			String defaultRow = myshare.getString("default", "-2");
			// parseInt throws on a non-numeric value; even then the finally block still completes
			// the wakeful intent.
			if (Integer.parseInt(defaultRow) == keyid) {
				SqlLite sql = new SqlLite(this);
				sql.open();
				sql.repeat(defaultRow);
				sql.close();
			}
			if (vacation == false) {
				Intent dialog = new Intent(this, AlarmDialog.class);
				dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				dialog.putExtra("alarm", true);
				startActivity(dialog);
			}
		} finally {
			WakefulBroadcastReceiver.completeWakefulIntent(intent);
		}
	}
}
