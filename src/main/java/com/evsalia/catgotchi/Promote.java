/*
 * Opens store pages for other apps when Lua asks. register exposes a function that returns the
 * string "android" and two callbacks. Each callback sends a fixed package id to promoteApp, which
 * posts to the UI thread, and then to _promote, which tries the market: scheme first and falls
 * back to the https store URL.
 */
package com.evsalia.catgotchi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.evsalia.wild.lua.LuaEnvironment;
import com.evsalia.wild.lua.LuaFunction;
import com.evsalia.wild.lua.LuaState;

public class Promote {
	private static final String TAG = Promote.class.getSimpleName();

	private static void _promote(Context context, String appID) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appID)));
		} catch (Throwable th) {
			Log.w(TAG, th);
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appID)));
		}
	}

	static void openStoreLink(Context context, String linkPart) {
		_promote(context, linkPart);
	}

	static String getTag() {
		return TAG;
	}

	static void promoteApp(Activity activity, String linkPart) {
		promote(activity, linkPart);
	}

	private static void promote(final Activity activity, final String linkPart) {
		try {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						openStoreLink(activity, linkPart);
					} catch (Throwable th) {
						Log.w(getTag(), th);
					}
				}
			});
		} catch (Throwable th) {
			Log.w(TAG, th);
		}
	}

	public static void register(final Activity activity, LuaEnvironment environment) {
		environment.setExtensionFunction("com.evsalia.Promote", new LuaFunction() {
			@Override
			public int call(LuaState state) {
				state.pushString("android");
				state.pushJavaLuaFunction(new LuaFunction() {
					@Override
					public int call(LuaState state) {
						promoteApp(activity, "com.evsalia.dogotchi");
						return 0;
					}
				});
				state.pushJavaLuaFunction(new LuaFunction() {
					@Override
					public int call(LuaState state) {
						promoteApp(activity, "com.evsalia.wildagotchi");
						return 0;
					}
				});
				// Three results, matching the string and two functions pushed above.
				return 3;
			}
		});
	}
}
