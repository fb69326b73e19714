/*
 * Checks that CLocalNotification turns a text and a time string into an AlarmManager alarm, and
 * that firing the alarm posts a notification under the same index. A string of digits is read as
 * seconds from now and gives a one-shot alarm. An HH:MM:SS string gives a daily repeating alarm at
 * that clock time. Alarms are fired by hand through the shadow, then the main looper is idled so
 * the receiver runs before notifications are read.
 */
package org.lanlavel.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.tencent.tmgp.kyaipai.AppActivity;
import com.tencent.tmgp.kyaipai.R;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystem;

/** Local notifications as the game sets them: alarm, AlarmReceiver, notification; cancel; clear all. */
@RunWith(RobolectricTestRunner.class)
public class CLocalNotificationTest {
	private AppActivity activity;
	private ShadowAlarmManager alarms;
	private ShadowNotificationManager notifications;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private void fire(ScheduledAlarm alarm) {
		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void alarmInSecondsPostsNotificationWithText() {
		// The time is read just before the call, so a trigger of now + 30000 ms shows that "30" is
		// taken as 30 seconds.
		long now = ShadowSystem.currentTimeMillis();
		CLocalNotification.SetNotificationAlarm(7, "体力已回满", "30");

		ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(now + 30000, alarm.triggerAtTime);
		// An interval of 0 means the alarm fires once.
		assertEquals(0, alarm.interval);
		fire(alarm);

		assertEquals(1, notifications.size());
		// The index given to SetNotificationAlarm is the notification id, so getNotification(7)
		// finds it.
		assertEquals("体力已回满", shadowOf(notifications.getNotification(7)).getContentText().toString());
		assertEquals(activity.getString(R.string.app_name),
				shadowOf(notifications.getNotification(7)).getContentTitle().toString());
	}

	@Test
	public void dailyAlarmAtClockTimeRepeats_badTimeSetsNothing() {
		CLocalNotification.SetNotificationAlarm(3, "每日签到", "21:30:05");
		// getNextScheduledAlarm removes the alarm it returns, so the later peek sees only what the
		// second call scheduled.
		ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, at.get(Calendar.MINUTE));
		assertEquals(5, at.get(Calendar.SECOND));

		CLocalNotification.SetNotificationAlarm(4, "x", "21:30");
		// Two fields instead of three are rejected, and nothing is scheduled.
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void dailyAlarmAtTimePassedTodayStartsTomorrow() {
		// Midnight today is normally already past, so the alarm must land in the next day: after
		// now and at most one day away.
		long now = Calendar.getInstance().getTimeInMillis();
		CLocalNotification.SetNotificationAlarm(5, "x", "00:00:00");
		long at = alarms.peekNextScheduledAlarm().triggerAtTime;
		assertTrue(at > now && at <= now + AlarmManager.INTERVAL_DAY);
	}

	@Test
	public void cancelDropsAlarmAndNotification_clearAllDropsAll() {
		CLocalNotification.SetNotificationAlarm(1, "一", "10");
		CLocalNotification.SetNotificationAlarm(2, "二", "08:00:00");
		// Firing each alarm posts its notification, one per index.
		for (ScheduledAlarm a : alarms.getScheduledAlarms())
			fire(a);
		assertEquals(2, notifications.size());
		// the same index again replaces the alarm, so one pending alarm per index
		CLocalNotification.SetNotificationAlarm(1, "一", "10");
		CLocalNotification.SetNotificationAlarm(1, "一", "20");
		assertEquals(2, alarms.getScheduledAlarms().size()); // index 1 once, the daily index 2

		CLocalNotification.CancelNotification(1);
		// Cancelling removes index 1's alarm and its posted notification, leaving index 2's daily
		// alarm and notification.
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(AlarmManager.INTERVAL_DAY, alarms.peekNextScheduledAlarm().interval);
		assertNull(notifications.getNotification(1));
		assertEquals("二", shadowOf(notifications.getNotification(2)).getContentText().toString());

		CLocalNotification.ClearAllNotification();
		assertEquals(0, notifications.size());
	}
}
