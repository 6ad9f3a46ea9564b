/*
 * Receives result bundles and, when one decodes to a face response, stores its bitmap and nickname
 * under the response's uin in two SecMsgRuntime caches. It then posts MSG_NOTIFY_ADAPTER with that
 * uin to the activity's handler.
 */
package com.tencent.mobileqq.secmsg.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.secmsg.SecMsgRuntime;
import com.tencent.qphone.base.util.QLog;

import cooperation.secmsg.ipc.BaseResp;
import cooperation.secmsg.ipc.UserFaceDrawableResp;

public class MyResultReceiver
  extends ResultReceiver
{
  /**
   * The activity whose handler is notified after each cached face response.
   */
  final SecMsgSessionAIOActivity activity;
  
  public MyResultReceiver(SecMsgSessionAIOActivity activity, Handler handler)
  {
    // A non-null handler makes onReceiveResult run on that handler's thread.
    super(handler);
    this.activity = activity;
    PreciseLogCat_raven.getInstance().logStaticCall("+YOKDqVdCPFsvl1fykiZFIRod+xRP1Pz9JrjIoBTlx+cm1zU0UhJzvo1HW1ygeIRD0ZPLppUWLqPCg+y0EzmuFfUWvOX1ET7pEyOILkak6a8BNLL7OWLZIJdLenQddufpY9tPDqwO/FG3hc/Qlw5wvDgeXOqPgOu");
  }
  
  @Override
  protected void onReceiveResult(int resultCode, Bundle bundle)
  {
    PreciseLogCat_raven.getInstance().logCall(this, "+YOKDqVdCPFsvl1fykiZFIRod+xRP1Pz9JrjIoBTlx+cm1zU0UhJzvo1HW1ygeIRD0ZPLppUWLqPCg+y0EzmuFfUWvOX1ET7pEyOILkak6a8BNLL7OWLZMNYL0qu2dzt2eJ7zdb4BKeuv70g36RsMHnfWePyt65d");
    BaseResp response = BaseResp.fromBundle(bundle);
    // Bundles that decode to null or to another response type are ignored without any
    // notification.
    if ((response != null) && (response instanceof UserFaceDrawableResp))
    {
      if (QLog.isColorLevel()) {
        QLog.d("IphoneTitleBarActivity", 2, "receive bitmap data from MainQQ Process");
      }
      UserFaceDrawableResp faceResponse = (UserFaceDrawableResp)response;
      // Both caches are filled before the message is sent, so the handler finds the data when it
      // reacts.
      SecMsgRuntime.memoryCache.put(faceResponse.uin, faceResponse.bitmap);
      SecMsgRuntime.smallCache.put(faceResponse.uin, faceResponse.nickname);
      // Both int arguments are zero; the uin travels as obj so the receiver knows which entry
      // changed.
      Message.obtain(this.activity.handler, SecMsgSessionAIOActivity.MSG_NOTIFY_ADAPTER, 0, 0, faceResponse.uin).sendToTarget();
    }
  }
}
