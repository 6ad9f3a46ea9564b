// Stand-in for the host app's plug-in SDK base activity, the class every plug-in screen extends.
package com.tencent.mobileqq.pluginsdk;

import android.app.Activity;

public class BasePluginActivity extends Activity {
    private boolean resumed;

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    /** True between onResume and onPause. */
    public boolean isResume() {
        return resumed;
    }

    /** The activity the host shows: here the plug-in activity runs by itself. */
    public Activity getOutActivity() {
        return this;
    }

    /** Host hook: the screen has finished setting up its content. */
    public void onInitDone() {
        reportFullyDrawn();
    }
}
