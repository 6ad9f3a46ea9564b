// Stand-in for the host app's BusinessObserver: hears the results of a business handler.
package com.tencent.mobileqq.app;

public interface BusinessObserver {
    void onUpdate(int type, boolean isSuccess, Object data);
}
