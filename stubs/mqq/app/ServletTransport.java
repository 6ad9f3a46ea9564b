// Stand-in for the host app's service transport: carries servlet requests to the server stand-in, in order, on one background thread.
package mqq.app;

import android.util.Log;

import com.tencent.mobileqq.pluginsdk.PluginRuntime;
import com.tencent.qphone.base.remote.FromServiceMsg;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.SecMsgServer;

public final class ServletTransport {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ServletTransport");
        t.setDaemon(true);
        return t;
    });
    private static final AtomicInteger pending = new AtomicInteger();

    private ServletTransport() {}

    public static void send(PluginRuntime runtime, NewIntent intent) {
        pending.incrementAndGet();
        EXECUTOR.execute(() -> {
            try {
                MSFServlet servlet = intent.getServletClass().getDeclaredConstructor().newInstance();
                servlet.runtime = runtime;
                byte[] reply = SecMsgServer.handle(runtime.getAccount(), intent.getStringExtra("cmd"),
                        servlet.onSend(intent));
                servlet.onReceive(intent, reply == null
                        ? new FromServiceMsg(1002, new byte[0]) : new FromServiceMsg(1000, reply));
            } catch (Exception e) {
                Log.e("ServletTransport", "request failed", e);
            } finally {
                pending.decrementAndGet();
            }
        });
    }

    /** Waits until every request sent so far, and those sent while answering them, are answered. */
    public static boolean awaitIdle(long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (pending.get() > 0) {
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(5);
        }
        return true;
    }
}
