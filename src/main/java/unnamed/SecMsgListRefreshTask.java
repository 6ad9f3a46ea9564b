/*
 * Reloads the session list through the activity's data manager and compares its size before and
 * after. An unchanged size sets the activity's no-more-data flag. It then posts
 * SecMsgListRefreshUiTask to the UI thread, which clears the loading flags and redraws the list.
 */
package unnamed;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.secmsg.activity.SecMsgSessionListActivity;

public class SecMsgListRefreshTask implements Runnable {
   final SecMsgSessionListActivity activity;

   public SecMsgListRefreshTask(SecMsgSessionListActivity activity) {
      this.activity = activity;
   }

   public void run() {
      int newCount = 0;
      PreciseLogCat_raven.getInstance().log(this, "+YOKDqVdCPFsvl1fykiZFIRod+xRP1Pz9JrjIoBTlx+cm1zU0UhJzvo1HW1ygeIRD0ZPLppUWLqyUxA9vJmV0ZGuP1U4drmJ3TXNJY/CoKUvntmpRua9p5DQWXvKlchZlyCJ7n/bF+9rvANNTeijbQNOtP4x2XoP0eiqwhGOwkjCLWYK42c59p4rwPz+MVS9");
      // Without a data manager nothing is loaded and no UI task is posted, so the loading flags
      // stay as they were.
      if(this.activity.dataManager != null) {
         int oldCount;
         if(SecMsgSessionListActivity.getSessionList(this.activity) != null) {
            oldCount = SecMsgSessionListActivity.getSessionList(this.activity).size();
         } else {
            oldCount = 0;
         }

         // A null list counts as 0 on either side. Going from 20 sessions to 20 sets noMoreData;
         // going from 20 to 30 leaves it unset.
         SecMsgSessionListActivity.setSessionList(this.activity, this.activity.dataManager.loadSessions(true));
         if(SecMsgSessionListActivity.getSessionList(this.activity) != null) {
            newCount = SecMsgSessionListActivity.getSessionList(this.activity).size();
         }

         // nothing new was loaded
         if(oldCount == newCount) {
            SecMsgSessionListActivity.setNoMoreData(this.activity, true);
         }

         // runOnUiThread hands the view updates to the main thread, so this run itself need not be
         // on it.
         this.activity.runOnUiThread(new SecMsgListRefreshUiTask(this));
      }

   }
}
