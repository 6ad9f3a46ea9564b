// Stand-in for the host app's NetConnInfoCenter: the server time, taken here from the clock.
package com.tencent.mobileqq.msf.core;

public class NetConnInfoCenter {
    public static long getServerTimeMillis() {
        return System.currentTimeMillis();
    }

    /** Seconds. */
    public static long getServerTime() {
        return getServerTimeMillis() / 1000L;
    }
}
