/*
 * Reloads the active messages of the activity's current session from its data manager and stores
 * them back on the activity. It then passes the list sizes from before and after the reload to a
 * ListRefreshTask queued on the UI thread. The refresh step uses those two counts to tell whether
 * anything new arrived.
 */
package unnamed;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.secmsg.activity.SecMsgSessionAIOActivity;

public class HistoryLoadTask implements Runnable
{

  final SecMsgSessionAIOActivity activity;

  public HistoryLoadTask(SecMsgSessionAIOActivity activity)
  {
    this.activity = activity;
  }


  @Override
  public void run()
  {
    PreciseLogCat_raven.getInstance().log(this,"+YOKDqVdCPFsvl1fykiZFIRod+xRP1Pz9JrjIoBTlx+cm1zU0UhJzvo1HW1ygeIRD0ZPLppUWLqPCg+y0EzmuLD7dPSa5yyqLbsNuLG5V/1g7DiyOwcOsiIuAsnfS55KVm1LxfSIZRTIewt4HuQkh59N9IDEVMApxTqj2viNy2T085ti0mZl1S7CGq1gjpVH");
    // With no data manager, the run neither loads anything nor schedules a refresh.
    if(activity.dataManager != null)
    {
      // A null list counts as zero, so the before/after comparison still works on the first load.
      int oldCount = SecMsgSessionAIOActivity.getMsgList(activity) != null ? SecMsgSessionAIOActivity.getMsgList(activity).size() : 0;
      SecMsgSessionAIOActivity.setMsgList(activity ,  activity.dataManager.loadActiveMsgs(SecMsgSessionAIOActivity.getSession(activity).id, true));
      int newCount = SecMsgSessionAIOActivity.getMsgList(activity) != null ? SecMsgSessionAIOActivity.getMsgList(activity).size() : 0;
      // View updates are handed to the UI thread through runOnUiThread, so this task does not
      // touch views itself.
      activity.runOnUiThread(new ListRefreshTask(this , oldCount , newCount));
    }
  }
}
