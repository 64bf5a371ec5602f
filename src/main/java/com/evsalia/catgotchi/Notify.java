/*
 * Schedules one reminder alarm that later fires AlarmReceiver, driven from Lua through a
 * registered extension function. A call passes an hour count through schedule, which hops to the
 * UI thread, into _schedule, which clears shown notifications, clamps the delay, stores the due
 * time in PrefsSaver and arms AlarmManager. A count below 1 instead stores -1 and cancels the
 * alarm. restoreOnBoot re-arms the alarm from the stored time. Both managers are fetched lazily,
 * and the methods that change state are synchronized on the instance.
 */
package com.evsalia.catgotchi;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.evsalia.wild.lua.LuaEnvironment;
import com.evsalia.wild.lua.LuaFunction;
import com.evsalia.wild.lua.LuaState;

import java.util.Calendar;

public class Notify {

	private static final String TAG = Notify.class.getSimpleName();

	private Context context;
	final private PrefsSaver prefsSaver;
	private NotificationManager notificationManager;
	private AlarmManager alarmManager;

	public Notify(Context context) {
		this.context = context;
		prefsSaver = new PrefsSaver(context.getApplicationContext());
	}

	private synchronized void _schedule(double value) {
		final int secondsInHour = 3600;
		try {
			getNotificationManager().cancelAll();
		} catch (Throwable th) {
			Log.w(TAG, th);
		}
		Log.d(TAG, "Got value " + value);
		// Example: 0.5 stores -1 and cancels. 1.5 gives 5400 s, which is raised to the 2-hour
		// floor of 7200. 100 is capped to 48 hours, or 172800 s. NaN skips this branch and casts
		// to 0, so it also lands on 7200.
		if (value < 1) {
			saveNotify(-1);
			getAlarmManager().cancel(getBroadcastIntent());
		} else {
			value = Math.min(value, 48);
			value *= secondsInHour;
			int seconds = Math.max(secondsInHour * 2, Math.min((int) value, secondsInHour * 48));
			Log.d(TAG, "Seconds " + seconds);
			Calendar c = Calendar.getInstance();
			c.add(Calendar.SECOND, seconds);
			final long notifyAt = c.getTimeInMillis();
			saveNotify(notifyAt);
			setAlarmAt(notifyAt);
		}
	}

	private synchronized AlarmManager getAlarmManager() {
		if (alarmManager == null) {
			alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		}
		return alarmManager;
	}

	/**
	 * The request code and intent are the same on every call, so cancel() matches the
	 * PendingIntent given to setAlarmAt. From API 31 a mutability flag is required.
	 */
	private PendingIntent getBroadcastIntent() {
		final int updateCurrentWithMutable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
		Intent notificationIntent = new Intent(context, AlarmReceiver.class);
		return PendingIntent.getBroadcast(context, 100, notificationIntent, updateCurrentWithMutable);
	}

	private synchronized NotificationManager getNotificationManager() {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return notificationManager;
	}

	static void restoreOnBoot(Context context) {
		new Notify(context).restoreSelf();
	}

	private synchronized void restoreSelf() {
		long notifyAt = prefsSaver.getNotifyAt();
		// -1 marks no pending reminder, so only a stored positive time is re-armed. The platform
		// does not keep alarms across a reboot.
		if (notifyAt > 0) {
			setAlarmAt(notifyAt);
		}
	}

	private void saveNotify(long notifyAt) {
		try {
			prefsSaver.setNotifyAt(notifyAt);
		} catch (Throwable th) {
			Log.w(TAG, th);
		}
	}

	private synchronized void setAlarmAt(long notifyAt) {
		// From API 31 exact alarms need a separate permission, so the inexact while-idle variant
		// is used there. API 23 to 30 fire exactly, even in Doze.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			getAlarmManager().setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, notifyAt, getBroadcastIntent());
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getAlarmManager().setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, notifyAt, getBroadcastIntent());
		} else {
			getAlarmManager().setExact(AlarmManager.RTC_WAKEUP, notifyAt, getBroadcastIntent());
		}
	}

	void schedule(final Activity activity, final double value) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					_schedule(value);
				} catch (Throwable th) {
					Log.w(TAG, th);
				}
			}
		});
	}

	static void scheduleValue(Notify notify, double value) {
		notify._schedule(value);
	}

	static String getTag() {
		return TAG;
	}

	/**
	 * The Lua function takes the number of hours until the reminder.
	 */
	public static void register(final Activity activity, LuaEnvironment environment) {
		final Notify notify = new Notify(activity);
		environment.setExtensionFunction("com.evsalia.Notify", new LuaFunction() {
			@Override
			public int call(LuaState state) {
				notify.schedule(activity, state.toNumber(1));
				return 0;
			}
		});
	}
}
