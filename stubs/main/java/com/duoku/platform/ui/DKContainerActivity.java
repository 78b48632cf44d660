/*
 * Stand-in for the Duoku/Baidu game SDK's account screen (the SDK is not rebuilt here): empty.
 */
package com.duoku.platform.ui;

import android.app.Activity;

public class DKContainerActivity extends Activity {
}
