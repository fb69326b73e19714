package org.lanlavel.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Holds the receiver of the local notification alarms set by CLocalNotification.
 */
public class Alarm {
	/**
	 * Receives the alarm that CLocalNotification.SetNotificationAlarm sets and posts its
	 * notification. Registered in the manifest.
	 */
	public static class AlarmReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			CLocalNotification.SetNotification(context, intent);
		}
	}
}
