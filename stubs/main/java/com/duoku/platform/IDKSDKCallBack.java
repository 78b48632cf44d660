/*
 * Stand-in for the Duoku/Baidu game SDK's callback type (the SDK is not rebuilt here): the SDK
 * answers with a JSON string.
 */
package com.duoku.platform;

public interface IDKSDKCallBack {
	void onResponse(String result);
}
