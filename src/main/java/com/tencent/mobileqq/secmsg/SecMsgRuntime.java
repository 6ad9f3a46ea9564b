package com.tencent.mobileqq.secmsg;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.ResultReceiver;
import android.support.v4.util.MQLruCache;

import com.tencent.mobileqq.app.BusinessObserver;
import com.tencent.mobileqq.app.SQLiteDatabase;
import com.tencent.mobileqq.app.SQLiteOpenHelper;
import com.tencent.mobileqq.data.QQEntityManagerFactory;
import com.tencent.mobileqq.persistence.EntityManagerFactory;
import com.tencent.mobileqq.pluginsdk.PluginRuntime;
import com.tencent.mobileqq.secmsg.manager.SecMsgManager;
import com.tencent.mobileqq.secmsg.manager.SecMsgPluginManager;
import com.tencent.mobileqq.secmsg.sso.BusinessHandler;
import com.tencent.mobileqq.secmsg.sso.PluginSecMsgHandler;
import com.tencent.qphone.base.util.QLog;

import cooperation.secmsg.ipc.BaseReq;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import mqq.manager.Manager;

import unnamed.DelayedExitRunnable;
import unnamed.ExitBroadcastReceiver;

public class SecMsgRuntime extends PluginRuntime
{
  public static final int MANAGER_SEC_MSG = 8;
  public static ResultReceiver resultReceiver;
  public static MQLruCache memoryCache;
  public static final String TAG = "SecMsgRuntime";
  public static final int MANAGER_COUNT = 9;
  public static MQLruCache smallCache;
  public static final int HANDLER_SEC_MSG = 0;
  private static final int HANDLER_COUNT = 1;
  private EntityManagerFactory entityManagerFactory;
  private BusinessHandler[] businessHandlers = new BusinessHandler[1];
  private Manager[] managers = new Manager[9];
  protected final Map handlersByClass = new HashMap();
  private Handler mainHandler = new Handler(Looper.getMainLooper());
  public List observers = new Vector();
  private BroadcastReceiver accountReceiver = new ExitBroadcastReceiver(this);

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    if (QLog.isColorLevel())
      QLog.d("SecMsgRuntime", 4, "now runtime create. now end up num:7");
    if (memoryCache == null)
    {
      memoryCache = new MQLruCache(2097152);
      smallCache = new MQLruCache(30);
    }
    SecMsgPluginManager.getInstance().setRuntime(this);
    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction("mqq.intent.action.ACCOUNT_CHANGED");
    localIntentFilter.addAction("mqq.intent.action.LOGOUT");
    localIntentFilter.addAction("mqq.intent.action.EXIT_" + getApplication().getPackageName());
    getApplication().registerReceiver(this.accountReceiver, localIntentFilter);
  }

  protected void addManager(int paramInt, Manager paramManager)
  {
    if (this.managers[paramInt] == null)
      this.managers[paramInt] = paramManager;
  }

  // Lazily creates the manager for the given id
  public Manager getManager(int paramInt)
  {
    Manager localManager = this.managers[paramInt];
    if (localManager == null)
    {
      synchronized (this.managers)
      {
        localManager = this.managers[paramInt];
        if (localManager != null)
          return localManager;
        switch (paramInt)
        {
        case 8:
          localManager = new SecMsgManager(this);
          break;
        default:
          break;
        }
      }
    }
    if (localManager != null)
      addManager(paramInt, localManager);
    return localManager;
  }

  public void setReceiver(Intent paramIntent)
  {
    if ((paramIntent != null) && (paramIntent.hasExtra("SecMsgExtra.MQQ.Receiver")))
      resultReceiver = (ResultReceiver)paramIntent.getParcelableExtra("SecMsgExtra.MQQ.Receiver");
  }

  public static void sendResult(BaseReq paramBaseReq)
  {
    if ((paramBaseReq != null) && (resultReceiver != null))
    {
      Bundle localBundle = new Bundle();
      paramBaseReq.toBundle(localBundle);
      resultReceiver.send(0, localBundle);
    }
    else if (QLog.isColorLevel())
    {
      QLog.e("SecMsgRuntime", 4, "qqreceiver or req is null: " + paramBaseReq + ", receiver: " + resultReceiver);
    }
  }

  public EntityManagerFactory getEntityManagerFactory()
  {
    String str = getAccount();
    if (str == null)
      throw new IllegalStateException("Can not create a entity factory, the account is null.");
    synchronized (this)
    {
      if (this.entityManagerFactory == null)
      {
        QQEntityManagerFactory localQQEntityManagerFactory = new QQEntityManagerFactory(str);
        localQQEntityManagerFactory.verifyAuthentication();
        this.entityManagerFactory = localQQEntityManagerFactory;
      }
    }
    return this.entityManagerFactory;
  }

  private SQLiteOpenHelper getOpenHelper()
  {
    return !getCurrentAccount().equals("0") ? getEntityManagerFactory().build(getCurrentAccount()) : null;
  }

  public SQLiteDatabase getDatabase()
  {
    SQLiteOpenHelper localSQLiteOpenHelper = getOpenHelper();
    return localSQLiteOpenHelper != null ? localSQLiteOpenHelper.b() : null;
  }

  public Application getHostApplication()
  {
    return getApplication();
  }

  public String getPrefsName()
  {
    return "secmsg_" + getAccount();
  }

  public String getCurrentAccount()
  {
    return getAccount();
  }

  public void addObserver(BusinessObserver paramBusinessObserver)
  {
    if (!this.observers.contains(paramBusinessObserver))
      this.observers.add(paramBusinessObserver);
  }

  public void removeObserver(BusinessObserver paramBusinessObserver)
  {
    this.observers.remove(paramBusinessObserver);
  }

  public BusinessHandler getBusinessHandler(int paramInt)
  {
    BusinessHandler localBusinessHandler = this.businessHandlers[paramInt];
    if (localBusinessHandler == null)
    {
      synchronized (this.businessHandlers)
      {
        localBusinessHandler = this.businessHandlers[paramInt];
        if (localBusinessHandler == null)
        {
          localBusinessHandler = createBusinessHandler(paramInt);
          if (localBusinessHandler != null)
            this.businessHandlers[paramInt] = localBusinessHandler;
        }
      }
    }
    return localBusinessHandler;
  }

  private BusinessHandler createBusinessHandler(int paramInt)
  {
    PluginSecMsgHandler localSecMsgHandler = null;
    switch (paramInt)
    {
    case 0:
      localSecMsgHandler = new PluginSecMsgHandler(this);
      break;
    default:
      break;
    }
    return localSecMsgHandler;
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    getApplication().unregisterReceiver(this.accountReceiver);
    this.handlersByClass.clear();
    this.mainHandler.removeCallbacksAndMessages(null);
  }

  public void registerHandler(Class paramClass, Handler paramHandler)
  {
    this.handlersByClass.put(paramClass, paramHandler);
  }

  public Handler getHandler(Class paramClass)
  {
    return this.handlersByClass.get(paramClass) != null ? (Handler)this.handlersByClass.get(paramClass) : this.mainHandler;
  }

  public void unregisterHandler(Class paramClass)
  {
    this.handlersByClass.remove(paramClass);
  }

  public void exitProcess(boolean paramBoolean, int paramInt)
  {
    if (QLog.isColorLevel())
      QLog.e("SecMsgRuntime", 1, "exitProcess call,destroy()");
    if (paramInt <= 0)
      Process.killProcess(Process.myPid());
    else
      new Thread(new DelayedExitRunnable(this, paramInt)).start();
  }
}
