// Stand-in for the host app's PreciseLogCat_raven: accepts its trace calls and keeps nothing.
package com.tencent.mobileqq;

public class PreciseLogCat_raven {
    private static final PreciseLogCat_raven INSTANCE = new PreciseLogCat_raven();

    public static PreciseLogCat_raven getInstance() {
        return INSTANCE;
    }

    public void log(Object caller, String hidden) {
    }

    public void logCall(Object caller, String hidden) {
    }

    public void logStaticCall(String hidden) {
    }
}
