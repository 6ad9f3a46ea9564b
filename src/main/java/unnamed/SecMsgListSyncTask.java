/*
 * Syncs the activity's message cache. When the network is available it also asks the data manager
 * to fetch session info and then the inbox.
 */
package unnamed;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.secmsg.activity.SecMsgSessionListActivity;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.qphone.base.util.QLog;

public class SecMsgListSyncTask implements Runnable {
   final SecMsgSessionListActivity activity;

   public SecMsgListSyncTask(SecMsgSessionListActivity activity) {
      this.activity = activity;
   }

   public void run() {
      PreciseLogCat_raven.getInstance().log(this, "+YOKDqVdCPFsvl1fykiZFIRod+xRP1Pz9JrjIoBTlx+cm1zU0UhJzvo1HW1ygeIRD0ZPLppUWLqyUxA9vJmV0QXTpRrOhca+eNg30hUn4FawRsyDSj/SieTCvXsOTrdVN5B/a5CCouJT8Jih/BYrXQ==");
      if(QLog.isColorLevel()) {
         QLog.d("SecMsgSessionListActivity", 2, "sync msgCache and fetch inbox");
      }

      // Nothing runs once the activity is finishing or has no data manager.
      if(!this.activity.isFinishing() && this.activity.dataManager != null) {
         this.activity.dataManager.syncMsgCache();
         // The cache sync happens even offline, but the two fetches need a network. dataManager is
         // read from the activity again before each fetch.
         if(NetworkUtil.isNetworkAvailable(this.activity)) {
            if(this.activity.dataManager != null) {
               this.activity.dataManager.fetchSessionInfo();
            }

            if(this.activity.dataManager != null) {
               this.activity.dataManager.fetchInbox();
            }
         }
      }

   }
}
