// Stand-in for the host app's plug-in runtime: holds the Application and the account, and starts servlets.
package com.tencent.mobileqq.pluginsdk;

import android.app.Application;
import android.os.Bundle;

import mqq.app.NewIntent;
import mqq.app.ServletTransport;

public class PluginRuntime {
    private volatile Application application;
    private volatile String account;

    public Application getApplication() { return application; }

    public void setApplication(Application application) { this.application = application; }

    public String getAccount() { return account; }

    public void setAccount(String account) { this.account = account; }

    /** The host calls this once the Application and the account are set. */
    public final void create(Bundle savedInstanceState) { onCreate(savedInstanceState); }

    public final void destroy() { onDestroy(); }

    protected void onCreate(Bundle savedInstanceState) {}

    protected void onDestroy() {}

    public void startServlet(NewIntent intent) { ServletTransport.send(this, intent); }
}
