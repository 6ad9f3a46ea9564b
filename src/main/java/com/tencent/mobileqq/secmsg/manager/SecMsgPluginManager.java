package com.tencent.mobileqq.secmsg.manager;

import com.tencent.mobileqq.secmsg.SecMsgRuntime;

/**
 * Holds the plug-in's runtime, so that screens started by the host can reach it.
 */
public class SecMsgPluginManager {

    private static final SecMsgPluginManager instance = new SecMsgPluginManager();
    private SecMsgRuntime runtime;

    public static SecMsgPluginManager getInstance() {
        return instance;
    }

    public void setRuntime(SecMsgRuntime runtime) {
        this.runtime = runtime;
    }

    /**
     * Null until setRuntime has been called; the field is neither volatile nor synchronized.
     */
    public SecMsgRuntime getRuntime() {
        return runtime;
    }
}
