/*
 * Posts a single notification that opens MainActivity, but only the first time app_launched finds
 * no flag in the "rate_app" preferences.
 */
package com.garlelin;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

@SuppressWarnings("deprecation")
public class FirstLaunch {

	@SuppressLint("NewApi")
	public static void app_launched(Context context) {

		SharedPreferences prefs = context.getSharedPreferences( "rate_app",Context.MODE_PRIVATE);
		// The default of true makes a missing key count as the first run; writing false before
		// posting makes every later call skip this block.
		if (prefs.getBoolean("dontshowagain", true)) {

			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("dontshowagain", false);
			editor.commit();
			Intent notificationIntent = new Intent(context, MainActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					notificationIntent, 0);
			Notification notification = null;
			// Below API 16 the builder is finished with getNotification(); from API 16 onward
			// build() is used.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				notification = new Notification.Builder(context)
						.setContentTitle("Right Time Xtreme")
						.setContentText("Sunrise Alarm Automatic Pick Time")
						.setContentIntent(contentIntent)
						.setSmallIcon(R.mipmap.ic_launcher).setAutoCancel(false).getNotification();
			} else {
				notification = new Notification.Builder(context)
						.setContentTitle("Right Time Xtreme")
						.setContentText("Sunrise Alarm Automatic Pick Time")
						.setContentIntent(contentIntent)
						.setSmallIcon(R.mipmap.ic_launcher).setAutoCancel(false).build();
			}

			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The fixed id 200 means a repeat post would replace this notification rather than add
			// another. setAutoCancel(false) keeps it shown after it is tapped.
			notificationManager.notify(200, notification);

		}

	}

}
