/*
 * Routes each update type that the handler passes to notifyUI to its own empty protected callback.
 * Subclasses override only the callbacks for the results they care about.
 */
package com.tencent.mobileqq.secmsg.sso;

import com.tencent.mobileqq.app.BusinessObserver;

/**
 * Hands each notifyUI type of PluginSecMsgHandler to its own callback.
 */
public class SecMsgObserver implements BusinessObserver {

    @Override
    public void onUpdate(int type, boolean isSuccess, Object data) {
        // Types 1 to 4, 6 and 7 each have a callback. Type 5 and any other value fall to default
        // and are dropped.
        switch (type) {
            case 1:
                onCreateSessionFinish(isSuccess, data);
                break;
            case 2:
                onSendMsgFinish(isSuccess, data);
                break;
            case 3:
                onSessionUpdateFinish(isSuccess, data);
                break;
            case 4:
                onSessionRefreshFinish(isSuccess, data);
                break;
            case 6:
                onBlockResult(isSuccess, data);
                break;
            case 7:
                onSettingFinish(isSuccess, data);
                break;
            default:
                break;
        }
    }

    /**
     * Each callback receives the success flag and the payload exactly as notifyUI passed them.
     */
    protected void onCreateSessionFinish(boolean isSuccess, Object data) {
    }

    protected void onSendMsgFinish(boolean isSuccess, Object data) {
    }

    /** The inbox was fetched (3). */
    protected void onSessionUpdateFinish(boolean isSuccess, Object data) {
    }

    /** Session infos were fetched (4). */
    protected void onSessionRefreshFinish(boolean isSuccess, Object data) {
    }

    protected void onBlockResult(boolean isSuccess, Object data) {
    }

    protected void onSettingFinish(boolean isSuccess, Object data) {
    }
}
