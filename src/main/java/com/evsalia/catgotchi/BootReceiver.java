/*
 * On the boot broadcast, asks Notify to schedule the saved reminder again and ignores any other
 * action.
 */
package com.evsalia.catgotchi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Alarms are cleared on reboot: re-arms the saved reminder.
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) return;
		try {
			Notify.restoreOnBoot(context);
		} catch (Throwable e) {
			Log.w(BootReceiver.class.getSimpleName(), e);
		}
	}
}
