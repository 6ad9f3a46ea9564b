// Stand-in for the host app's ThreadManager: runs tasks on background threads.
package com.tencent.mobileqq.app;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManager {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "ThreadManager");
        t.setDaemon(true);
        return t;
    });

    public static void post(Runnable task) {
        POOL.execute(task);
    }
}
