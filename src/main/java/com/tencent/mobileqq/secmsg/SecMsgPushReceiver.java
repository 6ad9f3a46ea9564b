package com.tencent.mobileqq.secmsg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mobileqq.secmsg.manager.SecMsgPluginManager;
import com.tencent.mobileqq.secmsg.sso.PluginSecMsgHandler;
import com.tencent.mobileqq.secmsg.util.SecMsgUtil;
import com.tencent.qphone.base.util.QLog;

public class SecMsgPushReceiver extends BroadcastReceiver
{
  public static final String TAG = "SecMsgPushReceiver";
  public static boolean hasNewPush;

  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    if (paramIntent == null) {
      return;
    }
    String str = paramIntent.getAction();
    if (QLog.isColorLevel()) {
      QLog.d("SecMsgPushReceiver", 2, "SecMsgPushReceiver, action: " + str);
    }
    if ("com.tencent.mobileqq.secmsg.PushMsg".equals(str))
    {
      PluginSecMsgHandler localSecMsgHandler = (PluginSecMsgHandler)SecMsgPluginManager.getInstance().getRuntime().getBusinessHandler(0);
      if (localSecMsgHandler != null)
        localSecMsgHandler.requestInboxInfo(0L, SecMsgUtil.generateSeq());
    }
  }
}
