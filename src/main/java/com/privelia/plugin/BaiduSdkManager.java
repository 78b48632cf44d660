/*
 * Wraps the Duoku/Baidu game SDK for a native game: it sets up the platform, opens the login and
 * recharge screens, and reports their results back through two native callbacks. init must run
 * first, because it stores the Activity and creates the UI-thread Handler. Nearly every other
 * method posts its work through that Handler and does nothing until it exists. A charge can begin
 * from a URL: doCharge(url) fetches an order on a worker thread, the Handler passes the response
 * to payOrder, and payOrder calls the five-argument doCharge, which opens the pay center. Login,
 * account-switch and charge results come back through the IDKSDKCallBack fields, and some of them
 * log out and restart the process.
 */
package com.privelia.plugin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dst.sanguocard.SplashActivity;
import com.duoku.game.DKGameSDK;
import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkPlatformSettings;
import com.duoku.platform.IDKSDKCallBack;
import com.duoku.platform.ui.DKContainerActivity;
import com.duoku.platform.ui.DKPaycenterActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduSdkManager {
	private static final String TAG = BaiduSdkManager.class.getSimpleName();
	
	/**
	 * Set only by init; every intent, dialog and SDK call reads it, so all of them depend on init
	 * having run.
	 */
	private static Activity mActivity;
	private static Handler mainThreadHandler = null;
	
	private static ProgressDialog mProgressDialog = null;

    /**
     * Supplied by the game through setGLSurfaceView; runOnGLThread uses it to queue native
     * callbacks on the render thread.
     */
    private static GLSurfaceView sGLSurfaceView = null;

    private static final String APP_ID = "YOUR_APP_ID";
    private static final String APP_KEY = "YOUR_APP_KEY";
	
    /**
     * Handler() with no Looper binds to the calling thread's Looper, which is why init calls this
     * inside runOnUiThread. Runnables posted through runOnMainThread run directly and never reach
     * handleMessage, so handleMessage only sees messages sent by doCharge(url), and it treats each
     * one as an order response.
     */
    private static void createMainHandler(){
		mainThreadHandler = new Handler(){
			public void handleMessage(Message msg) {
				BaiduSdkManager.hideProgressDialog();	
				if (msg.obj != null) {
					String result = msg.obj.toString();	
					
				    Log.i(TAG, "result=" + result);		
				    BaiduSdkManager.payOrder(result); 
				}
			    super.handleMessage(msg);
			}
	    };
	}
    
	/**
	 * A null activity is ignored, which leaves the Handler unset and makes every runOnMainThread
	 * call a silent no-op.
	 */
	public static void init(final Activity activity) {
		 if(activity!=null){
			Log.d(TAG, "init().......");
			mActivity = activity;
			mActivity.runOnUiThread(new Runnable() {
				public void run() {					
					createMainHandler();
					
			        /** 调用android平台设置方法 */
			        DkPlatformSettings appInfo = new DkPlatformSettings();
			        appInfo.setGameCategory(DkPlatformSettings.GameCategory.ONLINE_Game);
			        appInfo.setAppid(APP_ID);
			        appInfo.setAppkey(APP_KEY);
			        appInfo.setmVersionName("2.0.0.2");
			        appInfo.setOrient(DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT);
			        DkPlatform.init(mActivity, appInfo);
					
					/** 注册游辅悬浮窗点击回调函数 */
					BaiduSdkManager.setDkSuspendWindowCallBack();
				}
			});
		}
	}
	
	/**
	 * Handles the login screen's result. Only state_code 1021 reports success, sent to native code
	 * on the GL thread with user_id and user_sessionid. 1106 ends the process, and 1004 logs out
	 * and then restarts. Other codes and an empty result do nothing.
	 */
	private static IDKSDKCallBack loginCallBack = new IDKSDKCallBack() {
		public void onResponse(String result) {
			boolean empty = TextUtils.isEmpty(result);
			try {

				if (!empty) {
					JSONObject jsonObject = new JSONObject(result);
					int state_code = jsonObject.getInt("state_code");

					if (1021 == state_code) {

						final String userId = jsonObject.getString("user_id");
						final String accessToken = jsonObject.getString("user_sessionid");

                        BaiduSdkManager.runOnGLThread(new Runnable(){
                            public void run(){
                                BaiduSdkManager.onLoginResponse("success", userId, accessToken);
                            }
                        });
					}else if (1106 == state_code) {
                        BaiduSdkManager.exit();
					}else if (1004 == state_code) {
                        BaiduSdkManager.logout();
                        BaiduSdkManager.runOnMainThread(reEnterTask);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// Unlike the success path, this native call runs on whichever thread delivered the
				// callback.
				BaiduSdkManager.onLoginResponse("exception", e.toString(), e.toString());
			}
		}
	};
	
	public static void release() {
        BaiduSdkManager.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "release()......");
                DkPlatform.destroy(mActivity);
            }
        });
	}
	
	public static void login() {
        BaiduSdkManager.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The SDK activity sends its result to loginCallBack.
                DkPlatform.invokeActivity(mActivity, getLoginIntent(), loginCallBack);
            }
        });
	}
	
	public static void logout() {
        BaiduSdkManager.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "logout()......");
                DkPlatform.doDKUserLogout();
            }
        });

	}
	
	public static void setDkSuspendWindowCallBack(){
        BaiduSdkManager.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "setDkSuspendWindowCallBack()......");
                DkPlatform.setDKSuspendWindowCallBack(switchUserCallBack);
            }
        });

	}
	
	/**
	 * Fires when the SDK's floating window is used. stateCode stays 0 if parsing fails, so a bad
	 * payload does nothing. Only 2005 logs out and restarts.
	 */
	private static IDKSDKCallBack switchUserCallBack = new IDKSDKCallBack() {
		public void onResponse(String result) {
			JSONObject jsonObject;
			int stateCode = 0;
			try {
				jsonObject = new JSONObject(result);
				stateCode = jsonObject.getInt("state_code");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (stateCode == 2005) {
                BaiduSdkManager.logout();
                // Both tasks are posted to the same Handler, so logout's runnable runs before
                // reEnterTask.
                BaiduSdkManager.runOnMainThread(reEnterTask);
			}
		}
	};


	public static native void onLoginResponse(String result, String userId, String accessToken);



	/**
	 * Amount, rate and the other values are passed through unchanged as Bundle strings. payOrder
	 * always passes "10" as the rate.
	 */
	public static void doCharge(final String amount, final String rate,
			final String strGamebiName, final String orderId,
			final String payDesc) {

        BaiduSdkManager.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "doCharge()............");
                /** 调起百度充值中心界面 */
                Intent intent = getRechargeIntent(amount, rate, strGamebiName,
                        orderId, payDesc);
                DkPlatform.invokeActivity(mActivity, intent, chargeCallBack);
            }
        });
	}
	
	/**
	 * Forwards state_code 0 and -1 to the game with cp_order_id, which is "" if null or absent,
	 * and the SDK message. Other codes are not reported. A parse failure or a missing state_code
	 * or message reports an empty order id.
	 */
	private static IDKSDKCallBack chargeCallBack = new IDKSDKCallBack() {

		public void onResponse(String result) {
			try {
				JSONObject jsonObject = new JSONObject(result);

				int stateCode = jsonObject.getInt("state_code");
				String message = jsonObject.getString("message");

				String orderId = "";
				if (!jsonObject.isNull("cp_order_id")) {// 取到cp_order_id
					orderId = jsonObject.getString("cp_order_id");
				}
								
				if (stateCode == 0) {
                    onPayResponse(orderId, message);
				} else if (stateCode == -1) {
                    onPayResponse(orderId, message);
				}
			} catch (Exception e) {
				e.printStackTrace();
                onPayResponse("", "json Exception");
			}
		}
	};
	
	public static native void onPayResponse(String orderId, String message);



	private static Intent getLoginIntent() {
		/** 调起百度账号登录界面 */
		Bundle bundle = new Bundle();
		// The SDK container activity reads function_code to decide which screen to show; 1001 here
		// and 2001 in getRechargeIntent are the values passed for login and recharge.
		bundle.putInt("function_code", 1001);

		Intent intent = new Intent(mActivity, DKContainerActivity.class);
		intent.putExtras(bundle);

		return intent;
	}

	private static Intent getRechargeIntent(String amount, String rate,
			String strGamebiName, String orderId, String payDesc) {
		/** 调起百度充值中心界面 */
		Bundle bundle = new Bundle();
		bundle.putInt("function_code", 2001);
		bundle.putString("cp_amount", amount);// 充值金额
		bundle.putString("cp_exchange_ratio", rate);// 兑换比例
		bundle.putString("cp_order_id", orderId);// 订单号
		bundle.putString("cp_pay_desc", payDesc);// 计费描述信息
		bundle.putString("cp_gamebi_name", strGamebiName);
		Intent intent = new Intent(mActivity, DKPaycenterActivity.class);
		intent.putExtras(bundle);
		return intent;
	}
	
	
	/**
	 * Shows the dialog, then does the GET off the UI thread. The response string travels as
	 * msg.obj to handleMessage, which hides the dialog and calls payOrder. A null result is not
	 * passed on.
	 */
	public static void doCharge(final String url) {
        showProgressDialog();
		
		new Thread(new Runnable() {
			public void run() {
				try {
					String result = HttpUtils.doGet(url); 
				    
				    Message msg = mainThreadHandler.obtainMessage();
				    
				    msg.obj = result;
				    
				    mainThreadHandler.sendMessage(msg);
			 
				} catch (Exception e) {
					e.printStackTrace();
					// A failed fetch hides the dialog and reports an empty order id to the game.
					BaiduSdkManager.hideProgressDialog();
					onPayResponse("", e.toString());
				}
			}
		}).start();
	}
	
	/**
	 * Example: {"status":"success","total_fee":"6","body":"b","subject":"s","order_id":"42"} leads
	 * to doCharge("6","10","s","42","b"). Any other status only logs.
	 */
	public static void payOrder(final String result) {
        BaiduSdkManager.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (result == null || TextUtils.isEmpty(result)) {
                        Log.i(TAG, "data error...");
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(result);
                    // A missing status or any missing key below throws into the catch, so no
                    // charge is started and the game gets an empty order id.
                    String status = jsonObject.getString("status");
                    if ("success".equals(status)) {
                        String amount = jsonObject.getString(KEY_FEE);
                        String strPayDesc = jsonObject.getString(KEY_BODY);
                        String strGamebiName = jsonObject.getString(KEY_SUBJECT);
                        String strOrderId = jsonObject.getString(KEY_ORDERID);

                        BaiduSdkManager.doCharge(amount, "10", strGamebiName, strOrderId, strPayDesc);
                    } else {
                        Log.i(TAG, "data error...");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    onPayResponse("", "json Exception");
                }
            }
        });
	}
	
	private static final String KEY_FEE = "total_fee";
	private static final String KEY_BODY = "body";
	private static final String KEY_SUBJECT = "subject";
	private static final String KEY_ORDERID = "order_id";
	
	/**
	 * Creates the dialog on first use and reuses it while it exists. The user can cancel it.
	 * hideProgressDialog nulls the field, so the next show builds a fresh one.
	 */
	public static void showProgressDialog() {
        BaiduSdkManager.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(mActivity);

                    String message = "正在处理数据...";
                    mProgressDialog.setMessage(message);

                    mProgressDialog.setCancelable(true);
                }

                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            }
        });
	}

	/**
	 * Runs on the UI thread even when called from the fetch thread. Exceptions from dismiss are
	 * caught and logged.
	 */
	public static void hideProgressDialog() {
        BaiduSdkManager.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
	}
	
	/** Posted after logout(), so the SDK logs out before reEnter kills the process. */
	private static Runnable reEnterTask = new Runnable() {
		public void run() {
			BaiduSdkManager.reEnter();
		}
	};

	/**
	 * Starts SplashActivity with CLEAR_TOP, finishes this Activity, then kills the process, so
	 * nothing after this call runs. Requires mActivity to be set.
	 */
	public static void reEnter() {
		Intent intent = new Intent();
		intent.setClass(mActivity, SplashActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mActivity.startActivity(intent);
		mActivity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static void exit() {
		if (mActivity != null) {
			mActivity.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	
	/**
	 * Tasks posted before init's runnable has created the Handler are dropped, not queued.
	 */
	public static void runOnMainThread(Runnable r) {
		if (mainThreadHandler !=null) {
			mainThreadHandler.post(r);
		}
	}
	
	public static void onPause() {
		if (mActivity != null) {
			// APP_KEY is passed with each lifecycle event. Both hooks do nothing until init has
			// stored an Activity.
			DKGameSDK.onPause(mActivity, APP_KEY);
		}
	}
	
	public static void onResume() {
		if (mActivity != null) {
			DKGameSDK.onResume(mActivity, APP_KEY);
		}
	}

    public static void setGLSurfaceView(GLSurfaceView value){
        sGLSurfaceView = value;
    }

    /**
     * Without a registered GLSurfaceView the task runs right away on the calling thread.
     */
    public static void runOnGLThread(Runnable r){
        if(sGLSurfaceView != null){
            sGLSurfaceView.queueEvent(r);
        }else{
            Log.i(TAG, "runOnGLThread sGLSurfaceView is null");

            r.run();
        }
    }
}
