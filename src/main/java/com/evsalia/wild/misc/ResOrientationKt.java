package com.evsalia.wild.misc;

import android.content.Context;
import android.content.res.Configuration;

public final class ResOrientationKt {
	private ResOrientationKt() {
	}

	/**
	 * False only when the resources' configuration says landscape.
	 */
	public static boolean isResOrientationPortraitOrUnknown(Context context) {
		// Undefined orientation gives true too, so portrait is the fallback.
		return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}
}
