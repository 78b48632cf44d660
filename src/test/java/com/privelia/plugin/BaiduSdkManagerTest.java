/*
 * Drives the plugin through Robolectric. The stub SplashActivity calls init from onCreate, and the
 * stub DkPlatform keeps the callbacks the plugin hands it. Each test answers those callbacks with
 * JSON strings, while the shadow ShadowBaiduSdkManager records what reaches the native side. Work
 * the plugin posts only runs when the main looper is idled, and process kills are recorded by
 * ShadowProcess instead of ending the JVM. resetPlugin runs before every test, so each test starts
 * with the plugin not yet initialised.
 */
package com.privelia.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import com.dst.sanguocard.ShadowBaiduSdkManager;
import com.dst.sanguocard.SplashActivity;
import com.duoku.game.DKGameSDK;
import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkPlatformSettings;
import com.duoku.platform.ui.DKContainerActivity;
import com.duoku.platform.ui.DKPaycenterActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BaiduSdkManagerTest {
	private ActivityController<SplashActivity> game;
	private SplashActivity activity;

	/** The plugin keeps its state in statics, which outlive a test: each starts before init. */
	@Before
	public void resetPlugin() {
		// setStaticField looks these fields up by name, so renaming one of the plugin's statics
		// makes this throw.
		for (String field : new String[] { "mActivity", "mainThreadHandler", "mProgressDialog", "sGLSurfaceView" }) {
			ReflectionHelpers.setStaticField(BaiduSdkManager.class, field, null);
		}
		// DkPlatform's own statics, such as its callbacks and logout count, are not cleared here;
		// the tests therefore compare logout counts against a value read first.
		ShadowBaiduSdkManager.loginResponses.clear();
		ShadowBaiduSdkManager.payResponses.clear();
		ShadowProcess.clearKilledProcesses();
	}

	private void startGame() {
		// setup() runs create, start and resume, so the stub's onCreate calls init and its
		// onResume reaches DKGameSDK.
		game = Robolectric.buildActivity(SplashActivity.class).setup();
		activity = game.get();
		idle();
	}

	private static void idle() {
		// Runs everything queued on the main looper so far, so work the plugin posts has happened
		// before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent nextScreen() {
		// The started intent is taken off the shadow's queue, so each call consumes one, and null
		// means nothing was started since the last call.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static boolean killed() {
		return ShadowProcess.wasKilled(Process.myPid());
	}

	private static void answer(String json) {
		// Answers through the callback kept by the latest invokeActivity, which is the login or
		// pay screen opened last.
		DkPlatform.getScreenCallBack().onResponse(json);
		idle();
	}

	@Test
	public void initHandsSettingsAndRegistersFloatingWindow() {
		// init is called with null before the activity exists; the test passes only if that does
		// not throw, and the settings it checks are the ones from the activity's own init.
		BaiduSdkManager.init(null);
		startGame();

		DkPlatformSettings settings = DkPlatform.getSettings();
		assertEquals(DkPlatformSettings.GameCategory.ONLINE_Game, settings.getGameCategory());
		assertEquals("YOUR_APP_ID", settings.getAppid());
		assertEquals("YOUR_APP_KEY", settings.getAppkey());
		assertEquals("2.0.0.2", settings.getmVersionName());
		assertEquals(DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT, settings.getOrient());
		assertNotNull(DkPlatform.getSuspendWindowCallBack());
	}

	@Test
	public void loginAnswersReachTheGame() {
		startGame();
		BaiduSdkManager.login();
		idle();
		Intent login = nextScreen();
		assertEquals(DKContainerActivity.class.getName(), login.getComponent().getClassName());
		// The login screen is asked for function_code 1001.
		assertEquals(1001, login.getIntExtra("function_code", 0));

		// Traced from the assertions below: 1021 records success with its user and session ids,
		// and the empty string records an exception entry. The malformed JSON and state 7 record
		// nothing, which leaves two entries.
		answer("{\"state_code\":1021,\"user_id\":\"u1\",\"user_sessionid\":\"s1\"}");
		answer("");
		answer("{\"state_code\":1\"}");
		answer("{\"state_code\":7}");
		assertEquals(Arrays.asList("success", "u1", "s1"), ShadowBaiduSdkManager.loginResponses.get(0));
		assertEquals("exception", ShadowBaiduSdkManager.loginResponses.get(1).get(0));
		assertEquals(2, ShadowBaiduSdkManager.loginResponses.size());
		assertFalse(activity.isFinishing());

		// State 1106 finishes the game and kills the process without starting any screen.
		answer("{\"state_code\":1106}");
		assertTrue(activity.isFinishing());
		assertTrue(killed());
		assertNull(nextScreen());

		// Clears the finishing flag and the kill record so that the re-entry below can be seen
		// setting them again.
		shadowOf(activity).resetIsFinishing();
		ShadowProcess.clearKilledProcesses();
		int logouts = DkPlatform.getLogoutCount();
		DkPlatform.getScreenCallBack().onResponse("{\"state_code\":1004}");
		// This is checked before idling, so it shows that re-entry is posted to the main looper
		// rather than done inside onResponse.
		assertFalse(killed());
		idle();
		assertEquals(logouts + 1, DkPlatform.getLogoutCount());
		assertReEntered();
	}

	@Test
	public void loginSuccessRunsOnTheGlThreadWhenSet() {
		startGame();
		final List<Runnable> queued = new ArrayList<>();
		// queueEvent is overridden to collect the runnables instead of running them on a GL
		// thread, so the success is recorded only when the test runs the queued work.
		BaiduSdkManager.setGLSurfaceView(new GLSurfaceView(activity) {
			@Override
			public void queueEvent(Runnable r) {
				queued.add(r);
			}
		});
		BaiduSdkManager.login();
		idle();

		answer("{\"state_code\":1021,\"user_id\":\"u1\",\"user_sessionid\":\"s1\"}");
		assertTrue(ShadowBaiduSdkManager.loginResponses.isEmpty());
		queued.get(0).run();
		assertEquals(Arrays.asList("success", "u1", "s1"), ShadowBaiduSdkManager.loginResponses.get(0));
	}

	@Test
	public void floatingWindowSwitchReEnters() {
		startGame();
		int logouts = DkPlatform.getLogoutCount();
		// Text that is not JSON and state 2004 start nothing; only 2005 logs out and re-enters.
		DkPlatform.getSuspendWindowCallBack().onResponse("not json");
		DkPlatform.getSuspendWindowCallBack().onResponse("{\"state_code\":2004}");
		idle();
		assertNull(nextScreen());

		DkPlatform.getSuspendWindowCallBack().onResponse("{\"state_code\":2005}");
		assertFalse(killed());
		idle();
		assertEquals(logouts + 1, DkPlatform.getLogoutCount());
		assertReEntered();
	}

	/**
	 * Re-entry means starting SplashActivity again with CLEAR_TOP, finishing the current activity
	 * and killing the process.
	 */
	private void assertReEntered() {
		Intent splash = nextScreen();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
		assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(activity.isFinishing());
		assertTrue(killed());
	}

	@Test
	public void chargeOpensPayCenterAndReportsAnswers() {
		startGame();
		// The arguments map to extras in the order amount, exchange ratio, coin name, order id and
		// description, as the assertions below show.
		BaiduSdkManager.doCharge("6", "10", "gold", "o1", "60 gold");
		idle();
		Intent pay = nextScreen();
		assertEquals(DKPaycenterActivity.class.getName(), pay.getComponent().getClassName());
		Bundle extras = pay.getExtras();
		assertEquals(2001, extras.getInt("function_code"));
		assertEquals("6", extras.getString("cp_amount"));
		assertEquals("10", extras.getString("cp_exchange_ratio"));
		assertEquals("o1", extras.getString("cp_order_id"));
		assertEquals("60 gold", extras.getString("cp_pay_desc"));
		assertEquals("gold", extras.getString("cp_gamebi_name"));

		// Four answers give three records: 0 gives (o1, paid), -1 gives an empty order with its
		// message, 3 gives nothing, and 0 without a message gives an empty order with "json
		// Exception".
		answer("{\"state_code\":0,\"message\":\"paid\",\"cp_order_id\":\"o1\"}");
		answer("{\"state_code\":-1,\"message\":\"failed\"}");
		answer("{\"state_code\":3,\"message\":\"pending\"}");
		answer("{\"state_code\":0}");
		assertEquals(Arrays.asList(Arrays.asList("o1", "paid"), Arrays.asList("", "failed"),
				Arrays.asList("", "json Exception")), ShadowBaiduSdkManager.payResponses);
	}

	@Test
	public void chargeFromUrlFetchesTheOrder() throws Exception {
		// Port 0 lets the OS choose a free port, which is read back when the address is built.
		HttpServer orders = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		orders.createContext("/", exchange -> {
			// The path /paid answers with status success and any other path with closed; the order
			// fields are the same for both.
			String status = exchange.getRequestURI().getPath().equals("/paid") ? "success" : "closed";
			byte[] body = ("{\"status\":\"" + status + "\",\"total_fee\":\"6\",\"subject\":\"gold\","
					+ "\"order_id\":\"o7\",\"body\":\"60 gold\"}").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		orders.start();
		try {
			startGame();
			String address = "http://127.0.0.1:" + orders.getAddress().getPort();
			chargeFrom(address + "/paid");
			Bundle extras = nextScreen().getExtras();
			assertEquals("6", extras.getString("cp_amount"));
			// The order body carries no exchange ratio, yet the pay screen still receives 10.
			assertEquals("10", extras.getString("cp_exchange_ratio"));
			assertEquals("gold", extras.getString("cp_gamebi_name"));
			assertEquals("o7", extras.getString("cp_order_id"));
			assertEquals("60 gold", extras.getString("cp_pay_desc"));

			// A closed order shows and hides the dialog but opens no pay screen.
			chargeFrom(address + "/closed");
			assertNull(nextScreen());

			// With the server stopped the fetch fails, so no screen opens and a pay answer with an
			// empty order id is recorded. It is the first record, because the earlier charges got
			// no answers.
			orders.stop(0);
			chargeFrom(address + "/paid");
			assertNull(nextScreen());
			assertEquals("", ShadowBaiduSdkManager.payResponses.get(0).get(0));
		} finally {
			orders.stop(0);
		}
	}

	/** Charges from url, waiting until its dialog has been shown and hidden again. */
	private static void chargeFrom(String url) throws InterruptedException {
		// Exactly one new dialog must appear per charge.
		int shown = ShadowDialog.getShownDialogs().size();
		BaiduSdkManager.doCharge(url);
		idle();
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog is hidden only after the fetch completes outside the test thread, so this
		// polls every 10 ms for up to about 5 s, idling each time so that the posted hide can run.
		for (int i = 0; i < 500 && dialog.isShowing(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertFalse(dialog.isShowing());
	}

	@Test
	public void progressDialogIsShownOnce() {
		startGame();
		BaiduSdkManager.showProgressDialog();
		// A second call while the dialog is showing must not open another one.
		BaiduSdkManager.showProgressDialog();
		idle();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("正在处理数据...", ((ShadowProgressDialog) shadowOf(dialog)).getMessage().toString());
		assertTrue(shadowOf(dialog).isCancelable());

		BaiduSdkManager.hideProgressDialog();
		idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void exitFinishesTheGameOnlyAfterInit() {
		// Before init, exit kills nothing, because resetPlugin cleared the plugin's statics.
		BaiduSdkManager.exit();
		assertFalse(killed());

		startGame();
		BaiduSdkManager.exit();
		assertTrue(activity.isFinishing());
		assertTrue(killed());
	}

	@Test
	public void lifecycleReachesTheSdkOnlyAfterInit() {
		startGame();
		// setup's resume reached the SDK; the pause below must pass along the same activity and
		// the app key from the settings.
		assertEquals("onResume", DKGameSDK.getLastCall());
		game.pause();
		assertEquals("onPause", DKGameSDK.getLastCall());
		assertSame(activity, DKGameSDK.getLastActivity());
		assertEquals("YOUR_APP_KEY", DKGameSDK.getLastAppKey());

		// Clearing the plugin's statics again makes the later onResume a no-op, so the last call
		// stays onPause.
		resetPlugin();
		BaiduSdkManager.onResume();
		assertEquals("onPause", DKGameSDK.getLastCall());
	}

	@Test
	public void releaseDestroysThePlatform() {
		startGame();
		// Destroy is checked only after idling, so the platform call may be posted rather than
		// made inline.
		BaiduSdkManager.release();
		idle();
		assertSame(activity, DkPlatform.getDestroyedActivity());
	}
}
