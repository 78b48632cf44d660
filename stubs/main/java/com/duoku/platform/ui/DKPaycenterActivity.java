/*
 * Stand-in for the Duoku/Baidu game SDK's pay center screen (the SDK is not rebuilt here):
 * empty; it never answers paid by itself.
 */
package com.duoku.platform.ui;

import android.app.Activity;

public class DKPaycenterActivity extends Activity {
}
