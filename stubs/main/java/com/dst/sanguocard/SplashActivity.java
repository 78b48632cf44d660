/*
 * Stand-in for the game's start screen, the host of the plugin and the target of its reEnter():
 * it does the host's part and no more.
 */
package com.dst.sanguocard;

import android.app.Activity;
import android.os.Bundle;

import com.privelia.plugin.BaiduSdkManager;

public class SplashActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaiduSdkManager.init(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		BaiduSdkManager.onResume();
	}

	@Override
	protected void onPause() {
		BaiduSdkManager.onPause();
		super.onPause();
	}
}
