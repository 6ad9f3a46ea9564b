package com.tencent.mobileqq.secmsg.activity;

import android.annotation.TargetApi;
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
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    this.runtime = SecMsgPluginManager.getInstance().getRuntime();
    if (this.runtime != null)
      this.handler = ((PluginSecMsgHandler)this.runtime.getBusinessHandler(0));
    this.pushReceiver = new SecMsgPushReceiver();
    if (this.runtime != null)
      this.runtime.setReceiver(getIntent());
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    IntentFilter localIntentFilter = new IntentFilter("com.tencent.mobileqq.secmsg.PushMsg");
    registerReceiver(this.pushReceiver, localIntentFilter);
    if ((SecMsgPluginManager.getInstance().getRuntime() == null) || (SecMsgRuntime.resultReceiver == null))
    {
      if (QLog.isColorLevel())
        QLog.e("SecMsgBaseActivity", 2, "resultReceier is null, just finish and go back");
      Intent localIntent = new Intent(this.runtime != null ? this.runtime.getHostApplication() : getApplication(), SplashActivity.class);
      startActivity(localIntent);
      finish();
    }
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    unregisterReceiver(this.pushReceiver);
  }

  public void addObserver(BusinessObserver paramBusinessObserver)
  {
    if (this.runtime != null)
      this.runtime.addObserver(paramBusinessObserver);
  }

  public void removeObserver(BusinessObserver paramBusinessObserver)
  {
    if (this.runtime != null)
      this.runtime.removeObserver(paramBusinessObserver);
  }

  public int getTitleBarHeight()
  {
    return getResources().getDimensionPixelSize(R.dimen.title_bar_height);
  }

  @TargetApi(10)
  protected void applyNightModeTheme()
  {
    SecMsgRuntime localSecMsgRuntime = SecMsgPluginManager.getInstance().getRuntime();
    String str1 = localSecMsgRuntime.getAccount();
    if (str1 == null)
      str1 = "noLogin";
    // Mode 4 (multi-process) is only used above API 10
    int i = Build.VERSION.SDK_INT > 10 ? 4 : 0;
    String str2 = localSecMsgRuntime.getApplication().getSharedPreferences(str1, i).getString("currentThemeId_20140108", "1000");
    View localView = findViewById(R.id.mask);
    if (("1103".equals(str2)) && (localView != null))
    {
      if (QLog.isColorLevel())
        QLog.d("SecMsgBaseActivity", 2, "set night mode theme");
      localView.setVisibility(0);
    }
  }
}
