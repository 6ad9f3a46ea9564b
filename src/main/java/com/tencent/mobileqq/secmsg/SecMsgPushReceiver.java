/*
 * Receives the secure-message push broadcast and responds by asking the plugin runtime's message
 * handler to request inbox info; any other action is only logged. SecMsgBaseActivity registers an
 * instance while resumed and unregisters it on pause.
 */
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

  public interface SecMsgPushListener
  {
    void onSecMsgPush(long paramLong);
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    if (intent == null) {
      return;
    }
    String action = intent.getAction();
    if (QLog.isColorLevel()) {
      QLog.d("SecMsgPushReceiver", 2, "SecMsgPushReceiver, action: " + action);
    }
    if ("com.tencent.mobileqq.secmsg.PushMsg".equals(action))
    {
      // Assumes SecMsgRuntime.onCreate has already handed the runtime to the plugin manager; a
      // null runtime throws here.
      PluginSecMsgHandler handler = (PluginSecMsgHandler)SecMsgPluginManager.getInstance().getRuntime().getBusinessHandler(SecMsgRuntime.HANDLER_SEC_MSG);
      if (handler != null)
        handler.requestInboxInfo(0L, SecMsgUtil.generateSeq());
    }
  }
}
