/*
 * Robolectric tests of the game's reminder. The Lua function com.evsalia.Notify schedules one
 * wake-up alarm aimed at AlarmReceiver and saves its time. Firing the alarm posts a notification,
 * and the boot broadcast re-arms the saved time. Each test starts MainActivity through Engine,
 * which registers the Lua functions, and reads the alarms through Robolectric's shadow.
 */
package com.evsalia.catgotchi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evsalia.wild.Engine;
import com.evsalia.wild.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
	private Context context;
	private ShadowAlarmManager alarms;

	@Before
	public void startGame() {
		Engine.start();
		context = RuntimeEnvironment.getApplication();
		alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}

	/** Asks for a reminder through the game's Lua function; gives its delay in seconds. */
	private long remindIn(double hours) {
		// The time is taken before the call and the delay is rounded to whole seconds, which
		// absorbs the few milliseconds the call itself takes.
		long before = System.currentTimeMillis();
		assertEquals(0, Engine.call("com.evsalia.Notify", hours));
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		// Exactly one alarm must exist, so a repeat request replaces the earlier one instead of
		// adding a second.
		assertEquals(1, scheduled.size());
		ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// The saved time has to equal the alarm's trigger time, since that is the value a reboot
		// re-arms.
		assertEquals(alarm.getTriggerAtMs(), new PrefsSaver(context).getNotifyAt());
		return Math.round((alarm.getTriggerAtMs() - before) / 1000.0);
	}

	@Test
	public void theGameSchedulesAReminder() {
		// 10 hours is 36,000 s, and asking twice still leaves one alarm with the same delay.
		assertEquals(36000, remindIn(10));
		assertEquals(36000, remindIn(10));
	}

	@Test
	public void hoursAreClampedAndBelowOneCancel() {
		// 1.5 hours gives 7,200 s, two hours, and 100 hours gives 172,800 s, 48 hours, so the
		// delay stays between those bounds.
		assertEquals(7200, remindIn(1.5));
		assertEquals(172800, remindIn(100));
		// Half an hour cancels the reminder: no alarm remains and the saved time returns to -1, so
		// the following reboot schedules nothing.
		Engine.call("com.evsalia.Notify", 0.5);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertEquals(-1, new PrefsSaver(context).getNotifyAt());
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(context.getMainLooper()).idle();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void theAlarmPostsTheReminder() throws Exception {
		remindIn(10);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
		// Firing twice still leaves one notification, so a repeat replaces the earlier one instead
		// of stacking.
		for (int firing = 1; firing <= 2; firing++) {
			alarm.operation.send();
			shadowOf(context.getMainLooper()).idle();
			assertEquals(1, shadowOf(manager).size());
		}
		Notification notification = shadowOf(manager).getNotification(0);
		assertEquals("Catgotchi", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your cat needs attention", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("Your cat needs attention", notification.tickerText);
		assertEquals(2131492865, notification.getSmallIcon().getResId());
		assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
		// The content intent can carry a stack of intents; the last one, which is the one shown,
		// must open MainActivity.
		Intent[] opens = shadowOf(notification.contentIntent).getSavedIntents();
		assertEquals(MainActivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());
	}

	@Test
	public void aRebootReArmsTheSavedReminder() {
		// With nothing saved, the boot broadcast schedules nothing.
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(context.getMainLooper()).idle();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		// 5,000,000 ms is about 83 minutes ahead, so the saved time is still in the future when it
		// is re-armed.
		long at = System.currentTimeMillis() + 5000000;
		new PrefsSaver(context).setNotifyAt(at);
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(context.getMainLooper()).idle();
		assertEquals(at, alarms.getScheduledAlarms().get(0).getTriggerAtMs());
	}
}
