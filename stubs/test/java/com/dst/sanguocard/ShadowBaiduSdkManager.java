/*
 * Stand-in for the game's native half (its engine, through JNI): a Robolectric shadow of the
 * plugin's two native callbacks that records each call's arguments. Registered in
 * robolectric.properties.
 */
package com.dst.sanguocard;

import com.privelia.plugin.BaiduSdkManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BaiduSdkManager.class)
public class ShadowBaiduSdkManager {
	public static final List<List<String>> loginResponses = new ArrayList<>();
	public static final List<List<String>> payResponses = new ArrayList<>();

	@Implementation
	protected static void onLoginResponse(String result, String userId, String accessToken) {
		loginResponses.add(Arrays.asList(result, userId, accessToken));
	}

	@Implementation
	protected static void onPayResponse(String orderId, String message) {
		payResponses.add(Arrays.asList(orderId, message));
	}
}
