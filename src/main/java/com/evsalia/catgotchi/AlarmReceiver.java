/*
 * Posts one reminder notification each time its broadcast arrives, titled with the app name and
 * opening MainActivity when tapped. onReceive hands off to _presentNotification, which builds a
 * back stack for the tap action, builds the notification on the "reminders" channel, creates that
 * channel on newer platforms and then posts it.
 */
package com.evsalia.catgotchi;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.evsalia.wild.MainActivity;

public class AlarmReceiver extends BroadcastReceiver {

	private void _presentNotification(Context context) {
		Intent resultIntent = new Intent(context, MainActivity.class);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		// Adds the parent activities declared for MainActivity, so Back from the opened screen
		// walks that parent chain.
		stackBuilder.addParentStack(MainActivity.class);
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent pendingIntent = stackBuilder.getPendingIntent(0,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

		// The channel id here must equal the one created below, or newer platforms drop the
		// notification.
		Notification builtNotification = new NotificationCompat.Builder(context, "reminders")
				.setContentTitle("Catgotchi")
				.setContentText("Your cat needs attention")
				.setTicker("Your cat needs attention")
				.setSmallIcon(2131492865)
				.setDefaults(5)
				.setContentIntent(pendingIntent).build();
		NotificationManager notificationService =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// From API 26 a notification is shown only on a channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) notificationService.createNotificationChannel(
				new NotificationChannel("reminders", "Reminders", NotificationManager.IMPORTANCE_DEFAULT));
		// Id 0 is fixed, so a later reminder replaces one still showing instead of adding a
		// second.
		notificationService.notify(0, builtNotification);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Errors are only logged, so a failure never propagates out of the receiver.
		try {
			_presentNotification(context);
		} catch (Throwable e) {
			Log.w(AlarmReceiver.class.getSimpleName(), e);
		}
	}
}
