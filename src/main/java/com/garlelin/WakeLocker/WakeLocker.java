/*
 * acquire creates a new full wake lock that also wakes the device and keeps the screen on briefly
 * after release, and stores it in the one static field. A call to release must follow to free it.
 */
package com.garlelin.WakeLocker;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds one wake lock that turns the screen on while an alarm fires.
 */
public abstract class WakeLocker {
	private static PowerManager.WakeLock wakeLock;

	public static void acquire(Context ctx) {
		PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "garlelin:WakeLock");
		wakeLock.acquire();
	}

	public static void release() {
		wakeLock.release();
		wakeLock = null;
	}
}
