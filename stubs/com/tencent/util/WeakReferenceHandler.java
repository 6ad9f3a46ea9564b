// Stand-in for the host app's handler that holds its callback weakly, so a queued message keeps no screen alive.
package com.tencent.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakReferenceHandler extends Handler {
    private final WeakReference<Handler.Callback> callback;

    public WeakReferenceHandler(Looper looper, Handler.Callback callback) {
        super(looper);
        this.callback = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        Handler.Callback cb = callback.get();
        if (cb != null)
            cb.handleMessage(msg);
    }
}
