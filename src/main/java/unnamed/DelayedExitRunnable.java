/*
 * Sleeps for delay milliseconds on whichever thread runs it, then kills the current process by its
 * own pid. An interrupt during the sleep returns early and skips the kill.
 */
package unnamed;

import android.os.Process;

import com.tencent.mobileqq.secmsg.SecMsgRuntime;

/**
 * Waits the given milliseconds, then ends the plug-in's process.
 */
public class DelayedExitRunnable implements Runnable {

    final SecMsgRuntime runtime;
    final int delay;

    public DelayedExitRunnable(SecMsgRuntime runtime, int delay) {
        this.runtime = runtime;
        this.delay = delay;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            return;
        }
        Process.killProcess(Process.myPid());
    }
}
