// Stand-in for the host app's ThreadManager: runs tasks on background threads.
package com.tencent.mobileqq.app;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadManager {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "ThreadManager");
        t.setDaemon(true);
        return t;
    });

    private static final AtomicInteger pending = new AtomicInteger();

    public static void post(Runnable task) {
        pending.incrementAndGet();
        POOL.execute(() -> {
            try {
                task.run();
            } finally {
                pending.decrementAndGet();
            }
        });
    }

    /** Waits until every task posted so far has run (for tests). */
    public static boolean awaitIdle(long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (pending.get() > 0) {
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(5);
        }
        return true;
    }
}
