/*
 * Runs on the UI thread after SecMsgListRefreshTask has replaced the session list. It clears the
 * activity's loading state, redraws the list and then clears the loading-more flag, reaching the
 * activity through the task that posted it.
 */
package unnamed;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.secmsg.activity.SecMsgSessionListActivity;

class SecMsgListRefreshUiTask implements Runnable {
   final SecMsgListRefreshTask task;

   SecMsgListRefreshUiTask(SecMsgListRefreshTask task) {
      this.task = task;
   }

   public void run() {
      PreciseLogCat_raven.getInstance().log(this, "+YOKDqVdCPFsvl1fykiZFIRod+xRP1Pz9JrjIoBTlx+cm1zU0UhJzvo1HW1ygeIRD0ZPLppUWLqyUxA9vJmV0ZGuP1U4drmJ3TXNJY/CoKUvntmpRua9p5DQWXvKlchZlyCJ7n/bF+9rvANNTeijbQNOtP4x2XoP0eiqwhGOwkjCLWYK42c59oN3kyD49pwj");
      // Both flags are reset whether or not any sessions were added.
      SecMsgSessionListActivity.setLoadingState(this.task.activity, false);
      this.task.activity.refreshSessionList();
      SecMsgSessionListActivity.setLoadingMore(this.task.activity, false);
   }
}
