/*
 * Base for secure-message screens. On create it takes the plugin runtime and its message handler,
 * and stores the host's ResultReceiver from the launch intent. While resumed it listens for push
 * broadcasts. If the runtime or the result receiver is missing, it sends the user to the host's
 * splash screen and finishes. Observer calls are forwarded to the runtime.
 */
package com.tencent.mobileqq.secmsg.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.tencent.mobileqq.activity.SplashActivity;
import com.tencent.mobileqq.app.BusinessObserver;
import com.tencent.mobileqq.secmsg.R;
import com.tencent.mobileqq.secmsg.SecMsgPushReceiver;
import com.tencent.mobileqq.secmsg.SecMsgRuntime;
import com.tencent.mobileqq.secmsg.manager.SecMsgPluginManager;
import com.tencent.mobileqq.secmsg.sso.PluginSecMsgHandler;
import com.tencent.qphone.base.util.QLog;

public class SecMsgBaseActivity extends IphoneTitleBarActivity
{
  public PluginSecMsgHandler handler;
  protected SecMsgPushReceiver pushReceiver;
  public SecMsgRuntime runtime;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.runtime = SecMsgPluginManager.getInstance().getRuntime();
    if (this.runtime != null)
      this.handler = (PluginSecMsgHandler)this.runtime.getBusinessHandler(SecMsgRuntime.HANDLER_SEC_MSG);
    this.pushReceiver = new SecMsgPushReceiver();
    // Must happen before onResume, which finishes the activity when no receiver has been stored.
    if (this.runtime != null)
      this.runtime.setReceiver(getIntent());
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    IntentFilter filter = new IntentFilter("com.tencent.mobileqq.secmsg.PushMsg");
    // Registered here and unregistered in onPause, so the receiver is active only while the screen
    // is resumed.
    registerReceiver(this.pushReceiver, filter);
    if ((SecMsgPluginManager.getInstance().getRuntime() == null) || (SecMsgRuntime.resultReceiver == null))
    {
      if (QLog.isColorLevel())
        QLog.e("SecMsgBaseActivity", 2, "resultReceier is null, just finish and go back");
      // Uses the runtime's application when one exists, otherwise this activity's application, as
      // the context for the host splash screen.
      Intent intent = new Intent(this.runtime != null ? this.runtime.getHostApplication() : getApplication(), SplashActivity.class);
      startActivity(intent);
      finish();
    }
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    unregisterReceiver(this.pushReceiver);
  }

  public void addObserver(BusinessObserver observer)
  {
    if (this.runtime != null)
      this.runtime.addObserver(observer);
  }

  public void removeObserver(BusinessObserver observer)
  {
    if (this.runtime != null)
      this.runtime.removeObserver(observer);
  }

  public int getTitleBarHeight()
  {
    return getResources().getDimensionPixelSize(R.dimen.title_bar_height);
  }

  @TargetApi(10)
  protected void applyNightModeTheme()
  {
    // Assumes the runtime exists; a null runtime throws here.
    SecMsgRuntime currentRuntime = SecMsgPluginManager.getInstance().getRuntime();
    String account = currentRuntime.getAccount();
    // Without an account, preferences are read from the file named noLogin.
    if (account == null)
      account = "noLogin";
    // Mode 4 (multi-process) is only used above API 10
    int mode = Build.VERSION.SDK_INT > 10 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
    // A missing key yields the default theme id "1000"; only "1103" makes the mask view visible.
    String themeId = currentRuntime.getApplication().getSharedPreferences(account, mode).getString("currentThemeId_20140108", "1000");
    View maskView = findViewById(R.id.mask);
    if (("1103".equals(themeId)) && (maskView != null))
    {
      if (QLog.isColorLevel())
        QLog.d("SecMsgBaseActivity", 2, "set night mode theme");
      maskView.setVisibility(View.VISIBLE);
    }
  }
}
