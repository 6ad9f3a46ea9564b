/*
 * Handles results sent back through a ResultReceiver by rebuilding a BaseResp from the bundle, and
 * acts only on UserFaceDrawableResp. For such a reply it caches the face bitmap and nickname under
 * the uin in the shared SecMsgRuntime caches, then asks the chat screen to redraw. Because it is
 * built with the activity's handler, onReceiveResult runs on that handler's looper.
 */
package com.tencent.mobileqq.secmsg.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;

import com.tencent.mobileqq.secmsg.SecMsgRuntime;
import com.tencent.qphone.base.util.QLog;

import cooperation.secmsg.ipc.BaseResp;
import cooperation.secmsg.ipc.UserFaceDrawableResp;

public class SecMsgSessionAIOActivity$MyResultReceiver extends ResultReceiver
{
  final SecMsgSessionAIOActivity activity;

  public SecMsgSessionAIOActivity$MyResultReceiver(SecMsgSessionAIOActivity activity, Handler handler)
  {
    super(handler);
    this.activity = activity;
  }

  @Override
  protected void onReceiveResult(int resultCode, Bundle bundle)
  {
    BaseResp response = BaseResp.fromBundle(bundle);
    if ((response != null) && ((response instanceof UserFaceDrawableResp)))
    {
      if (QLog.isColorLevel())
        QLog.d("IphoneTitleBarActivity", 2, "receive bitmap data from MainQQ Process");
      UserFaceDrawableResp faceResponse = (UserFaceDrawableResp)response;
      SecMsgRuntime.memoryCache.put(faceResponse.uin, faceResponse.bitmap);
      SecMsgRuntime.smallCache.put(faceResponse.uin, faceResponse.nickname);
      // The caches are written before this message is posted, so the adapter redraw in
      // handleMessage finds the new face; the uin rides along as the message object.
      Message.obtain(this.activity.handler, SecMsgSessionAIOActivity.MSG_NOTIFY_ADAPTER, 0, 0, faceResponse.uin).sendToTarget();
    }
  }
}
