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

  public SecMsgSessionAIOActivity$MyResultReceiver(SecMsgSessionAIOActivity paramSecMsgSessionAIOActivity, Handler paramHandler)
  {
    super(paramHandler);
    this.activity = paramSecMsgSessionAIOActivity;
  }

  @Override
  protected void onReceiveResult(int paramInt, Bundle paramBundle)
  {
    // Only UserFaceDrawableResp results are handled. Any other response type is ignored.
    BaseResp localBaseResp = BaseResp.fromBundle(paramBundle);
    if ((localBaseResp != null) && ((localBaseResp instanceof UserFaceDrawableResp)))
    {
      if (QLog.isColorLevel())
        QLog.d("IphoneTitleBarActivity", 2, "receive bitmap data from MainQQ Process");
      UserFaceDrawableResp localUserFaceDrawableResp = (UserFaceDrawableResp)localBaseResp;
      // The face and nickname are cached globally by uin, then the adapter is told to refresh
      // through the handler.
      SecMsgRuntime.memoryCache.put(localUserFaceDrawableResp.uin, localUserFaceDrawableResp.bitmap);
      SecMsgRuntime.smallCache.put(localUserFaceDrawableResp.uin, localUserFaceDrawableResp.nickname);
      Message.obtain(this.activity.handler, SecMsgSessionAIOActivity.MSG_NOTIFY_ADAPTER, 0, 0, localUserFaceDrawableResp.uin).sendToTarget();
    }
  }
}
