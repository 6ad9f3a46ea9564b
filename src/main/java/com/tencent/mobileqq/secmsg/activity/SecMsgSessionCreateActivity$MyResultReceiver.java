package com.tencent.mobileqq.secmsg.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;

import com.tencent.mobileqq.secmsg.SecMsgRuntime;
import com.tencent.qphone.base.util.QLog;

import cooperation.secmsg.ipc.BaseResp;
import cooperation.secmsg.ipc.UserFaceDrawableResp;

/**
 * Receives face bitmaps fetched by the main process, caches them by uin, and passes the bitmap to
 * the activity's result handler.
 */
class SecMsgSessionCreateActivity$MyResultReceiver extends ResultReceiver {
    final SecMsgSessionCreateActivity activity;
    public SecMsgSessionCreateActivity$MyResultReceiver(SecMsgSessionCreateActivity activity,Handler handler)
    {
      super(handler);
      this.activity=activity;
    }
    
    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData)
    {
      BaseResp resp = BaseResp.fromBundle(resultData);
      if (resp != null) {
        if (resp instanceof UserFaceDrawableResp) {
          if (QLog.isColorLevel()) {
            QLog.d(SecMsgSessionCreateActivity.logTag, 2, "receive bitmap data from MainQQ Process");
          }
          UserFaceDrawableResp faceResp = (UserFaceDrawableResp) resp;
          // Both caches are filled before the handler is notified, so a later restore finds the
          // bitmap without another request.
          SecMsgRuntime.memoryCache.put(faceResp.uin, faceResp.bitmap);
          SecMsgRuntime.smallCache.put(faceResp.uin, faceResp.nickname);
          // what, arg1 and arg2 are all 0; obj carries the bitmap, which may be a different uin's
          // face if several requests are in flight.
          Message.obtain(activity.resultHandler, 0, 0, 0, faceResp.bitmap).sendToTarget();
        }
      }
    }
  }
