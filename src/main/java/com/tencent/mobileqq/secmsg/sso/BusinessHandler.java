package com.tencent.mobileqq.secmsg.sso;

import android.os.Handler;
import android.os.Looper;

import com.tencent.mobileqq.app.BusinessObserver;
import com.tencent.mobileqq.secmsg.SecMsgRuntime;

import java.util.ArrayList;

import unnamed.ObserverNotifyTask;

/**
 * Base of the handlers that talk to the server; results reach the registered observers of
 * getObserverClass() on the main thread.
 */
public abstract class BusinessHandler {

    protected SecMsgRuntime runtime;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BusinessHandler(SecMsgRuntime runtime) {
        this.runtime = runtime;
    }

    protected abstract Class getObserverClass();

    public void notifyUI(int type, boolean isSuccess, Object data) {
        Class observerClass = getObserverClass();
        // Loops over a copy, so observers added or removed during the loop cause no
        // ConcurrentModificationException.
        for (Object observer : new ArrayList(runtime.observers)) {
            if (observerClass.isInstance(observer)) {
                // Posted rather than called, so callbacks run on the main thread even when
                // notifyUI is called elsewhere.
                mainHandler.post(new ObserverNotifyTask(this, (BusinessObserver) observer, type, mainHandler, isSuccess, data));
            }
        }
    }
}
