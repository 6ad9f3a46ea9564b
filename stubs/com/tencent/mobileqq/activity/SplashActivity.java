// Stand-in for the host app's main screen.
package com.tencent.mobileqq.activity;

import android.app.Activity;

public class SplashActivity extends Activity {
}
