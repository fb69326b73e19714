/*
 * Schedules local notifications through AlarmManager. SetNotificationAlarm stores an index and a
 * message as extras on a broadcast Intent to AlarmReceiver. SetNotification reads the same "index"
 * and "notifistr" keys and posts a notification that uses index as its id. CancelNotification uses
 * that one index to cancel both the alarm and the posted notification. initFun must run first,
 * because the scheduling and cancel methods use mdmx and mcontext.
 */
package org.lanlavel.lib;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.tencent.tmgp.kyaipai.AppActivity;
import com.tencent.tmgp.kyaipai.R;

import java.util.Calendar;

import org.lanlavel.lib.Alarm.AlarmReceiver;

public class CLocalNotification {
	/**
	 * These three fields are set only by initFun; mdmx builds the Intents and mcontext looks up
	 * system services.
	 */
	public static AppActivity mdmx = null;
	public static Handler mHander = null;
	public static Context mcontext = null;
	public CLocalNotification() {
	}
	
	/**
	 * PendingIntent matching ignores extras, so a bare Intent with the same request code (index)
	 * finds the alarm set by SetNotificationAlarm.
	 */
	public static void CancelNotification(int index)
	{
		Intent intent = new Intent(mdmx, AlarmReceiver.class);  
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mdmx, index, intent, 0);
        AlarmManager alarmManager =(AlarmManager) mcontext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
		NotificationManager manager = (NotificationManager)mcontext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification ids are the same index that SetNotification passes to notify.
		manager.cancel(index);
	}
	
	/**
	 * Removes posted notifications only; alarms that are already scheduled still fire.
	 */
	public static void ClearAllNotification()
	{
		NotificationManager manager = (NotificationManager)mcontext.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
	}
	
	public static void SetNotification(Context context, Intent intent)
	{
			Bundle table = intent.getExtras();
			String notifiStr = table.getString("notifistr");
			// getInt gives 0 when the key is missing, so that notification would use id 0.
			int index = table.getInt("index");
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
	
	        Intent notifyIntent  = new Intent(context, AppActivity.class);
	        // NEW_TASK is required to start an activity from a non-activity context such as a
	        // broadcast receiver; CLEAR_TASK replaces any existing task of the app.
	        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	
	        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one tap
	        // PendingIntent.
	        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	
	        mBuilder.setContentIntent(pendingIntent);
			mBuilder.setContentTitle(context.getString(R.string.app_name));
			mBuilder.setContentText(notifiStr);
			mBuilder.setSmallIcon(R.drawable.icon);
			// The notification is removed when the user taps it.
			mBuilder.setAutoCancel(true);
			
			NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Posting again with the same index replaces the earlier notification instead of
			// adding a second one.
			manager.notify(index, mBuilder.build());
	}
	
	/**
	 * triggerTime is either a count of seconds (one alarm) or "H:M:S" (a daily alarm at that time
	 * of day).
	 */
	public static void SetNotificationAlarm(int index, String notifiStr, String triggerTime)
	{
		Log.d("dmx", "SetNotificationAlarm int java");
		Intent intent = new Intent(mdmx, AlarmReceiver.class);
		intent.putExtra("index", index);
		intent.putExtra("notifistr", notifiStr);
		// Because the request code is index and FLAG_UPDATE_CURRENT is set, scheduling the same
		// index again updates the extras and replaces the earlier alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mdmx, index, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		if (triggerTime.indexOf(":") == -1)
		{// NOT HAVE ":", it is second number.
			
			// For example "30" fires once, 30 seconds from now; text that is not a number throws
			// NumberFormatException.
			int iseconds = Integer.valueOf(triggerTime);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.add(Calendar.SECOND, iseconds);
			AlarmManager alarm = (AlarmManager) mcontext.getSystemService(Context.ALARM_SERVICE);
			alarm.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		}
		else
		{// exist ":", so separate with ":"
			
			String[] arr = triggerTime.split(":");
			// For example "08:30:00" splits into three parts; "08:30" has two and is only logged.
			if (arr.length == 3)
			{// Time is correct format.
	
				int ihour,iminute,isecond;
				ihour = Integer.valueOf(arr[0]);
				iminute = Integer.valueOf(arr[1]);
				isecond = Integer.valueOf(arr[2]);
			    // The calendar keeps today's date. A time already past today first triggers
			    // tomorrow.
			    Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.HOUR_OF_DAY, ihour);
				calendar.set(Calendar.MINUTE, iminute);
				calendar.set(Calendar.SECOND, isecond);
				if (calendar.before(Calendar.getInstance())) calendar.add(Calendar.DAY_OF_MONTH, 1);
				AlarmManager alarm = (AlarmManager) mcontext.getSystemService(Context.ALARM_SERVICE);
				// Repeats every 24 hours from the first trigger until CancelNotification is called
				// with the same index.
				alarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 
						AlarmManager.INTERVAL_DAY, pendingIntent);
			}
			else
			{// Time is incorrect.

				Log.d("dmx", "[dmx] Set alarm failed, because the format of time's string is fault.");
			}
		}
	}

	/**
	 * Must be called before any scheduling or cancelling; it stores the shared context, handler
	 * and activity.
	 */
	public static void initFun(Context context, Handler handler,AppActivity appInstance) {
		mHander = handler;
		mcontext = context;
		mdmx = appInstance;
	}
}
