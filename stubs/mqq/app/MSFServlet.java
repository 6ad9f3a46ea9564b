// Stand-in for the host app's servlet base: the transport makes one per request and gives it the runtime.
package mqq.app;

import android.content.Intent;

import com.tencent.mobileqq.pluginsdk.PluginRuntime;
import com.tencent.qphone.base.remote.FromServiceMsg;

public abstract class MSFServlet {
    PluginRuntime runtime;

    public PluginRuntime getAppRuntime() { return runtime; }

    /** The request bytes to send. */
    public abstract byte[] onSend(Intent request);

    /** Called on the transport's thread with the reply. */
    public abstract void onReceive(Intent request, FromServiceMsg response);
}
