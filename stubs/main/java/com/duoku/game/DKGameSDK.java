/*
 * Stand-in for the Duoku/Baidu game SDK's lifecycle calls (the SDK is not rebuilt here): keeps
 * the last call, its activity and app key.
 */
package com.duoku.game;

import android.app.Activity;

public final class DKGameSDK {
	private static String lastCall;
	private static Activity lastActivity;
	private static String lastAppKey;

	public static void onPause(Activity activity, String appKey) {
		keep("onPause", activity, appKey);
	}

	public static void onResume(Activity activity, String appKey) {
		keep("onResume", activity, appKey);
	}

	private static void keep(String call, Activity activity, String appKey) {
		lastCall = call;
		lastActivity = activity;
		lastAppKey = appKey;
	}

	public static String getLastCall() {
		return lastCall;
	}

	public static Activity getLastActivity() {
		return lastActivity;
	}

	public static String getLastAppKey() {
		return lastAppKey;
	}
}
