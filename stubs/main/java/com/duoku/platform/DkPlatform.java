/*
 * Stand-in for the Duoku/Baidu game SDK's platform entry (a sign-in and billing service, not
 * rebuilt here). It opens the SDK's screens and keeps the callbacks it is handed, but never
 * answers by itself: a test or a try answers through the kept callback, as the SDK's screen or
 * floating window would.
 */
package com.duoku.platform;

import android.app.Activity;
import android.content.Intent;

public final class DkPlatform {
	private static DkPlatformSettings settings;
	private static IDKSDKCallBack screenCallBack;
	private static IDKSDKCallBack suspendWindowCallBack;
	private static int logoutCount;
	private static Activity destroyedActivity;

	public static void init(Activity activity, DkPlatformSettings appInfo) {
		settings = appInfo;
	}

	/** Starts the intent's screen from activity; its answer goes to callBack. */
	public static void invokeActivity(Activity activity, Intent intent, IDKSDKCallBack callBack) {
		screenCallBack = callBack;
		activity.startActivity(intent);
	}

	public static void doDKUserLogout() {
		logoutCount++;
	}

	public static void setDKSuspendWindowCallBack(IDKSDKCallBack callBack) {
		suspendWindowCallBack = callBack;
	}

	public static void destroy(Activity activity) {
		destroyedActivity = activity;
	}

	// What the stand-in kept, for a test or a try.

	public static DkPlatformSettings getSettings() {
		return settings;
	}

	public static IDKSDKCallBack getScreenCallBack() {
		return screenCallBack;
	}

	public static IDKSDKCallBack getSuspendWindowCallBack() {
		return suspendWindowCallBack;
	}

	public static int getLogoutCount() {
		return logoutCount;
	}

	public static Activity getDestroyedActivity() {
		return destroyedActivity;
	}
}
