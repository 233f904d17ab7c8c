/*
 * Receives the alarm broadcast and does the work inline under a wake lock. It adjusts the alarm
 * row's day count in SqlLite, re-arms the stored default alarm when the id matches, and opens
 * AlarmDialog unless vacation mode is on.
 */
package com.garlelin;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.garlelin.WakeLocker.WakeLocker;

public class Alarmtigger extends WakefulBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
			WakeLocker.acquire(context);
			// Arrives as a long extra and is narrowed to int; -1 when the extra is missing.
			int keyid = (int) intent.getLongExtra("keyid",-1);
			int day_count;
			boolean vacation;
			SqlLite entry=new SqlLite(context);
			entry.open();
			day_count=entry.checkDayCount(keyid);
			entry.close();
			// Example: a count of 3 becomes "2"; a count of 1 becomes "0", the status is updated
			// and notification keyid is cancelled.
			if(keyid>=0 && day_count==1){
				entry.open();
				entry.updateCount(keyid,"0");
				entry.updateStatus(keyid);
				entry.close();
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(keyid);
			}else if(keyid>=0 && day_count>1){
				entry.open();
				entry.updateCount(keyid, String.valueOf(day_count-1));
				entry.close();
			}else if(day_count<=0){
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancelAll();
			}
			SharedPreferences myshare=context.getSharedPreferences("settings", Context.MODE_PRIVATE);
			vacation=myshare.getBoolean("vacation", false);
			String defaultRow=myshare.getString("default", "-2");
			// With no stored default, "-2" parses to -2, so the default row is repeated only for a
			// keyid of -2.
			if(Integer.parseInt(defaultRow)==keyid){
				SqlLite sql=new SqlLite(context);
				sql.open();
				sql.repeat(defaultRow);
				sql.close();
			}
			if(vacation==false){
				Intent dialog = new Intent(context, AlarmDialog.class);
				dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				dialog.putExtra("alarm", true);
				context.startActivity(dialog);
			}
			WakeLocker.release();
    }
}
