/*
 * Broadcast receiver that asks the shared runtime to end the process on three actions: an account
 * change, a logout, or an exit action built from this app's package name. It logs the matching
 * action first, when color-level logging is on.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mobileqq.secmsg.SecMsgRuntime;
import com.tencent.qphone.base.util.QLog;

public class ExitProcessReceiver extends BroadcastReceiver
{

  final SecMsgRuntime runtime;

  public ExitProcessReceiver(SecMsgRuntime runtime)
  {
    this.runtime = runtime;
  }


  @Override
  public void onReceive(Context context, Intent intent)
  {
    // A null intent has no action to match, so it is ignored.
    if(intent != null)
    {
      String actionName = intent.getAction();
      // The exit action includes the package name, so only the exit broadcast for this package
      // matches; for example, package com.example expects mqq.intent.action.EXIT_com.example.
      boolean shouldExit = "mqq.intent.action.ACCOUNT_CHANGED".equals(actionName) || "mqq.intent.action.LOGOUT".equals(actionName) || ("mqq.intent.action.EXIT_" + context.getPackageName()).equals(actionName);
      if (shouldExit)
      {
        if (QLog.isColorLevel())
        {
          QLog.e("SecMsgRuntime" , 2 , "***exitProcexx*** receive broacast action=" + actionName);
        }
        // Passes false and 2000 unchanged to the runtime's exitProcess.
        runtime.exitProcess(false , 2000);
      }
    }
  }
}
