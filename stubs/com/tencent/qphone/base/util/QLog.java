// Stand-in for the host app's logger QLog, writing to android.util.Log.
package com.tencent.qphone.base.util;

import android.util.Log;

public class QLog {
    /** Level 2 ("colour") logs are on when the "QLog" tag is loggable at DEBUG. */
    public static boolean isColorLevel() {
        return Log.isLoggable("QLog", Log.DEBUG);
    }

    public static void d(String tag, int level, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, int level, String msg) {
        Log.e(tag, msg);
    }
}
