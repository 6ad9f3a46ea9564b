/*
 * Plugin runtime that owns the secure-message services for one process. It lazily creates and
 * caches managers and business handlers by integer id, builds the per-account entity factory and
 * database, and keeps observers and per-class Handlers. onCreate publishes the instance to
 * SecMsgPluginManager, where the push receiver and activities read it back. It also registers a
 * receiver for account-change, logout and exit broadcasts, which onDestroy removes. Results travel
 * back to the host through the static ResultReceiver that setReceiver captures from an activity
 * intent and sendResult uses.
 */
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
  /**
   * Indexed by handler id; only HANDLER_SEC_MSG (0) fits, so any other id throws
   * ArrayIndexOutOfBoundsException in getBusinessHandler.
   */
  private BusinessHandler[] businessHandlers = new BusinessHandler[HANDLER_COUNT];
  /**
   * Indexed by manager id 0 to MANAGER_COUNT-1; getManager only ever fills the MANAGER_SEC_MSG
   * slot.
   */
  private Manager[] managers = new Manager[MANAGER_COUNT];
  protected final Map handlersByClass = new HashMap();
  private Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * A Vector, so single add and remove calls are synchronized; addObserver keeps entries unique by
   * equals.
   */
  public List observers = new Vector();
  private BroadcastReceiver accountReceiver = new ExitBroadcastReceiver(this);

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if (QLog.isColorLevel())
      QLog.d("SecMsgRuntime", 4, "now runtime create. now end up num:7");
    // The caches are static, so they are built once per process and reused by later runtime
    // instances.
    if (memoryCache == null)
    {
      memoryCache = new MQLruCache(2097152);
      smallCache = new MQLruCache(30);
    }
    SecMsgPluginManager.getInstance().setRuntime(this);
    IntentFilter filter = new IntentFilter();
    filter.addAction("mqq.intent.action.ACCOUNT_CHANGED");
    filter.addAction("mqq.intent.action.LOGOUT");
    filter.addAction("mqq.intent.action.EXIT_" + getApplication().getPackageName());
    // Registered on the Application rather than this runtime, so onDestroy must unregister it or
    // it would outlive the runtime.
    getApplication().registerReceiver(this.accountReceiver, filter);
  }

  protected void addManager(int id, Manager manager)
  {
    if (this.managers[id] == null)
      this.managers[id] = manager;
  }

  // Lazily creates the manager for the given id
  public Manager getManager(int id)
  {
    Manager manager = this.managers[id];
    if (manager == null)
    {
      // Re-reads the slot under the lock so two threads that both passed the first null check do
      // not each build a manager for the same id.
      synchronized (this.managers)
      {
        manager = this.managers[id];
        if (manager != null)
          return manager;
        // Ids other than MANAGER_SEC_MSG leave manager null, so getManager returns null for them.
        switch (id)
        {
        case MANAGER_SEC_MSG:
          manager = new SecMsgManager(this);
          break;
        default:
          break;
        }
      }
    }
    if (manager != null)
      addManager(id, manager);
    return manager;
  }

  public void setReceiver(Intent intent)
  {
    // The receiver is static, so the most recent intent carrying this extra replaces it for every
    // activity.
    if ((intent != null) && (intent.hasExtra("SecMsgExtra.MQQ.Receiver")))
      resultReceiver = (ResultReceiver)intent.getParcelableExtra("SecMsgExtra.MQQ.Receiver");
  }

  public static void sendResult(BaseReq req)
  {
    if ((req != null) && (resultReceiver != null))
    {
      Bundle bundle = new Bundle();
      // The request writes itself into the bundle, which is then delivered with result code 0.
      req.toBundle(bundle);
      resultReceiver.send(0, bundle);
    }
    else if (QLog.isColorLevel())
    {
      QLog.e("SecMsgRuntime", 4, "qqreceiver or req is null: " + req + ", receiver: " + resultReceiver);
    }
  }

  public EntityManagerFactory getEntityManagerFactory()
  {
    String str = getAccount();
    // With no account there is nothing to key the database on, so this fails at once instead of
    // returning null.
    if (str == null)
      throw new IllegalStateException("Can not create a entity factory, the account is null.");
    synchronized (this)
    {
      // Created once and kept, so a later account change on this instance still gets the factory
      // built for the first account.
      if (this.entityManagerFactory == null)
      {
        QQEntityManagerFactory factory = new QQEntityManagerFactory(str);
        factory.verifyAuthentication();
        this.entityManagerFactory = factory;
      }
    }
    return this.entityManagerFactory;
  }

  private SQLiteOpenHelper getOpenHelper()
  {
    // Account "0" gets no helper, so getDatabase returns null for it and callers must handle that.
    return !getCurrentAccount().equals("0") ? getEntityManagerFactory().build(getCurrentAccount()) : null;
  }

  public SQLiteDatabase getDatabase()
  {
    SQLiteOpenHelper helper = getOpenHelper();
    return helper != null ? helper.b() : null;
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

  public void addObserver(BusinessObserver observer)
  {
    if (!this.observers.contains(observer))
      this.observers.add(observer);
  }

  public void removeObserver(BusinessObserver observer)
  {
    this.observers.remove(observer);
  }

  public BusinessHandler getBusinessHandler(int id)
  {
    BusinessHandler handler = this.businessHandlers[id];
    if (handler == null)
    {
      synchronized (this.businessHandlers)
      {
        handler = this.businessHandlers[id];
        if (handler == null)
        {
          // Only HANDLER_SEC_MSG yields a handler; a null result is not cached, so the next call
          // tries again.
          handler = createBusinessHandler(id);
          if (handler != null)
            this.businessHandlers[id] = handler;
        }
      }
    }
    return handler;
  }

  private BusinessHandler createBusinessHandler(int id)
  {
    PluginSecMsgHandler handler = null;
    switch (id)
    {
    case HANDLER_SEC_MSG:
      handler = new PluginSecMsgHandler(this);
      break;
    default:
      break;
    }
    return handler;
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Assumes onCreate ran; unregistering a receiver that was never registered throws
    // IllegalArgumentException.
    getApplication().unregisterReceiver(this.accountReceiver);
    this.handlersByClass.clear();
    // Clears every pending callback and message on the main-thread fallback handler.
    this.mainHandler.removeCallbacksAndMessages(null);
  }

  public void registerHandler(Class clazz, Handler handler)
  {
    this.handlersByClass.put(clazz, handler);
  }

  public Handler getHandler(Class clazz)
  {
    // Falls back to the main-looper Handler when no Handler is registered for the class.
    return this.handlersByClass.get(clazz) != null ? (Handler)this.handlersByClass.get(clazz) : this.mainHandler;
  }

  public void unregisterHandler(Class clazz)
  {
    this.handlersByClass.remove(clazz);
  }

  public void exitProcess(boolean paramBoolean, int delay)
  {
    if (QLog.isColorLevel())
      QLog.e("SecMsgRuntime", 1, "exitProcess call,destroy()");
    // A zero or negative delay kills the process at once; a positive delay hands the exit to a new
    // thread.
    if (delay <= 0)
      Process.killProcess(Process.myPid());
    else
      new Thread(new DelayedExitRunnable(this, delay)).start();
  }
}
